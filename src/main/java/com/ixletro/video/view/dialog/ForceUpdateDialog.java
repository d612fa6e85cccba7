/*
 * Shows an update prompt whose buttons depend on type and isMust, and can switch in place to a
 * download progress view. The constructor fills the message and labels or hides the quit button by
 * type. It then applies isMust: a mandatory update hides quit and makes the dialog impossible to
 * close by back key or outside touch. Clicks go to an optional OnForceUpdateListener. Quit then
 * dismisses, while update dismisses only when the update is not mandatory, leaving the dialog up
 * for changeView and uploadProgress.
 */
package com.ixletro.video.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;

public class ForceUpdateDialog {

    private Dialog dialog;
    private View view;
    private TextView tvContent, tvQuit, tvUpdate, mTitle;
    private ProgressBar progress_bar_h;

    public ForceUpdateDialog(Context activity, String content, int type, boolean isMust) {
        LogUtil.d("ForceUpdateDialog", "ForceUpdateDialog isMust:" + isMust);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        view = LayoutInflater.from(activity).inflate(R.layout.force_update_dialog_layout, null, false);
        dialog.setContentView(view);
        tvContent = view.findViewById(R.id.tv_content);
        tvQuit = view.findViewById(R.id.tv_quit);
        tvUpdate = view.findViewById(R.id.tv_update);
        mTitle = view.findViewById(R.id.update_title);
        progress_bar_h = view.findViewById(R.id.progress_bar_h);
        if (!TextUtils.isEmpty(content))
            tvContent.setText(content.replaceAll("\\\\n", "\n"));

        // type 1 labels quit with the Quit string, 500 turns the dialog into an error with only a
        // quit button, and any other value labels it Cancel.
        if (type == 1) {
            tvQuit.setText(activity.getResources().getString(R.string.Quit));
        } else if (type == 500) {
            mTitle.setText("ERROR");
            tvUpdate.setVisibility(View.GONE);
            tvQuit.setVisibility(View.VISIBLE);
            tvQuit.setText("Quit");
        } else {
            tvQuit.setText(activity.getResources().getString(R.string.Cancel));
        }

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_quit:
                    if (listener != null) {
                        // Passes the constructor's type back to the listener, for example 500 for
                        // the error variant.
                        listener.quit(type);
                    }
                    dismissDialog();
                    break;
                case R.id.tv_update:
                    if (listener != null) {
                        listener.update(isMust);
                    }
                    // For a mandatory update the dialog stays open after the listener is notified.
                    if (!isMust) {
                        dismissDialog();
                    }
                    break;
            }
        };
        // Runs after the type branch, so when isMust is true it overrides the quit visibility set
        // there.
        if (isMust) {//必须更新，只显示"更新"按钮，不显示"退出"按钮
            tvQuit.setVisibility(View.GONE);
        } else
            tvQuit.setVisibility(View.VISIBLE);
        tvQuit.setOnClickListener(onClickListener);
        tvUpdate.setOnClickListener(onClickListener);

        dialog.setCancelable(!isMust);
        dialog.setCanceledOnTouchOutside(!isMust);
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
     * 进度条更新
     */
    public void uploadProgress(int progress) {
        progress_bar_h.setProgress(progress);
    }

    /**
     * 更新界面
     */
    public void changeView() {
        // Quit keeps its current visibility; only the message and update button are replaced by
        // the bar.
        progress_bar_h.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        tvUpdate.setVisibility(View.GONE);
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
            dialog = null;
        }
    }

    private OnForceUpdateListener listener = null;

    public void setOnForceUpdateListener(OnForceUpdateListener listener) {
        this.listener = listener;
    }

    public interface OnForceUpdateListener {
        void quit(int type);

        void update(boolean isMust);
    }

}
