/*
 * Shows five privacy switches, each starting from a locally stored value, and stores a change only
 * after the server confirms it. Toggling a switch shows a progress dialog, records the new value
 * in checked_status and sends a request, either through TcpRequestHelper or as a ServiceHandler
 * message whose text ends in 1 or 0. The reply comes back through MsgService, which this screen
 * registers with in onResume and leaves in onStop. ResNoData then writes checked_status into the
 * preference store for the confirmed switch, while Error only dismisses the dialog and shows the
 * message. A one-time guide points at the screenshot switch when the screen opens.
 */
package com.ixletro.video.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserKeyUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.view.CustomTitleBar;
import com.ixletro.video.view.GuideView;
import com.ixletro.video.view.MyBottomView;
import com.ixletro.video.view.SettingItemTwo;

public class PrivacyActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener {

    /**
     * Key used both to register with MsgService and to recognise replies meant for this screen, by
     * checking that the reply target's text contains it.
     */
    public static final String TAG = "PrivacyActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @BindView(R.id.InptuSwitch)
    SettingItemTwo InptuSwitch;
    @BindView(R.id.ReadingSwitch)
    SettingItemTwo ReadingSwitch;
    @BindView(R.id.onlyICanAddSwitch)
    SettingItemTwo onlyICanAddSwitch;
    @BindView(R.id.phoneStateSwitch)
    SettingItemTwo phoneStateSwitch;
    @BindView(R.id.screen_shot_switch)
    SettingItemTwo screenShotSwitch;

    /**
     * Guide overlay and its custom content view for the screenshot switch; both stay null when the
     * guide has already been shown.
     */
    private GuideView guideView1;
    private MyBottomView myBottomView1;

