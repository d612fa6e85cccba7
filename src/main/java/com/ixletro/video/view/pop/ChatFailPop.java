/*
 * A full-screen bottom sheet offering three actions: retransmission, delete and cancel.
 * setChatFailPopListener stores the listener and shows the sheet. Each choice dismisses the sheet,
 * and the first two also call the matching ChatFailPopListener method. While the instance exists,
 * the host activity's window is dimmed to 0.8 alpha, and the dismiss listener restores full alpha
 * through setBackGround.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

public class ChatFailPop extends BasePopupWindow implements View.OnClickListener{
    private  Activity activity;
    private RelativeLayout retransmission,cancel,delet_RL;
    private ChatFailPopListener chatFailPopListener;

    public ChatFailPop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = context;
        retransmission = (RelativeLayout) findViewById(R.id.retransmission);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        delet_RL = (RelativeLayout) findViewById(R.id.delet_RL);
        setViewClickListener(this, retransmission, cancel, delet_RL);
        setBackGround(0.8f);
        // dismissListener is a field initializer, which Java runs after super() returns and before
        // the rest of this constructor, so it is already non-null when registered here.
        setOnDismissListener(dismissListener);
    }

    /**
     * Restores full alpha on every dismissal, whichever action closed the sheet.
     */
    private  OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackGround(1.0f);
        }
    };
    @Override
    protected Animation initShowAnimation() {
        return getTranslateVerticalAnimation(800,0,300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0,800,300);
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.quan_Rl);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_chatfail);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        // The order of steps differs between cases: retransmission dismisses before calling the
        // listener, while delet_RL calls deletePosition first and dismisses afterwards.
        switch (v.getId()) {
            case R.id.retransmission:
                dismiss();
                chatFailPopListener.retransmission();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.delet_RL:
                chatFailPopListener.deletePosition();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface  ChatFailPopListener{
        void retransmission();
        void deletePosition();
    }

    /**
     * Sets the listener and shows the sheet in one call, so the listener is present before any row
     * can be tapped.
     */
    public void setChatFailPopListener(ChatFailPopListener chatFailPopListener){
        this.chatFailPopListener = chatFailPopListener;
        showPopupWindow();
    }


    /**
     * Sets the activity window's alpha. The 0.8 passed at construction adds FLAG_DIM_BEHIND, and
     * only an exact 1.0 from onDismiss clears it again.
     */
    private void setBackGround(float bgAlpha) {
        Window window = activity.getWindow();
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
