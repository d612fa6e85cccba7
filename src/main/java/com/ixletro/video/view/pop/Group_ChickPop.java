/*
 * Displays a three-row menu next to an anchor view and dims the host Activity's window while it is
 * open. The constructor keeps the Activity so setBackGround can change that window's alpha and dim
 * flag. The constructor and each showPopupWindow set alpha 0.5, and the dismiss listener restores
 * 1. setChatMessagePopListener stores the ClickListener and then shows the menu. Each row tap
 * calls its matching listener method and then dismisses.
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
import android.widget.TextView;

import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

/*
 * 头部添加
 * */
public class Group_ChickPop extends BasePopupWindow implements View.OnClickListener {


    private LinearLayout id_1;
    private LinearLayout id_2;
    private LinearLayout id_3;

    private TextView tv_retract;

    private ClickListener clickListener;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Needed because setBackGround edits this Activity's window, not the popup's own window.
     */
    private Activity context;


    public Group_ChickPop(Activity context) {
        super(context, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        this.context = context;

        id_1 = (LinearLayout) findViewById(R.id.id_1);
        id_2 = (LinearLayout) findViewById(R.id.id_2);
        id_3 = (LinearLayout) findViewById(R.id.id_3);
        tv_retract = (TextView) findViewById(R.id.tv_retract);


        setViewClickListener(this, id_1, id_2, id_3);//添加点击
        if (TextVUtils.isLanguage(context, "zh-CN")) {

        } else if (TextVUtils.isLanguage(context, "zh-TW") || TextVUtils.isLanguage(context, "zh_HK")) {
        }
        // Dimming starts at construction and is applied again at each show. The dismiss listener
        // restores full alpha, so the window stays dimmed until the popup is dismissed.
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
        // Scales in over 200 ms around (getWidth() - 50, 0) in pixels, near the top-right corner.
        // The exit animation shrinks toward the same point.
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

        return createPopupById(R.layout.group_top_dialog);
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
        // A missing listener does not block dismissal. Each row calls its callback first and
        // dismisses second.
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
            case R.id.id_3: {

                if (clickListener != null) {
                    clickListener.Click3();
                }
                dismiss();

                break;


            }

        }

    }


    @Override
    public void showPopupWindow(View anchorView) {
        // Sets alpha 0.5 again on each show, because an earlier dismiss set it back to 1.
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        setBackGround(0.5f);
        super.showPopupWindow(anchorView);

    }


    /**
     * The listener is assigned before showing, so the first tap already reaches it.
     */
    public void setChatMessagePopListener(View anchorView, ClickListener chatMessagePopListener) {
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
        // Changes the Activity window's own alpha and toggles FLAG_DIM_BEHIND. Exactly 1 clears
        // the flag and any other value adds it. With 0.5 the Activity window is half transparent
        // with dimming behind it. setAttributes pushes the edited attributes back to the window;
        // without it the alpha change does not apply.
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