    /**
     * Value of the most recent toggle, whichever switch it came from. Replies carry no value of
     * their own, so the reply handler stores this field, and a second toggle before the first
     * reply overwrites it.
     */
    private boolean checked_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }


    /**
     * Input, reading and screenshot states come from SPCommonUtils, while phone state and
     * only-I-can-add come from SPUserUtils, matching where ResNoData and the two success methods
     * later write them.
     */
    private void initView() {
        boolean setting_InputState = SPCommonUtils.getInstance().getSetting_InputState();
        // The stored value is set before the listener is attached, so the starting state is
        // applied while no listener is in place to send a request.
        InptuSwitch.setChecked(setting_InputState);
        InptuSwitch.setOnCheckedChangeListener(this);

        boolean setting_ReadingState = SPCommonUtils.getInstance().getSetting_ReadingState();
        ReadingSwitch.setChecked(setting_ReadingState);
        ReadingSwitch.setOnCheckedChangeListener(this);

        boolean screen_shot_switch = SPCommonUtils.getInstance().getSetting_ScreenCapture();
        screenShotSwitch.setChecked(screen_shot_switch);
        screenShotSwitch.setOnCheckedChangeListener(this);

        //phone status switch
        boolean setting_PhoneState = SPUserUtils.getInstance().getSetting_PhoneState();
        phoneStateSwitch.setChecked(setting_PhoneState);
        phoneStateSwitch.setOnCheckedChangeListener(this);

        //only I can add switch
        boolean setting_OnlyICanAddPeople = SPUserUtils.getInstance().getSetting_OnlyICanAddPeople();
        onlyICanAddSwitch.setChecked(setting_OnlyICanAddPeople);
        onlyICanAddSwitch.setOnCheckedChangeListener(this);

        //the guide
        setNewShow();

        // Any title bar event closes the screen through AppManager.
        titleBar.setOnTitleBarListener(bar -> AppManager.getAppManager().simpleFinishActivity(this));
    }


    /**
     * Builds and shows the guide only when SPUserKeyUtils reports it has not yet been shown for
     * the screenshot switch; the null check covers the field not having been bound.
     */
    private void setNewShow() {

        if (screenShotSwitch != null && !SPUserKeyUtils.getInstance().isShow(screenShotSwitch)) {
            myBottomView1 = new MyBottomView(PrivacyActivity.this, "cut");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myBottomView1.setLayoutParams(params);
            // Tapping the guide's title hides the overlay and empties the custom view; guideView1
            // is assigned below before show(), so it is set by the time this can run.
            myBottomView1.setListener(new MyBottomView.MyClickListener() {
                @Override
                public void titleListener(View view) {
                    guideView1.hide();
                    if (myBottomView1 != null) {
                        myBottomView1.removeAllViews();
                    }
                }
            });
            // The guide anchors to the screenshot switch, places the custom view at the lower
            // left, dims the rest with the shadow colour, and has showOnce and setOnclickExit
            // enabled.
            guideView1 = new GuideView.Builder(PrivacyActivity.this)
                    .setTargetView(screenShotSwitch)
                    .setCustomGuideView(myBottomView1)
                    .setDirction(GuideView.Direction.LEFT_BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .showOnce()
                    .setOnclickExit(true)
                    .build();
            guideView1.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered under TAG here and closed under the same key in onStop, so each return to the
        // foreground registers again.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgService.closeListener(TAG);
    }

    /**
     * Stores the confirmed only-I-can-add value from checked_status in the per-user store;
     * ResNoData calls this on an addByOtherFlag reply.
     */
    public void OnlyICanAddSuccess() {
        LogUtil.d(TAG, "switch only I can add loadData:" + checked_status);
        SPUserUtils.getInstance().putSetting_OnlyICanAddPeople(checked_status);
    }

    /**
     * Stores the confirmed phone-status value from checked_status; ResNoData calls this on a
     * phoneContactStatus reply.
     */
    public void PhoneStatusSuccess() {
        LogUtil.d(TAG, "switch phone status loadData:" + checked_status);
        SPUserUtils.getInstance().putSetting_PhoneState(checked_status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the guide only if it was created and drops the reference, so a guide that was
        // never shown leaves nothing to release.
        if (guideView1 != null) {
            guideView1.release();
            guideView1 = null;
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onCheckedChanged(SettingItemTwo switchItem, boolean isChecked) {

        // The progress dialog stays up until ResNoData or Error dismisses it.
        DialogUtils.getInstence().showDialog(this, "");
        checked_status = isChecked;
        // Each case sends its switch request; the reply stores the value.
        switch (switchItem.getId()) {
            case R.id.InptuSwitch:
                // Input and screenshot requests go through TcpRequestHelper; the other three cases
                // build their message text here.
                TcpRequestHelper.getInstance().setInputStatus(isChecked);
                break;
            case R.id.ReadingSwitch:
                // The message is the prefix constant with 1 or 0 appended; turning the switch on
                // sends the prefix followed by 1, turning it off the prefix followed by 0.
                ServiceHandler.getInstance().newSend(NettyMsgUtils.PRIVACY_READ_STATUS + (isChecked ? 1 : 0), "setting", 0);
                break;
            case R.id.onlyICanAddSwitch:
                LogUtil.d(TAG, "switch only can add and check is: " + isChecked);
                ServiceHandler.getInstance().newSend(NettyMsgUtils.PRIVACY_ADD_BY_OTHERS_FLAG + (isChecked ? 1 : 0), "setting", 0);
                break;
            case R.id.phoneStateSwitch:
                LogUtil.d(TAG, "switch phone state and check is: " + isChecked);
                ServiceHandler.getInstance().newSend(NettyMsgUtils.PRIVACY_PHONE_CONTACT_STATUS + (isChecked ? 1 : 0), "setting", 0);
                break;
            case R.id.screen_shot_switch:
                TcpRequestHelper.getInstance().setScreenCaptured(isChecked);
                break;
        }
    }


    @Override
    public void ResNoData(String responseNo, boolean responeseSucess, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed for every reply, including one addressed to another
                // screen.
                DialogUtils.getInstence().dismiss();
                // Replies whose target text lacks TAG are ignored, and a response name that
                // matches no case stores nothing.
                if (target.toString().contains(TAG)) {
                    // Each case writes checked_status to the same store initView reads that switch
                    // from, so the next visit starts from the confirmed value.
                    switch (responseNo) {
                        case "readStatus":
                            LogUtil.d(TAG, "read status success." + checked_status);
                            SPCommonUtils.getInstance().putSetting_ReadingState(checked_status);
                            break;
                        case "inputStatus":
                            LogUtil.d(TAG, "input status success." + checked_status);
                            SPCommonUtils.getInstance().putSetting_InputState(checked_status);
                            break;
                        case "screenCaptured":
                            LogUtil.d(TAG, "screen capture success." + checked_status);
                            SPCommonUtils.getInstance().putSetting_ScreenCapture(checked_status);
                            break;
                        case "addByOtherFlag":
                            OnlyICanAddSuccess();
                            break;
                        case "phoneContactStatus":
                            PhoneStatusSuccess();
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
                // Nothing is stored on failure; the dialog is dismissed and the error text is
                // shown as a toast.
                LogUtil.d(TAG, "request error: " + error);
                DialogUtils.getInstence().dismiss();
                ToastShow(error);
            }
        });
    }
}
