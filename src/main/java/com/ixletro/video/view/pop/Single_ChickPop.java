/*
 * Shows a two-row menu next to an anchor view for a chat and dims the host Activity's window while
 * it is open. The constructor picks the read_delete label from the readDelete flag, wires both
 * rows, sets alpha 0.5 on the Activity window and registers a dismiss listener that sets it back
 * to 1. setChatMessagePopListener stores the ClickListener and then shows the menu. A tap on
 * either row calls Click1 or Click2 and then dismisses.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixletro.joylibrary.FontView.TMRTextView;
import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

/*
 * 头部添加
 * */
public class Single_ChickPop extends BasePopupWindow implements View.OnClickListener {


    private LinearLayout id_1;
    private LinearLayout id_2;

    private TMRTextView tv_retract;
    private TMRTextView read_delete;//阅后即焚

    private ClickListener clickListener;
    private int measuredWidth;
    private int measuredHeight;
    private Activity context;

    public Single_ChickPop(Activity context,boolean readDelete) {
        super(context, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        this.context = context;

        id_1 = (LinearLayout) findViewById(R.id.id_1);
        id_2 = (LinearLayout) findViewById(R.id.id_2);
        tv_retract = (TMRTextView) findViewById(R.id.tv_retract);
        read_delete = (TMRTextView) findViewById(R.id.read_delete);

        // true selects the read_delete_off string and false selects read_delete_on. Only the
        // constructor sets this label, so a changed flag needs a new popup.
        if (readDelete){
            read_delete.setText(context.getResources().getString(R.string.read_delete_off));
        }else {
            read_delete.setText(context.getResources().getString(R.string.read_delete_on));
        }


        // Only id_1 and id_2 are wired, so onClick handles just these two ids.
        setViewClickListener(this, id_1, id_2);//添加点击
        if (TextVUtils.isLanguage(context, "zh-CN")) {

        } else if (TextVUtils.isLanguage(context, "zh-TW") || TextVUtils.isLanguage(context, "zh-HK")) {
        }
        // Dimming is applied at construction and the dismiss listener below restores alpha 1. The
        // overridden showPopupWindow does not set it again.
        setBackGround(0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGround(1);
            }
        });


    }


    @Override
    protected Animation initShowAnimation() {
        // Grows from scale 0 to 1 around (getWidth() - 50, 0) over 200 ms. The exit animation
        // shrinks toward the same pivot.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, getWidth() - 50, 0f);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    /**
     * 退出动画
     */
    @Override
    protected Animation initExitAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, getWidth() - 50, 0f);
        scaleAnimation.setDuration(200);
        return scaleAnimation;
    }

    /**
     * 返回一个需要监听点击从而实现dismiss popup的view
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    /**
     * 返回一个popup view
     */
    @Override
    public View onCreatePopupView() {

        return createPopupById(R.layout.single_top_dialog);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.pop_ll);
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        // A null listener skips the callback, but the row still dismisses the menu.
        switch (v.getId()) {
            case R.id.id_1: {
                if (clickListener != null) {
                    clickListener.Click1();
                }
                dismiss();
                break;
            }

            case R.id.id_2: {

                if (clickListener != null) {
                    clickListener.Click2();
                }
                dismiss();

                break;
            }


        }

    }


    @Override
    public void showPopupWindow(View anchorView) {

        // No offsets are set here; the base class positions the window from the anchor with
        // auto-locate on.
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        super.showPopupWindow(anchorView);

    }


    public void setChatMessagePopListener(View anchorView, ClickListener chatMessagePopListener) {
        // Assigned before the show call, so the first tap already reaches the listener.
        this.clickListener = chatMessagePopListener;
        showPopupWindow(anchorView);
    }

    /**
     * 点击回调
     */
    public interface ClickListener {
        void Click1();

        void Click2();

        void Click3();
    }


    /**
     * 设置添加屏幕的背景透明度
     */

    private void setBackGround(float alpha) {
        // Edits the Activity's window, not the popup. Alpha exactly 1 clears FLAG_DIM_BEHIND, any
        // other value adds it, and setAttributes applies the change.
        Window window = context.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;// 0.0-1.0
        if (alpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }

}
