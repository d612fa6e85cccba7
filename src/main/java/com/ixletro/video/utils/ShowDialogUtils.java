/*
 * Shows a general dialog titled with the given name and with a message built by formatting money
 * into the call_pay_content string, plus cancel and OK buttons.
 */
package com.ixletro.video.utils;

import android.app.Activity;

import com.ixletro.video.R;
import com.ixletro.video.view.dialog.NewGeneralDialog;

public class ShowDialogUtils {

    private static ShowDialogUtils showDialogUtils;

    public static ShowDialogUtils getInstance() {
        if (showDialogUtils == null) {
            synchronized (ShowDialogUtils.class) {
                if (showDialogUtils == null) {
                    showDialogUtils = new ShowDialogUtils();
                }
            }
        }
        return showDialogUtils;
    }

    public void showDialog(Activity activity, String name, String money, int type) {
        NewGeneralDialog dialog = new NewGeneralDialog(activity, false);
        // show runs before the setters, so the title, icon, texts and listener are applied to a
        // dialog that is already on screen.
        dialog.show();
        dialog.hideTitleIcon(true);
        dialog.setTitleIcon(R.mipmap.diamond_litter);
        dialog.setTitle(name);
        // money is passed as the single format argument to the call_pay_content string.
        dialog.setContent(String.format(activity.getString(R.string.call_pay_content), money));
        dialog.setCancelTxt(activity.getString(R.string.cancel));
        dialog.setOkTxt(activity.getString(R.string.ok));
        dialog.setOnGeneralDialogListener(new NewGeneralDialog.OnGeneralDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onEnsure() {

            }
        });
    }


}
