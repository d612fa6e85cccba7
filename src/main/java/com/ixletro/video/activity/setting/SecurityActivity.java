/*
 * Security settings screen offering log-out, account destruction and a link to device management.
 * Log-out is confirmed in a dialog and checked for a network connection and a bound mobile or
 * email. It is then sent through TcpRequestHelper with a progress dialog shown, and the reply
 * arrives through MsgService. ResNoData turns a log-out or clean-account reply into exitLogin,
 * which closes the connection, finishes the tracked activities and opens the login screen. The
 * MsgService listener is registered in onResume and closed in onPause, onStop and onDestroy, while
 * the dialog time-out listener lives from onCreate to onDestroy.
 */
package com.ixletro.video.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.DeviceManagementActivity;
import com.ixletro.video.activity.PonyLoginActivity;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.CustomTitleBar;
import com.ixletro.video.view.SettingItemOne;
import com.ixletro.video.view.dialog.ExitLoginDialog;
import com.ixletro.video.view.dialog.GeneralDialog;

import org.greenrobot.eventbus.EventBus;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * 安全页面
 */
public class SecurityActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Registration key with MsgService, and the text a reply's target must contain to be handled
     * here.
     */
    public static final String TAG = "SecurityActivity";

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    /**
     * 密码等级认证
     **/
    @BindView(R.id.passcode_Btn)
    SettingItemOne passcode_Btn;
    /**
     * 销毁码等级认证
     */
    @BindView(R.id.destroycode_Btn)
    SettingItemOne destroycode_Btn;
    private String header;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        // Registered here and removed in onDestroy, so a progress dialog that times out calls
        // dialogTimeOut while this activity exists.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
    }

    @OnClick({R.id.passcode_Btn, R.id.preset_Rl, R.id.destroycode_Btn, R.id.destory_Rl,
            R.id.Exit_logon_Rl, R.id.device_mag})
    public void onClick(View v) {
        // Routes the bound clicks by view id: the log-out row, the destroy row and device
        // management.
        switch (v.getId()) {
            case R.id.Exit_logon_Rl:
                showExitDialog();
                break;
            case R.id.destory_Rl:
                setDestoryDialog();
                break;
            case R.id.device_mag:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, DeviceManagementActivity.class));
                break;
        }
    }

    /***
     * the logout dialog
     */
    private void showExitDialog() {
        ExitLoginDialog exitLoginDialog = new ExitLoginDialog(this);
        exitLoginDialog.showDialog();
        exitLoginDialog.setOnDialogListener(exitLoginListener);
    }

    private ExitLoginDialog.OnDialogListener exitLoginListener = new ExitLoginDialog.OnDialogListener() {
        @Override
        public void onEnsure() {
            // Log-out needs a connection plus a bound mobile number or email; with either one set
            // the request is sent, with neither the not-bound prompt appears, and offline only a
            // toast is shown.
            if (NetworkUtils.isConnected()) {
                if (!TextUtils.isEmpty(SPUserUtils.getInstance().getMobile()) ||
                        !TextUtils.isEmpty(SPUserUtils.getInstance().getEmail())) {
                    DialogUtils.getInstence().showDialog(SecurityActivity.this, null);
                    // The progress dialog shown above stays until exitLogin or Error dismisses it.
                    TcpRequestHelper.getInstance().loginOut();
                } else {
                    NotBingPhone();//未绑定手机号的时候用提示框
                }
            } else {
                toastShow(getResources().getString(R.string.no_network));
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 显示未绑定出提示框
     */
    private void NotBingPhone() {
        // Both buttons in this prompt only close it, so the user stays logged in.
        AlertDialog builder = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_logon, null);
        builder.setView(dialogView);
        TextView BindTv = (TextView) dialogView.findViewById(R.id.BindTv);
        TextView exitTv = (TextView) dialogView.findViewById(R.id.exitTv);
        builder.show();
        BindTv.setOnClickListener((View v) -> {
            builder.dismiss();
        });
        exitTv.setOnClickListener((View v) -> {
            builder.dismiss();
        });
    }


    /***
     * the destory dialog
     */
    private void setDestoryDialog() {

        GeneralDialog destoryDialog = new GeneralDialog(this, false);
        destoryDialog.show();
        destoryDialog.setTitle(getString(R.string.destory_msg));
        destoryDialog.setContent(getString(R.string.destory_loginout_msg));
        destoryDialog.setCancelTxt(getString(R.string.Cancel));
        destoryDialog.setOkTxt(getString(R.string.destory_loginout_title));

        destoryDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure() {
                // An offline confirmation only shows the no-network toast.
                if (NetworkUtils.isConnected()) {
                    DialogUtils.getInstence().showDialog(SecurityActivity.this, null);
                } else {
                    toastShow(getResources().getString(R.string.no_network));
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * 公用的退出登录方法
     */
    private void exitLogin(boolean cleanAccount) {
        // cleanAccount is false after a log-out reply and true after a clean-account reply, and is
        // passed on to ServiceHandler.closeAll.
        LogUtil.d(TAG, "exitLogin and set login out status to true");
        ServiceHandler.getInstance().closeAll(cleanAccount);
        // The login screen receives code 3 as an extra.
        Intent intent = new Intent(this, PonyLoginActivity.class);
        intent.putExtra("code", 3);
        // Tracked activities are finished before the login screen is started, with this activity
        // still used as the context for the start call.
        AppManager.getAppManager().finishAllActivity();
        AppManager.getAppManager().simpleStartActivity(this, intent);
        // The progress dialog from the request is dismissed last.
        DialogUtils.getInstence().dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult::requestCode is: " + requestCode + " and resultCode is: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing under TAG is repeated in onPause, onStop and onDestroy; onResume registers again
        // when the screen returns.
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check lets onDestroy run whether or not this activity subscribed to
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        // Removes the time-out listener set in onCreate, so later time-outs no longer reach this
        // activity.
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }


    @Override
    public void ResNoData(String responseNo, boolean responeseSucess, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose target text contains TAG are acted on; the two handled reply
                // names both end the session and differ only in the cleanAccount flag.
                if (target.toString().contains(TAG)) {
                    switch (responseNo) {
                        case NettyMsgUtils.CRC_RES_LOGOUT://退出登录返回
                            LogUtil.d(TAG, "CRC_RES_LOGOUT");
                            exitLogin(false);
                            break;
                        case NettyMsgUtils.CRC_RES_CLEAN_ACCOUNT://销毁账号
                            LogUtil.d(TAG, "CRC_RES_CLEAN_ACCOUNT");
                            exitLogin(true);
                            break;
                    }
                }

            }
        });
    }

    @Override
    public void ResWithData(String responseNo, Object data, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void Error(int errorCode, String error, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failures dismiss the progress dialog and show the error text, leaving the user
                // logged in.
                LogUtil.d(TAG, "request error: " + error);
                DialogUtils.getInstence().dismiss();
                ToastShow(error);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // DialogUtils calls this when the progress dialog times out; it only shows the network
        // failure message.
        toastShow(getResources().getString(R.string.request_failed_by_network));
    }


    private void showSettingRed(SettingItemOne settingItemOne) {
        // The red marker shows while getShowSecurityRed is false and is hidden once it is true.
        if (!SPCommonUtils.getInstance().getShowSecurityRed()) {
            settingItemOne.showSettingRed(true);
        } else {
            settingItemOne.showSettingRed(false);
        }
    }

}
