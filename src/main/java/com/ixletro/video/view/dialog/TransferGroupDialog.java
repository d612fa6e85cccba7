/*
 * Wraps a Dialog for a confirm-or-cancel prompt shown centred at full width. The constructor turns
 * off AutoSize scaling for the activity and builds the dialog. Both buttons call the listener,
 * then dismissDialog, which restores AutoSize density and drops the dialog. After that the
 * instance shows nothing, so each prompt needs a new TransferGroupDialog.
 */
package com.ixletro.video.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.video.R;

import me.jessyan.autosize.AutoSize;

public class TransferGroupDialog {

    private Dialog dialog;
    private Activity activity;

    public TransferGroupDialog(Activity activity) {
        this.activity = activity;
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.transfer_group_dialog_layout, null);
        dialog.setContentView(view);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);
        // onClickListener and isCancel are field initializers, which Java runs before this
        // constructor body, so both are already set here even though they are declared further
        // down.
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);
        // isCancel is still false here, so the dialog starts non-cancelable until setCancel(true)
        // is called.
        dialog.setCancelable(isCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(cancel);
        }
    }

    private boolean isCancel = false;

    private TextView tv_ok;

    private TextView tv_cancel;

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        if (dialog != null && !isShow()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Runs only while showing; nulling the dialog makes later isShow and showDialog calls do
        // nothing.
        if (isShow()) {
            AutoSize.autoConvertDensityOfGlobal(activity);
            dialog.dismiss();
            dialog = null;
        }
    }

    private OnDialogListener listener = null;

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismissDialog();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onEnsure();
                }
                dismissDialog();
                break;
        }
    };

    public interface OnDialogListener {
        void onCancel();

        void onEnsure();
    }


}
