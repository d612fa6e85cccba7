/*
 * A full-screen bottom sheet that lets the user pick one of four fixed counts or cancel. showPop
 * stores the listener and then shows the sheet. Each option row reports its number through
 * PopListener and then dismisses; cancel only dismisses. The content slides in and out vertically,
 * and a tap on the quan_Rl area also dismisses it.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

public class AutoDestoryTimePop extends BasePopupWindow implements View.OnClickListener {
    private RelativeLayout one_time,three_time,six_time,year_time,cancel;
    private PopListener popListener;

    public AutoDestoryTimePop(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        one_time = (RelativeLayout) findViewById(R.id.one_time);
        three_time = (RelativeLayout) findViewById(R.id.three_time);
        six_time = (RelativeLayout) findViewById(R.id.six_time);
        year_time = (RelativeLayout) findViewById(R.id.year_time);
        cancel = (RelativeLayout) findViewById(R.id.cancel);

        setViewClickListener(this,one_time,three_time,six_time,year_time,cancel);
    }

    @Override
    protected Animation initShowAnimation() {
        // Translates the animated view vertically from 800 to 0 over 300 ms so it rises into
        // place; the exit animation runs the same path in reverse.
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
        return createPopupById(R.layout.pop_autodestorytime);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        // The rows map to fixed values: one_time gives 1, three_time 3, six_time 6 and year_time
        // 12. The listener runs before dismiss and is skipped when showPop has not set one; taps
        // on any other view are ignored.
        switch (v.getId()){
            case R.id.one_time:
                if(popListener != null){
                    popListener.selected(1);
                }
                dismiss();
                break;
            case R.id.three_time:
                if(popListener != null){
                    popListener.selected(3);
                }
                dismiss();
                break;
            case R.id.six_time:
                if(popListener != null){
                    popListener.selected(6);
                }
                dismiss();
                break;
            case R.id.year_time:
                if(popListener != null){
                    popListener.selected(12);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface  PopListener{
        void selected(int numer);
    }

    /**
     * Use this rather than a bare showPopupWindow so the listener is in place before any row can
     * be tapped; calling it again replaces the earlier listener.
     */
    public void showPop(PopListener popListener){
        this.popListener = popListener;
        showPopupWindow();
    }
}
