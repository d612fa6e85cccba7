/*
 * Settings screen for message notifications, with four switches mirrored to the server, a
 * keep-alive connection switch kept only on the device, and a notification sound picker. Switch
 * states are loaded from SPUserUtils and SPCommonUtils before their listeners are attached.
 * Toggling one of the four server switches shows a waiting dialog, records the view id and new
 * value, and sends setSwitch with an index from 1 to 4. A successful reply closes the dialog, and
 * a dialog timeout sets the switch back, using isSetFail so that this change sends no request. The
 * sound item opens UpdateSoundActivity and shows the chosen name when it returns.
 */
package com.ixletro.video.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.UpdateSoundActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.ImmersionUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.view.SettingItemOne;
import com.ixletro.video.view.SettingItemTwo;

public class NotificationsActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "NotificationsActivity";
    /**
     * Request codes 256 and 512; only SINGLE_REQ_CODE is used when starting a picker.
     */
    private static final int SINGLE_REQ_CODE = 256;
    private static final int GROUP_REQ_CODE = SINGLE_REQ_CODE + 256;
    @BindView(R.id.single_msg_notify)
    SettingItemTwo mSingleMsgNotify;
    @BindView(R.id.single_msg_review)
    SettingItemTwo mSingleMsgReview;
    @BindView(R.id.switch_sound)
    SettingItemTwo mSoundNotify;
    @BindView(R.id.switch_vibrate)
    SettingItemTwo mVibrateNotify;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.setting_sound)
    SettingItemOne settingSound;
    @BindView(R.id.setting_connect)
    SettingItemTwo settingConnect;

    /**
     * Id of the switch whose request is pending, or 0 for the connect switch, whose change is
     * never set back.
     */
    private int mViewID;
    /**
     * Value sent in the pending request; dialogTimeOut restores its opposite.
     */
    private boolean mSetValue;
    /**
     * One-shot flag, set just before a programmatic revert and cleared by the listener call that
     * revert causes.
     */
    private boolean isSetFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ImmersionUtils.immersive(this);
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {
        // Registered once during onCreate and removed in onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        // Each state is set before its listener is attached, so loading the stored values sends no
        // requests.
        mSingleMsgNotify.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgNotify());
        mSingleMsgNotify.setOnCheckedChangeListener(this);
        mSingleMsgReview.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgPreview());
        mSingleMsgReview.setOnCheckedChangeListener(this);
        mSoundNotify.setChecked(SPUserUtils.getInstance().getSetting_SoundNotify());
        mSoundNotify.setOnCheckedChangeListener(this);
        mVibrateNotify.setChecked(SPUserUtils.getInstance().getSetting_VibrateNotifyNotify());
        mVibrateNotify.setOnCheckedChangeListener(this);
        settingConnect.setChecked(SPCommonUtils.getInstance().geSaveActivity());
        settingConnect.setOnCheckedChangeListener((v, isChecked) -> {
            // This delay is reset to 0 in dialogTimeOut after the dialog times out.
            DialogUtils.getInstence().setmDelayTime(5000);
            // This dialog's timeout sets no switch back.
            mViewID = 0;
            DialogUtils.getInstence().showDialog(NotificationsActivity.this, "");
            // The choice is stored at once, while the keep-alive service change and the server
            // restart run 1000 ms later on the application's delay handler.
            SPCommonUtils.getInstance().setSaveActivity(isChecked);
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                if(isChecked){
                    Utils.getInstance().startKeepLiveServer();
                }else {
                    Utils.getInstance().stopKeepLiveServer();
                }
                // The restart runs in both branches, after the keep-alive service is started or
                // stopped.
                ServiceHandler.getInstance().restartServer(TAG);
                }, 1000);
        });
        iv_back.setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(NotificationsActivity.this));
    }

    private void initData() {
        SPUserUtils.getInstance().getSetting();

        String sound = SPCommonUtils.getInstance().getNotifySound();
        // A null or empty stored sound shows the Default string instead.
        if (!TextUtils.isEmpty(sound)) {
            settingSound.setContent(sound);
        } else {
            settingSound.setContent(getResources().getString(R.string.Default));
        }
    }

    private void initListener() {
    }

    @OnClick({R.id.setting_sound})
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, UpdateSoundActivity.class);
        if (v.getId() == R.id.setting_sound) {
            // Extra "obj" = 1 is passed to the picker, and the result comes back in
            // onActivityResult under SINGLE_REQ_CODE.
            intent.putExtra("obj", 1);
            AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, SINGLE_REQ_CODE);
        }
    }

    @Override
    protected void injectIn(AppComponent component) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void onCheckedChanged(SettingItemTwo settingItemTwo, boolean isChecked) {
        try {
            // isSetFail is set by dialogTimeOut while it sets a switch back. That change is skipped
            // without sending a request, and the flag is cleared.
            if (isSetFail) {
                isSetFail = false;
                return;
            }
            DialogUtils.getInstence().showDialog(NotificationsActivity.this, "");
            // Stored for dialogTimeOut. The ids map to switch indexes: notify 1, preview 2, sound
            // 3, vibrate 4, so turning sound off sends setSwitch(false, 3).
            mViewID = settingItemTwo.getId();
            switch (mViewID) {
                case R.id.single_msg_notify:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, 1);
                    break;
                case R.id.single_msg_review:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, 2);
                    break;
                case R.id.switch_sound:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, 3);
                    break;
                case R.id.switch_vibrate:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setSwitch(mSetValue, 4);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ResWithData(String type, Object param, Object obj) {
    }

    @Override
    public void ResNoData(String type, boolean success, Object obj) {
        runOnUiThread(() -> {
            // A failed reply leaves the dialog showing, so the switch is set back only when its
            // timeout fires.
            if (obj.toString().contains("NotificationsActivity")) {
                if (success) {
                    DialogUtils.getInstence().dismiss();
                }
            } else {
                LogUtil.e(TAG, "impl ResNoData listener error in NotificationsActivity");
            }
        });
    }

    @Override
    public void Error(int code, String err, Object obj) {
        // Errors close the dialog without setting the switch back, so the switch keeps the value
        // the user chose.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + err);
            ToastShow(err);
            DialogUtils.getInstence().dismiss();
        });
    }

    @Override
    public void dialogTimeOut() {
        runOnUiThread(() -> {
            // The switch whose request got no successful reply is set back; isSetFail makes that
            // change return without sending a request.
            SettingItemTwo item = mViewID == 0 ? null : findViewById(mViewID);
            if (item != null) {
                isSetFail = true;
                item.setChecked(!mSetValue);
            }
            // Resets the delay set by the connect switch, so later dialogs start again with 0.
            DialogUtils.getInstence().setmDelayTime(0);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SINGLE_REQ_CODE changes the screen; a cancelled result, missing data or empty name
        // keeps the sound shown before.
        switch (requestCode) {
            case SINGLE_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        // The picker returns the sound name in the "obj" extra.
                        String soundName = data.getStringExtra("obj");
                        if (TextUtils.isEmpty(soundName)) {
                            break;
                        } else {
                            settingSound.setContent(soundName);
                        }
                    }
                }
                break;
            case GROUP_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        String groupSound = data.getStringExtra("obj");
                        if (TextUtils.isEmpty(groupSound)) {
                            break;
                        }
                    }
                }
        }
    }
}
