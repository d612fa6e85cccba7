package com.ixletro.video.activity;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.login.LoginResult;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.AppsFlyerUtils;
import com.ixletro.video.utils.FaceBookEntryUtils;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.LoginResultLisenter;
import com.ixletro.video.utils.OtherLoginLisenterUtils;
import com.ixletro.video.utils.TcpRequestHelper;

import batprotobuf.Login;

/**
 * Login screen. Extra "code" is 3 for a normal start or a logout and 4 after a forced logout.
 * Quick start connects the TCP service, runs the key handshake (requestDC) and then opens the
 * onboarding chain SetName -> SetAge -> SetGender, whose tumeStart registers the device and opens
 * PonyMainActivity (which finishes this screen). Facebook login hands its access token through
 * OtherLoginLisenterUtils; it connects and shakes hands the same way, then thirdLogin sends the
 * token and its reply (98888c1e) opens PonyMainActivity.
 */
public class PonyLoginActivity extends MvpActivity implements MsgService.ResDataListener, LoginResultLisenter, DialogUtils.IDialogTimeOut {

    public static final String TAG = "PonyLoginActivity";

    private int code;
    /**
     * True from a quick-start tap (or a Facebook result) until the handshake has finished, so
     * connection events that arrive at other times do not open the onboarding chain.
     */
    private boolean isWaitStart;
    /**
     * The Facebook access token to sign in with once the handshake is done; null for quick start.
     */
    private String facebookToken;
    private boolean isFacebookInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pony_login);
        ImmersionUtils.immersive(this);
        code = getIntent().getIntExtra("code", 3);
        LogUtil.d(TAG, "onCreate::code is: " + code);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        OtherLoginLisenterUtils.Companion.getInstance().setLoginResultLisenter(this);
        findViewById(R.id.login_guest_ll).setOnClickListener(v -> quickStart(null));
        findViewById(R.id.login_facebook_ll).setOnClickListener(v -> facebookLogin());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (OtherLoginLisenterUtils.Companion.getInstance().getLoginResultLisenter() == this) {
            OtherLoginLisenterUtils.Companion.getInstance().setLoginResultLisenter(null);
        }
    }

    /**
     * Connects first when the TCP service is down; the handshake then starts from the "success"
     * event.
     */
    private void quickStart(String token) {
        facebookToken = token;
        if (!NetworkUtils.isConnected()) {
            toastShow(getResources().getString(R.string.no_network));
            return;
        }
        isWaitStart = true;
        DialogUtils.getInstence().showDialog(this, null);
        if (ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            handshake();
        } else {
            ServiceHandler.getInstance().startNewApiService(TAG, SPCommonUtils.getInstance().getCurrentConnectIPIndex());
        }
    }

    /**
     * With the keys already agreed, registration (or the Facebook sign-in) can go ahead at once;
     * otherwise requestDC runs the key exchange and "56789012" reports its end.
     */
    private void handshake() {
        if (!SPCommonUtils.getInstance().getIsDC()) {
            TcpRequestHelper.getInstance().requestDC(TAG);
        } else if (facebookToken != null) {
            TcpRequestHelper.getInstance().thirdLogin(facebookToken);
        } else {
            gotoSetName();
        }
    }

    private void gotoSetName() {
        isWaitStart = false;
        DialogUtils.getInstence().dismiss();
        Intent intent = new Intent(this, SetNameActivity.class);
        // from = false: the chain ends by opening PonyMainActivity.
        intent.putExtra("from", false);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    private void facebookLogin() {
        try {
            if (!isFacebookInit) {
                FaceBookEntryUtils.Companion.getInstance().initFaceBookLogin();
                isFacebookInit = true;
            }
            FaceBookEntryUtils.Companion.getInstance().toLogin(this);
        } catch (Exception e) {
            LogUtil.e(TAG, "facebookLogin::error: " + e.getMessage());
            toastShow(getResources().getString(R.string.request_failed_by_network));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFacebookInit) {
            FaceBookEntryUtils.Companion.getInstance().getCallBackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Facebook reports loginType 3 with its LoginResult; the access token goes to the server
     * as quick start's registration does, after connecting and the handshake.
     */
    @Override
    public void loginSuccess(int loginType, Object obj) {
        LogUtil.d(TAG, "loginSuccess::loginType is: " + loginType);
        if (obj instanceof LoginResult) {
            runOnUiThread(() -> quickStart(((LoginResult) obj).getAccessToken().getToken()));
        }
    }

    @Override
    public void dialogTimeOut() {
        isWaitStart = false;
        DialogUtils.getInstence().dismiss();
    }

    @Override
    public void ResWithData(String action, Object obj, Object lab) {
        if (!NettyMsgUtils.CRC_RES_THIRD_LOGIN.equals(action)) {
            return;
        }
        Login.tume_start_res res = (Login.tume_start_res) obj;
        runOnUiThread(() -> {
            isWaitStart = false;
            DialogUtils.getInstence().dismiss();
            // As after quick start's registration (SetGenderActivity): its events, the sign-up reward tip, main.
            if (res.getNewUser()) {
                AppsFlyerUtils.INSTANCE.registerSuccessEven();
                if (res.getDiamonds() > 0) {
                    SPCommonUtils.getInstance().setHasDiamond(true);
                }
            } else {
                AppsFlyerUtils.INSTANCE.loginEven();
            }
            Intent intent = new Intent(this, PonyMainActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("check_pass_code", true);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        });
    }

    @Override
    public void ResNoData(String action, boolean isSuccess, Object lab) {
        runOnUiThread(() -> {
            if (!isWaitStart) {
                return;
            }
            switch (action) {
                case "success":
                case "56789012":
                    handshake();
                    break;
                default:
            }
        });
    }

    @Override
    public void Error(int state, String msg, Object object) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            if (isWaitStart) {
                isWaitStart = false;
                DialogUtils.getInstence().dismiss();
                ToastShow(msg);
            }
        });
    }
}
