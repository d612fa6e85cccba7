/*
 * Settings screen: each tappable row goes through onViewClicked, which either opens another
 * settings screen or starts sign-out or account deletion. Both of those ask for confirmation first
 * and check the network, then show a shared loading dialog and send a TCP request. Replies come
 * back through MsgService callbacks, which are registered under TAG in onResume and closed in
 * onPause, onStop and onDestroy. When a logout or delete reply arrives, exitLogin tears down the
 * connections and returns to the login screen. An error reply hides the loading dialog and shows
 * its message.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.joylibrary.FontView.TMRTextView;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.setting.AboutActivty;
import com.ixletro.video.activity.setting.FeedBackActivity;
import com.ixletro.video.activity.setting.NotificationsActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.NewSettingItem;
import com.ixletro.video.view.dialog.DeleteAccountDialog;
import com.ixletro.video.view.dialog.ExitLoginDialog;

import org.greenrobot.eventbus.EventBus;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class PonyMeSettingActivity extends MvpActivity implements MsgService.ResDataListener{
    /**
     * Used as the log tag, as the key for registering and closing the MsgService listener, and as
     * the text that ResNoData looks for in a reply's symbol.
     */
    public static final String TAG = "PonyMeSettingActivity";
    private Unbinder unbinder;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TMRTextView tvTitle;
    @BindView(R.id.change_language)
    NewSettingItem changeLanguage;
    @BindView(R.id.feedback)
    NewSettingItem feedback;
    @BindView(R.id.notification)
    NewSettingItem notification;
    @BindView(R.id.about)
    NewSettingItem about;
    @BindView(R.id.signOut)
    TextView signOut;
    @BindView(R.id.deleteAccount)
    TextView deleteAccount;

    /**
     * Kept as fields so onDestroy can dismiss whichever dialog is still open; each one is replaced
     * by a new instance every time its action is tapped.
     */
    private ExitLoginDialog exitLoginDialog;
    private DeleteAccountDialog destroyDialog;


    /**
     * A single handler serves all seven views, and the view id chooses the action; any id not
     * listed falls to the default branch and does nothing.
     */
    @OnClick({R.id.iv_back, R.id.change_language, R.id.feedback, R.id.notification, R.id.about, R.id.signOut, R.id.deleteAccount})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.change_language:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, MulitLanguageActivity.class));
                break;
            case R.id.feedback:
                intent = new Intent(mActivity, FeedBackActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.notification:
                intent = new Intent(mActivity, NotificationsActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.about:
                intent = new Intent(mActivity, AboutActivty.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.signOut:
                showExitDialog();
                break;
            case R.id.deleteAccount:
                setDestroyDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pony_me_setting);
        unbinder = ButterKnife.bind(this);
        immersive();

        // The red marker on the About row is shown for any non-zero value from haveNewVersion, not
        // only for 1.
        about.showSettingRed(SPUserUtils.getInstance().haveNewVersion() != 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is only registered while the screen is resumed, so a reply is only handled
        // here between onResume and onPause.
        MsgService.setDataListener(this,TAG);

    }


    /**
     * 沉浸式状态栏
     */
    private void immersive() {
        // On API 21 and above, the status bar is made transparent and the layout is drawn behind
        // it; older versions only get the translucent-status flag.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The new flags are OR-ed onto the current visibility bits, so any flags already set
            // on the decor view are kept.
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void showExitDialog() {
        exitLoginDialog = new ExitLoginDialog(this);
        exitLoginDialog.showDialog();
        // Each tap builds a new dialog, and the listener is attached right after showDialog.
        exitLoginDialog.setOnDialogListener(exitLoginListener);
    }

    private ExitLoginDialog.OnDialogListener exitLoginListener = new ExitLoginDialog.OnDialogListener() {
        @Override
        public void onEnsure() {
            if (NetworkUtils.isConnected()) {
                // The loading dialog is shown at once, but the logout request is posted on the
                // application's handler to run 1000 ms later.
                DialogUtils.getInstence().showDialog(PonyMeSettingActivity.this, null);
                Iapplication.getInstance().getDelyHander().postDelayed(() -> TcpRequestHelper.getInstance().loginOut(), 1000);
            } else {
                // When there is no network, only a toast is shown and no request is sent.
                toastShow(getResources().getString(R.string.no_network));
            }
        }

        @Override
        public void onCancel() {

        }
    };

    private void setDestroyDialog() {
        destroyDialog = new DeleteAccountDialog(this, false);
        destroyDialog.show();
        destroyDialog.setOnGeneralDialogListener(new DeleteAccountDialog.OnGeneralDialogListener() {
            @Override
            public void onCancel() {
                // Only cancel dismisses this dialog here; after confirming, it stays open until
                // onDestroy or the screen change in exitLogin.
                destroyDialog.dismiss();
            }

            @Override
            public void onEnsure() {
                if (NetworkUtils.isConnected()) {
                    DialogUtils.getInstence().showDialog(PonyMeSettingActivity.this, null);
                    // Unlike logout, the delete request is sent at once, with no delay.
                    TcpRequestHelper.getInstance().destoryAcount();
                } else {
                    toastShow(getResources().getString(R.string.no_network));
                }
            }
        });
    }


    @Override
    public void ResNoData(String crc, boolean bInQueue, Object symbol) {
        // The dialog, toast and activity changes below are posted to the UI thread because this
        // callback comes from MsgService.
        runOnUiThread(() -> {
            // Only replies whose symbol text contains TAG are handled; any crc other than the two
            // cases below is ignored.
            if (symbol.toString().contains(TAG)) {
                switch (crc) {
                    // logout response
                    case NettyMsgUtils.CRC_RES_LOGOUT:
                        LogUtil.d(TAG, "CRC_RES_LOGOUT");
                        // false for logout and true for account deletion; the flag is passed on to
                        // ServiceHandler.closeAll.
                        exitLogin(false);
                        break;
                    // account deletion response
                    case NettyMsgUtils.CRC_RES_CLEAN_ACCOUNT:
                        LogUtil.d(TAG, "CRC_RES_CLEAN_ACCOUNT");
                        exitLogin(true);
                        break;
                }
            }
        });
    }

    @Override
    public void Error(int errorCode, String msg, Object symbol) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + msg);
                DialogUtils.getInstence().dismiss();
                ToastShow(msg);
            }
        });
    }

    @Override
    public void ResWithData(String crc, Object result, Object symbol) {

    }

    /**
     * Called for both the logout and the delete reply, with isoutside true only for deletion.
     */
    private void exitLogin(boolean isoutside) {
        LogUtil.d(TAG, "exitLogin and set login out status to true");
        ServiceHandler.getInstance().closeAll(isoutside);
        Intent intent = new Intent(this, PonyLoginActivity.class);
        // The extra "code" = 3 tells the login screen how it was reached.
        intent.putExtra("code", 3);
        // The open activities are finished first and only then is the login screen started, and
        // the loading dialog is hidden last.
        AppManager.getAppManager().finishAllActivity();
        AppManager.getAppManager().simpleStartActivity(this, intent);

        DialogUtils.getInstence().dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // closeListener is called again in onStop and onDestroy with the same TAG, so the listener
        // is closed on every exit path.
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding clears the bound view fields and their click listeners.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (exitLoginDialog != null) {
            exitLoginDialog.dismissDialog();
            exitLoginDialog = null;
        }

        if (destroyDialog != null) {
            destroyDialog.dismiss();
            destroyDialog = null;
        }

        // The isRegistered check means unregister is only called when this instance is actually on
        // the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MsgService.closeListener(TAG);
        // Clears the shared loading dialog and its timeout listener, which this screen may have
        // left showing.
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }
}
