/*
 * Shows a message in a centered, full-width dialog that neither the back key nor an outside touch
 * can close, leaving only the quit and update buttons. Each button calls the matching
 * OnForceUpdateListener method, if one is set, and then dismisses. AutoSize adaptation is paused
 * for the activity in the constructor and re-applied in dismissDialog. Unlike the other dialogs
 * here, the Dialog is kept after dismissal, so showDialog can show it again.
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

public class ErrorLoginDialog {

    private Activity activity;
    private Dialog dialog;
    private View view;
    private TextView tvContent, tvQuit, tvUpdate;

    public ErrorLoginDialog(Activity activity, String content) {
        this.activity = activity;
        // Paused before inflation so the layout uses the system density; dismissDialog restores it
        // before dismissing.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        view = LayoutInflater.from(activity).inflate(R.layout.error_login_dialog_layout, null, false);
        dialog.setContentView(view);
        tvContent = view.findViewById(R.id.tv_content);
        tvQuit = view.findViewById(R.id.tv_quit);
        tvUpdate = view.findViewById(R.id.tv_update);

        tvContent.setText(content);

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_quit:
                    // listener is the field declared below and is read at click time, so
                    // setOnForceUpdateListener can come after construction.
                    if (listener != null) {
                        listener.quit();
                    }
                    dismissDialog();
                    break;
                case R.id.tv_update:
                    if (listener != null) {
                        listener.update();
                    }
                    dismissDialog();
                    break;
            }
        };
        tvQuit.setOnClickListener(onClickListener);
        tvUpdate.setOnClickListener(onClickListener);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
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
        if (!isShow()) {
            // No null check is needed here because dialog is assigned in the constructor and never
            // cleared.
            dialog.show();
        }
    }

    /**
     * 取消弹出框
     */
    public void dismissDialog() {
        if (isShow()) {
            AutoSize.autoConvertDensityOfGlobal(activity);
            dialog.dismiss();
        }
    }

    private OnForceUpdateListener listener = null;

    public void setOnForceUpdateListener(OnForceUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnForceUpdateListener {
        void quit();

        void update();
    }

}
