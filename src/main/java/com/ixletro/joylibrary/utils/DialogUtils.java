/*
 * Keeps a single app-wide loading dialog. showDialog replaces any open dialog on the activity's UI
 * thread and applies the current timeout. When WaitDialog reports it has finished, the reference
 * is cleared and the registered IDialogTimeOut, if any, is called. dismiss closes the dialog from
 * any thread by moving the work onto the main looper.
 */
package com.ixletro.joylibrary.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixletro.video.view.dialog.WaitDialog;

/**
 * One loading dialog for the whole app. It closes itself after mDelayTime ms and then tells the
 * registered IDialogTimeOut.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";
    private static final long DEFAULT_DELAY_TIME = 10 * 1000;

    private static DialogUtils mDialogUtils;
    /**
     * The dialog now on screen, or null; cleared by dismissNow and by the finish callback.
     */
    private WaitDialog mWaitDialog;
    private long mDelayTime = DEFAULT_DELAY_TIME;
    private IDialogTimeOut mDialogTimeOut;

    private DialogUtils() {
    }

    public static DialogUtils getInstence() {
        if (mDialogUtils == null) {
            synchronized (DialogUtils.class) {
                if (mDialogUtils == null) {
                    mDialogUtils = new DialogUtils();
                }
            }
        }
        return mDialogUtils;
    }

    /**
     * Shows the dialog on the activity's UI thread; a null or empty msg keeps the default text.
     */
    public void showDialog(final Activity activity, final String msg) {
        // A finishing activity cannot show a window, so the call is dropped and nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Closes any earlier dialog first, so at most one is shown at a time.
            dismissNow();
            mWaitDialog = new WaitDialog(activity);
            if (!TextUtils.isEmpty(msg)) {
                mWaitDialog.setContent(msg);
            }
            // mDelayTime is read when the runnable runs, not when showDialog was called.
            mWaitDialog.setTotleTime(mDelayTime);
            mWaitDialog.setOnFinishListener(() -> {
                mWaitDialog = null;
                if (mDialogTimeOut != null) {
                    mDialogTimeOut.dialogTimeOut();
                }
            });
            mWaitDialog.show();
        });
    }

    public void dismiss() {
        // On the main thread the dialog closes at once; from any other thread the close is posted
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            new Handler(Looper.getMainLooper()).post(this::dismissNow);
        }
    }

    private void dismissNow() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Timeout of the next dialog in ms; 0 restores the default.
     */
    public void setmDelayTime(long delayTime) {
        // Any value at or below zero falls back, e.g. -5 gives 10000 ms.
        mDelayTime = delayTime > 0 ? delayTime : DEFAULT_DELAY_TIME;
    }

    public void setDialogTimeOutListener(IDialogTimeOut dialogTimeOut) {
        mDialogTimeOut = dialogTimeOut;
    }

    public void removeDialogTimeOutListener() {
        mDialogTimeOut = null;
    }

    public interface IDialogTimeOut {
        void dialogTimeOut();
    }
}
