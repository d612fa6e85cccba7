/*
 * Shows a non-cancelable alert that joins the revoke-failure and check-internet strings, with an
 * OK button that only closes it.
 */
package com.ixletro.video.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixletro.video.R;

public class SimpleAlertDialogUtil {
    private static final String TAG = "SimpleAlertDialogUtil";

    private Activity mActivity;
    private static SimpleAlertDialogUtil mDialog;

    private SimpleAlertDialogUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * The activity is kept only when no instance exists, so later calls keep building dialogs on
     * the first activity until destroyInstance clears the instance.
     */
    public static SimpleAlertDialogUtil getDialogInstance(Activity activity) {
        synchronized (SimpleAlertDialogUtil.class) {
            synchronized (SimpleAlertDialogUtil.class) {
                if (mDialog == null) {
                    mDialog = new SimpleAlertDialogUtil(activity);
                }
                return mDialog;
            }
        }
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(mActivity.getString(R.string.msg_revoke_fail) + mActivity.getString(R.string.please_check_internet));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // This local dialog shadows the static mDialog field, which keeps holding the helper
        // instance.
        AlertDialog mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Clears the shared instance so the next getDialogInstance binds to the activity it is given.
     */
    public void destroyInstance() {
        mDialog = null;
    }


}
