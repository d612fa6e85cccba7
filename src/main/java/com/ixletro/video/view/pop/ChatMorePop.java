/*
 * A full-screen bottom sheet of chat actions whose voice and video rows, with their separator
 * lines, appear only when isSingle is true. setPopListener stores a PopListener and shows the
 * sheet. Voice, video and Retract_Rl call the matching listener method and then dismiss, while
 * cancel and the animated Overall_Rl container only dismiss. The content slides vertically over
 * 300 ms.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

public class ChatMorePop extends BasePopupWindow implements View.OnClickListener{
    private RelativeLayout voice_Rl, cancel,video_Rl,Retract_Rl,Overall_Rl;
    private PopListener popListener;
    private View line1,line2;

    public ChatMorePop(Activity context, boolean isSingle) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        voice_Rl = (RelativeLayout) findViewById(R.id.voice_Rl);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        video_Rl = (RelativeLayout) findViewById(R.id.video_Rl);
        Retract_Rl = (RelativeLayout) findViewById(R.id.Retract_Rl);
        Overall_Rl = (RelativeLayout) findViewById(R.id.Overall_Rl);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // Visibility is fixed here for the life of the instance: a non-single sheet hides both
        // call rows and both lines, leaving Retract_Rl and cancel.
        if(isSingle) {
            voice_Rl.setVisibility(View.VISIBLE);
            video_Rl.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }else{
            voice_Rl.setVisibility(View.GONE);
            video_Rl.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        setViewClickListener(this,voice_Rl, cancel,video_Rl,Retract_Rl,Overall_Rl);
    }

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
        return createPopupById(R.layout.pop_chatmore);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Overall_Rl is also the animated container, so a tap on the sheet that no row handles
            // closes it.
            case R.id.Overall_Rl:
                dismiss();
                break;
            // Each action row calls the listener before dismissing, so the listener runs while the
            // sheet is still showing.
            case R.id.voice_Rl:
                popListener.voice();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.video_Rl:
                popListener.video();
                dismiss();
                break;
            case R.id.Retract_Rl:
                popListener.Retract();
                dismiss();
                break;
        }
    }

    /**
     * Shows the sheet with the no-argument showPopupWindow, so view does not anchor it; the
     * listener must be set this way before any row is tapped.
     */
    public void setPopListener(View view, PopListener popListener) {
        this.popListener = popListener;
        showPopupWindow();
    }

    public interface PopListener{
        void voice();
        void video();
        void Retract();
    }
}
