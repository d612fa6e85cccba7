/*
 * A wrap-content drop-down menu of five rows that dims the host activity's window while the
 * instance exists. setChatMessagePopListener stores a ClickListener and shows the menu at an
 * anchor view. A tap on row id_1 to id_5 calls the matching Click1 to Click5 and then dismisses.
 * The dim is applied in the constructor and undone by the dismiss listener, both through
 * setBackGround, which edits the activity window's alpha and dim flag. The menu scales in and out
 * from a point near its top right and closes on any outside touch.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.ixletro.joylibrary.FontView.TMRTextView;
import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

public class Cf_ChickPop extends BasePopupWindow implements View.OnClickListener {
    private LinearLayout id_1,id_2,id_3,id_4,id_5;
    private TMRTextView tv_new_chat,tv_broadcast,tv_temp,tv_add_contact,tv_scan;
    private int measuredWidth;
    private int measuredHeight;
    private ClickListener clickListener;
    /**
     * Kept so setBackGround can reach the activity's Window, because the dim is applied to the
     * host window rather than to the popup.
     */
    private Activity context;

    public Cf_ChickPop(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        id_1 = (LinearLayout) findViewById(R.id.id_1);
        id_2 = (LinearLayout) findViewById(R.id.id_2);
        id_3 = (LinearLayout) findViewById(R.id.id_3);
        id_4 = (LinearLayout) findViewById(R.id.id_4);
        id_5 = (LinearLayout) findViewById(R.id.id_5);
        tv_new_chat = (TMRTextView) findViewById(R.id.tv_new_chat);
        tv_broadcast = (TMRTextView) findViewById(R.id.tv_broadcast);
        tv_temp = (TMRTextView) findViewById(R.id.tv_temp);
        tv_add_contact = (TMRTextView) findViewById(R.id.tv_add_contact);
        tv_scan = (TMRTextView) findViewById(R.id.tv_scan);
        setViewClickListener(this,id_1,id_2,id_3,id_4,id_5);
        // The half-alpha dim is applied when the menu is built, not when it is shown; only the
        // dismiss listener below sets the alpha back to 1.
        setBackGround(0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackGround(1.0f);
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Scales from 0 to 1 on both axes over 200 ms around an absolute pivot at x = getWidth() -
        // 50, y = 0; for a popup 300 px wide the pivot sits at x = 250 on the top edge.
        ScaleAnimation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,getWidth() - 50,0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    protected Animation initExitAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,getWidth() - 50,0);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.bottom_dialog_7);
    }

    @Override
    public View initAnimaView() {
        return  findViewById(R.id.pop_ll);
    }

    @Override
    public void onClick(View v) {
        // The listener call comes before dismiss, and a null listener simply skips it; taps on any
        // other view do nothing.
        switch (v.getId()){
            case R.id.id_1:
                if(clickListener != null){
                    clickListener.Click1();
                }
                dismiss();
                break;
            case R.id.id_2:
                if(clickListener != null){
                    clickListener.Click2();
                }
                dismiss();
                break;
            case R.id.id_3:
                if(clickListener != null){
                    clickListener.Click3();
                }
                dismiss();
                break;
            case R.id.id_4:
                if(clickListener != null){
                    clickListener.Click4();
                }
                dismiss();
                break;
            case R.id.id_5:
                if(clickListener != null){
                    clickListener.Click5();
                }
                dismiss();
                break;
        }
    }
    @Override
    public void showPopupWindow(View view) {
        setAutoLocatePopup(true);
        setDismissWhenTouchOutside(true);
        super.showPopupWindow(view);
    }
    public interface ClickListener{
        void Click1();
        void Click2();
        void Click3();
        void Click4();
        void Click5();
    }

    /**
     * Besides storing the listener this also shows the menu anchored to view, replacing any
     * listener set earlier.
     */
    public void setChatMessagePopListener(View view,ClickListener clickListener) {
        this.clickListener = clickListener;
        showPopupWindow(view);
    }

    /**
     * Writes the alpha into the window's layout params and toggles FLAG_DIM_BEHIND. A value of
     * exactly 1 clears the flag, any other value such as 0.5 sets it, and setAttributes applies
     * both changes together.
     */
    private void setBackGround(float bgAlpha) {
        Window window = context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = bgAlpha;
        if (bgAlpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        window.setAttributes(params);
    }
}
