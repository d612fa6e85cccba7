/*
 * Presents a centered, full-width confirmation dialog for an activity, with cancel and OK buttons
 * and an elevated popup panel. Back-key cancelling is off by default. Both buttons share one click
 * handler that calls the optional listener's onCancel or onEnsure and then dismissDialog.
 * Construction pauses AutoSize density adaptation. dismissDialog dismisses the dialog, releases it
 * and re-applies global adaptation, so once it has run the instance can no longer be shown.
 */
package com.ixletro.video.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.ixletro.video.R;

import me.jessyan.autosize.AutoSize;

public class ExitLoginDialog {

    private Activity activity;

    private Dialog dialog;
    private TextView tv_cancel, tv_ok;
    private LinearLayout llPop;
    private boolean isCancel = false;

    public ExitLoginDialog(Activity activity) {
        super();
        // Called before the Dialog and layout are created so inflation uses the system density.
        AutoSize.cancelAdapt(activity);
        this.activity = activity;
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View popupWindow_view = LayoutInflater.from(activity).inflate(R.layout.exit_login_dialog_layout, null, false);
        dialog.setContentView(popupWindow_view);
        tv_cancel = popupWindow_view.findViewById(R.id.tv_cancel);
        tv_ok = popupWindow_view.findViewById(R.id.tv_ok);
        llPop = popupWindow_view.findViewById(R.id.ll_pop);

        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        // isCancel is applied here and again whenever setCancel is called.
        dialog.setCancelable(isCancel);
        // View.setElevation exists only from API 21, so older devices show the panel without a
        // shadow; 5 dp is converted to pixels for the current screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPop.setElevation(SizeUtils.dp2px(5));
        }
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
        // dialog.dismiss runs before AutoSize is re-applied, and the Dialog is then dropped so
        // later calls are no-ops.
        if (isShow()) {
            dialog.dismiss();
            dialog = null;
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    /**
     * Initialized before the constructor body runs, so the constructor can register it on both
     * buttons.
     */
    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_cancel:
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
