/*
 * Shows a popup with a text field and OK and cancel buttons over a darkened host activity window.
 * showPop stores the callback, sets the window alpha to 0.8 with dimming, and shows the popup. OK
 * passes the typed text to Linteners.back and then dismisses. Cancel and taps on the root layout
 * just dismiss. The dismiss listener sets alpha back to 1 and clears the dim flag.
 */
package com.ixletro.video.view.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletro.video.R;
import com.ixletro.video.widget.ClearEditText;

import razerdp.basepopup.BasePopupWindow;

public class VerificationPop extends BasePopupWindow implements View.OnClickListener{
    private RelativeLayout Overall_Rl;
    private ClearEditText filter_edit;
    private TextView okView,noUpView,titleView;
    private TextView msgTv;

    private Linteners linteners;
    private Activity activity;

    public VerificationPop(Activity context) {
        super(context);
        activity = context;
        titleView = (TextView) findViewById(R.id.titleView);
        Overall_Rl = (RelativeLayout) findViewById(R.id.Overall_Rl);
        okView = (TextView) findViewById(R.id.upView);
        noUpView = (TextView) findViewById(R.id.noUpView);
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        setViewClickListener(this,Overall_Rl,okView,noUpView);
        // showPop dims the window. dismissListener restores it on every dismiss, whether by OK,
        // cancel or tapping outside.
        setOnDismissListener(dismissListener);
    }
    /**
     * Java runs field initializers after super() returns and before the rest of the constructor
     * body, so this is already non-null when the constructor registers it.
     */
    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            setBackGround(1f);
        }
    };
    @Override
    protected Animation initShowAnimation() {
        // Returning null gives no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // With null, the library has no view that dismisses on click; Overall_Rl does this in
        // onClick instead.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.pop_verification);
    }

    /**
     * Each call replaces the previous callback; the dimming is undone by the dismiss listener, not
     * here.
     */
    public void showPop(Linteners linteners)
    {
        this.linteners =  linteners;
        setBackGround(0.8f);
        showPopupWindow();
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.Overall_Rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.Overall_Rl:
                dismiss();
                break;
            case R.id.upView:
                // The text is passed on as typed, without trimming, and may be empty.
                String s = filter_edit.getText().toString();
                if(TextUtils.isEmpty(s))
                {
                    s = "";
                }
                // The callback runs before dismiss, so the window is still dimmed while back()
                // runs.
                if(linteners != null)
                {
                    linteners.back(s);
                }
                dismiss();

                break;
            case R.id.noUpView:
                dismiss();
                break;
        }
    }
    public interface Linteners{
        void back(String message);
    }
    /**
     * 设置背景灰色程度
     *
     * @param f 窗口透明度
     */
    private void setBackGround(float f) {
        // Changes the alpha of the host activity window, not the popup; the only callers pass 0.8f
        // from showPop and 1f from the dismiss listener.
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = f;
        // The exact float compare works because only the literals 1f and 0.8f reach here: 1f
        // clears the dim flag, any other value sets it.
        if (f == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to lp reach the window only through setAttributes.
        window.setAttributes(lp);
    }
}
