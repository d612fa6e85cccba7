/*
 * Shows a one-message prompt that closes when the user taps its OK button or its Overall_Rl panel.
 * It has no show animation and returns no click-to-dismiss view.
 */
package com.ixletro.video.view.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 提示弹窗
 */


public class PromptPop extends BasePopupWindow implements View.OnClickListener {


    private RelativeLayout Overall_Rl;
    private TextView titleView;
    private TextView msgTv;
    private TextView okView;

    public PromptPop(Context context,String message) {
        // Uses the base class's default size; the other popups here pass explicit layout params.
        super(context);
        titleView = (TextView) findViewById(R.id.titleView);
        Overall_Rl = (RelativeLayout) findViewById(R.id.Overall_Rl);
        msgTv = (TextView) findViewById(R.id.msgTv);

        // A null message leaves the text from the pop_prompt layout in place.
        if (message!=null){
            msgTv.setText(message);
        }

        okView = (TextView) findViewById(R.id.okView);


        setViewClickListener(this, Overall_Rl, okView);//添加点击
    }


    @Override
    protected Animation initShowAnimation() {
        // Returning null shows the popup without an entrance animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // No dismiss view is returned, so closing relies on the two taps handled in onClick.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_prompt);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);

    }

    @Override
    public void onClick(View v) {
        // The panel and OK both do a plain dismiss, and nothing is reported to the caller.
        switch (v.getId()) {
            case R.id.Overall_Rl:
                dismiss();
                break;

            case R.id.okView:
                dismiss();
                break;
        }
    }


}
