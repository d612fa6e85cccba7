/*
 * Builds a cancelable, bottom-anchored, full-width sheet with one call action and a cancel button.
 * The constructor picks the call label from isVoice, wires both buttons to one lambda and sets the
 * window layout. Only the call button reaches the listener's onEnsure, and both buttons then
 * dismiss. Every public method checks for a null dialog, so an instance built with a null context,
 * or one already dismissed, silently does nothing.
 */
package com.ixletro.video.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixletro.video.R;

public class CallDialog {

    private Dialog dialog;
    private TextView tv_call, tv_cancel;
    private boolean isCancel = true;

    public CallDialog(Context context, boolean isVoice) {
        if (context == null) {
            // Leaves dialog null; isShow, showDialog, dismissDialog and setCancel all guard
            // against that.
            return;
        }
        dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
        dialog.setContentView(view);
        tv_call = view.findViewById(R.id.tv_call);
        tv_cancel = view.findViewById(R.id.tv_cancel);

        if (isVoice) {
            tv_call.setText(context.getResources().getString(R.string.voice_call_new));
        } else {
            tv_call.setText(context.getResources().getString(R.string.video_call_new));
        }

        View.OnClickListener listener = view1 -> {
            switch (view1.getId()) {
                case R.id.tv_call:
                    // this.listener is read when the button is clicked, so a listener set after
                    // construction still receives onEnsure, and it is called before the dialog
                    // closes.
                    if (this.listener != null) {
                        this.listener.onEnsure();
                    }
                    dismissDialog();
                    break;
                case R.id.tv_cancel:
                    // Cancel closes the dialog without notifying the listener.
                    dismissDialog();
                    break;
            }
        };

        tv_cancel.setOnClickListener(listener);
        tv_call.setOnClickListener(listener);

        // isCancel is applied here, and again whenever setCancel is called.
        dialog.setCancelable(isCancel);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        //宽度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //高度
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(isCancel);
        }
    }

    /**
     * 判断退出确认框是否显示
     */
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示退出确认框
     */
    public void showDialog() {
        if (dialog != null && !isShow()) {
            dialog.show();
        }
    }

    /**
     * 取消弹出框
     */
    public void dismissDialog() {
        if (isShow()) {
            dialog.dismiss();
            // Once the dialog is nulled, showDialog can no longer show it; a new CallDialog is
            // needed.
            dialog = null;
        }
    }

    private OnDialogListener listener = null;

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDialogListener {
        void onEnsure();
    }

}
