/*
 * Wraps a non-cancelable, centered, full-width confirmation dialog for an activity, with cancel
 * and OK buttons. The constructor pauses AutoSize density adaptation for the activity, inflates
 * the layout and wires both buttons to one click handler. Each button notifies the optional
 * listener and then calls dismissDialog, which dismisses the dialog, drops it and re-applies
 * global AutoSize adaptation. After that, showDialog skips the null dialog, so this instance can
 * no longer be shown.
 */
package com.ixletro.video.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixletro.video.R;

import me.jessyan.autosize.AutoSize;

public class BackListDialog {

    private Activity activity;

    private Dialog dialog;
    private TextView tv_cancel, tv_ok;
    private boolean isCancel = false;

    public BackListDialog(Activity activity) {
        this.activity = activity;
        // Runs before inflation so the layout is measured with the system density rather than the
        // adapted one; dismissDialog undoes it.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View popupWindow_view = LayoutInflater.from(activity).inflate(R.layout.backlist_dialog_layout, null, false);
        dialog.setContentView(popupWindow_view);
        tv_cancel = popupWindow_view.findViewById(R.id.tv_cancel);
        tv_ok = popupWindow_view.findViewById(R.id.tv_ok);

        // onClickListener is a field initializer, so it is already assigned here: field
        // initializers run before the constructor body.
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        dialog.setCancelable(isCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            //宽度
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //高度
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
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
            // Nulling the dialog turns later showDialog, isShow and dismissDialog calls into
            // no-ops.
            dialog = null;
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // listener is read at click time, so setOnDialogListener may be called after
                // construction; the listener runs before the dialog closes.
                if (this.listener != null) {
                    this.listener.onCancel();
                }
                dismissDialog();
                break;
            case R.id.tv_ok:
                if (this.listener != null) {
                    this.listener.onEnsure();
                }
                dismissDialog();
                break;
        }
    };

    private OnDialogListener listener = null;

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDialogListener {
        void onCancel();

        void onEnsure();
    }

}
