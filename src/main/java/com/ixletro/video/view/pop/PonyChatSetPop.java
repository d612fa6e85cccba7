/*
 * Shows a full-screen settings sheet for a chat with report, block and cancel rows. The Overall_Rl
 * panel slides in vertically while the host Activity's window is dimmed to alpha 0.6.
 * setChatFailPopListener is the entry point: it stores the ChatSetPopListener, shows the popup
 * without an anchor and sets the dimming again. The dismissListener field sets alpha back to 1
 * when the popup closes. onClick routes report and block taps to the listener.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 聊天页面右上角-设置弹窗
 */


public class PonyChatSetPop extends BasePopupWindow implements View.OnClickListener {


    private RelativeLayout rl_report;
    private RelativeLayout rl_cancel;
    private RelativeLayout rl_add_black;

    private RelativeLayout Overall_Rl;


    private ChatSetPopListener chatSetPopListener;


    private Activity activity;


    public PonyChatSetPop(Activity activity) {
        // MATCH_PARENT in both directions makes the popup window cover the whole screen.
        super(activity, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.activity = activity;

        rl_report = (RelativeLayout) findViewById(R.id.rl_report);//举报
        rl_cancel = (RelativeLayout) findViewById(R.id.cancel);//取消
        rl_add_black = (RelativeLayout) findViewById(R.id.rl_add_black);//拉黑
        Overall_Rl = (RelativeLayout) findViewById(R.id.Overall_Rl);


        setViewClickListener(this, rl_report, rl_cancel,
                rl_add_black, Overall_Rl);//添加点击

        setBackGround(0.6f);
        // dismissListener is a field initializer. Java runs it after super returns and before this
        // constructor body, so it is already non-null here.
        setOnDismissListener(dismissListener);


    }

    // 创建显示动画，如果不需要动画，可以不重写
    @Override
    protected Animation initShowAnimation() {
        // Slides vertically from 800 to 0 with 300 as the duration. The exit animation runs from 0
        // to 800.
        return getTranslateVerticalAnimation(800, 0, 300);
    }

    // 创建退出动画，如果不需要动画，可以不重写
    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0, 800, 300);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.quan_Rl);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pony_pop_chat_set);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        // These three ids only dismiss. The other two cases do not null-check the listener, so
        // show this popup through setChatFailPopListener, which assigns the listener first.
        switch (v.getId()) {
            case R.id.Overall_Rl:
            case R.id.cancel:
            case R.id.rl_cancel:
                dismiss();
                break;

            // Block notifies and then dismisses, while report dismisses first and then notifies.
            case R.id.rl_add_black:
                chatSetPopListener.chartBlack();
                dismiss();
                break;

            case R.id.rl_report:
                dismiss();
                chatSetPopListener.chatReport();
                break;
        }
    }

    /**
     * 监听点击事件
     */
    public void setChatFailPopListener(ChatSetPopListener chatSetPopListener) {
        // Assigns the listener before showing. The 0.6 dimming is applied again after
        // showPopupWindow, because an earlier dismiss set alpha back to 1.
        this.chatSetPopListener = chatSetPopListener;
        showPopupWindow();
        setBackGround(0.6f);
    }


    public interface ChatSetPopListener {

        void chartBlack();

        void chatReport();


    }

    /**
     * 设置添加屏幕的背景透明度
     */

    private void setBackGround(float alpha) {
        // Exactly 1 clears FLAG_DIM_BEHIND and any other alpha sets it. The changes apply only
        // once passed back through setAttributes.
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;// 0.0-1.0
        if (alpha == 1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(layoutParams);
    }


    private BasePopupWindow.OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackGround(1f);

        }
    };


}
