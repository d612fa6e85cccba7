/*
 * Shows the signed-in user's own profile screen, with nickname, ID, avatar, coin count and a
 * membership banner, plus setting entries that open other activities through AppManager. onCreate
 * sets the layout, makes the status bar transparent and binds views with ButterKnife. It also
 * registers the activity as MsgService data listener under TAG and as DialogUtils timeout
 * listener, and onDestroy removes the listener under the same TAG. Profile values are re-read from
 * SPUserUtils on every resume. The kefu_id entry shows a loading dialog and sends a TCP request,
 * and ResWithData handles the reply on the UI thread by opening ChatActivity.
 */
package com.ixletro.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.UpdateRedListener;
import com.ixletro.video.activity.setting.PonyEditInfoActivity;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.utils.DateTime;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.ixletro.video.utils.UserNameUtils;
import com.ixletro.video.view.NewSettingItem;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * 我自己
 */
public class PonyMeActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Serves as log tag and as the key under which MsgService holds this listener, so registration
     * and closeListener must use the same value.
     */
    public static final String TAG = "PonyMeActivity";
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.privacy_btn)
    NewSettingItem generalItem;

    @BindView(R.id.setting_share)
    NewSettingItem shareItem;

    @BindView(R.id.base_nick_name)
    TextView mNickName;

    @BindView(R.id.base_bat_id)
    TextView mBatID;

    @BindView(R.id.base_avatar)
    ImageView mAvatar;

    @BindView(R.id.kefu_id)
    NewSettingItem kefu_backgroup;

    @BindView(R.id.upload_app)
    NewSettingItem mAbout;

    @BindView(R.id.plus_ll)
    LinearLayout plusLL;

    @BindView(R.id.plus_title)
    TextView plus_title;

    @BindView(R.id.plus_msg)
    TextView plus_msg;

    @BindView(R.id.plus_next)
    ImageView plus_next;

    @BindView(R.id.task_center)
    NewSettingItem task_center;

    @BindView(R.id.my_coin_text)
    TextView my_coin_text;

    @BindView(R.id.nsv_root)
    NestedScrollView nsvRoot;



    /**
     * This activity supplies no dependencies to the injection component.
     */
    @Override
    protected void injectIn(AppComponent mAppComponent) {

    }

    /**
     * No theme-specific view setup is done here; immersive handles the status bar instead.
     */
    @Override
    protected void initViewWithTheme() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in the
        // window's views, and the bound fields stay null until bind has run.
        setContentView(R.layout.fragment_me);
        immersive();
        ButterKnife.bind(this);
        // From here on, server replies for this screen arrive in ResWithData or Error until
        // onDestroy closes the listener.
        MsgService.setDataListener(this, TAG);
        // Lets a loading dialog that never gets a reply be dismissed through dialogTimeOut.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // The security and help entries are not ButterKnife-bound. Both open
        // GeneralSettingActivity, and only the "mark" extra differs, so that activity picks its
        // content from it.
        NewSettingItem securityItem = findViewById(R.id.setting_security_privacy);
        securityItem.setOnClickListener(v -> AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, GeneralSettingActivity.class).putExtra("mark", "security_privacy")));
        findViewById(R.id.setting_help_about).setOnClickListener(v -> AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, GeneralSettingActivity.class).putExtra("mark", "help_about")));
        // The security red dot is set once at creation; resumeItem does not refresh it.
        showSettingRed(securityItem);
        //是客服账号，隐藏客服反馈入口
        if (SPCommonUtils.getInstance().isKF()){
            // Hidden when SPCommonUtils reports isKF, so that account cannot send the support
            // request from this screen.
            kefu_backgroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile data is re-applied on every resume, so values changed while another activity was
        // in front are shown when the user returns.
        resumeItem();
    }

    /**
     * On API 21 and above, clearing the translucent flag and letting the window draw the system
     * bar background is what allows a fully transparent status bar color. Older versions only
     * support the translucent flag.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // 沉浸式状态栏
            int flag = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flag);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void resumeItem() {
        my_coin_text.setText(SPUserUtils.getInstance().getCoin());
        String NickName = String.valueOf(SPUserUtils.getInstance().getNickName());
        String BatMsgNub = String.valueOf(SPUserUtils.getInstance().getBatMsgNub());
        // Shows the task center entry's right-hand part on each resume.
        task_center.showRight();
        boolean isBestNum = SPUserUtils.getInstance().isBestNum();
        mNickName.setText(NickName);
        mBatID.setText(BatMsgNub);
        // The special text style is applied only when isBestNum is true; the else case leaves the
        // current text color as it is.
        if (isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(mNickName);
            UserNameUtils.getInstance().setTextColorStyles(mBatID);
        }
        // A plus step of 0 shows the purple purchase prompt with the arrow visible, in white and
        // gray text. Any other value shows the plus_bg background, hides the arrow and uses gold
        // text.
        int plusStep = SPUserUtils.getInstance().getPlusStep();
        if (plusStep == 0) {
            plusLL.setBackgroundResource(R.drawable.pony_round_corner_10_purple);
            plus_title.setText(getResources().getString(R.string.joy_buy_plus_msg));
            plus_msg.setText(getResources().getString(R.string.open_plus_msg));
            plus_next.setVisibility(View.VISIBLE);
            UserNameUtils.getInstance().setTextColorWithe(plus_title);
            UserNameUtils.getInstance().setTextColorGray(plus_msg);
        } else {
            plusLL.setBackgroundResource(R.mipmap.plus_bg);
            plus_next.setVisibility(View.GONE);
            plus_title.setText(getResources().getString(R.string.is_joy_plus_title));
            long plusTime = SPUserUtils.getInstance().getPlusTime();
            String time = DateTime.getInstens().formaTimeYMD(plusTime);
            // The date from getPlusTime, formatted as year-month-day by formaTimeYMD, is
            // substituted into the vip_time_show format string.
            plus_msg.setText(String.format(getResources().getString(R.string.vip_time_show), time));
            UserNameUtils.getInstance().setTextColorGold(plus_title);
            UserNameUtils.getInstance().setTextColorGold(plus_msg);
        }
        String avatar = SPUserUtils.getInstance().getAvatar();
        // An empty or null avatar falls back to "5". After this the avatar is never empty, so the
        // next check always passes.
        if (TextUtils.isEmpty(avatar)) {
            avatar = String.valueOf(5);
        }
        if (!TextUtils.isEmpty(avatar)) {
            // Strips every double quote from the stored value, for example "\"12\"" becomes "12".
            avatar = avatar.replaceAll("\"", "");
            LogUtil.d(TAG, "the head is: " + avatar);
        }
        // The nickname is passed along with the avatar value so UserNameUtils has both when
        // drawing the avatar.
        UserNameUtils.getInstance().showAvatar(mAvatar, avatar, NickName, this);
        // The red dot on the general settings entry shows whenever haveNewVersion returns anything
        // other than 0.
        generalItem.showSettingRed(SPUserUtils.getInstance().haveNewVersion() != 0);
    }

    /**
     * The same ids get debounced listeners in PonyMeActivity_ViewBinding, which all forward here.
     * avatar_edit, base_avatar and base_nick_name share a single case.
     */
    @OnClick({R.id.my_billing, R.id.kefu_id, R.id.upload_app, R.id.setting_share, R.id.avatar_edit, R.id.base_avatar, R.id.base_nick_name, R.id.privacy_btn, R.id.plus_ll, R.id.task_center, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_btn:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, PonyMeSettingActivity.class));
                break;
            case R.id.kefu_id:
                // The dialog stays up until ResWithData, Error or dialogTimeOut dismisses it.
                DialogUtils.getInstence().showDialog(this, "");
                // The reply comes back asynchronously as CRC_GET_SUPPORT_USER_ACK in ResWithData.
                TcpRequestHelper.getInstance().getSupportUser();
                break;
            case R.id.upload_app:
                Intent it = new Intent(mActivity, ReceiptsPaymentsDetailsActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, it);
                break;
            case R.id.setting_share:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, ShareActivity.class));
                break;
            case R.id.avatar_edit:
            case R.id.base_avatar:
            case R.id.base_nick_name:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, PonyEditInfoActivity.class));
                break;
            case R.id.plus_ll:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, BatPlusActivity.class));
                break;
            case R.id.my_billing:
                Intent intent = new Intent(mActivity, GoogleBillingActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.iv_back:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * Replies that carry no data need no handling on this screen.
     */
    @Override
    public void ResNoData(String code, boolean isSuccess, Object extra) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the listener before dismissing so no late reply reaches a destroyed activity, and
        // a dialog left open by an unanswered request is dismissed.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
    }

    /**
     * Forwards pos to the shared UpdateRedListener with a first argument of 3, and does nothing
     * while no listener is registered.
     */
    public void RefreshSuperscript(int pos) {
        UpdateRedListener updateRedListener = UiChangeControlUtils.Companion.getUpdateRedListener();
        if (updateRedListener != null) {
            updateRedListener.updateRed(3, pos);
        }
    }

    /**
     * 显示安全红点
     */
    private void showSettingRed(NewSettingItem item) {
        boolean isChangeSecurity = SPCommonUtils.getInstance().getShowSecurityRed();
        // A false flag shows the red dot and a true flag hides it.
        if (!isChangeSecurity) {
            item.showSettingRed(true);
        } else {
            item.showSettingRed(false);
        }
    }

    /**
     * 显示常规红点
     */
    private void showGeneralRed(NewSettingItem item) {
        boolean isChangeGeneral = SPCommonUtils.getInstance().getGeneralRed();
        // Same rule as showSettingRed, but driven by getGeneralRed.
        if (!isChangeGeneral) {
            item.showSettingRed(true);
        } else {
            item.showSettingRed(false);
        }
    }

    @Override
    public void ResWithData(String code, Object data, Object extra) {
        // The handler changes views and starts an activity, so it is posted to the UI thread. Any
        // reply dismisses the loading dialog first, whatever its code.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            switch (code) {
                case NettyMsgUtils.CRC_GET_SUPPORT_USER_ACK:  //请求客服返回
                    // The cast relies on data being a ResSupportUser whenever the code is
                    // CRC_GET_SUPPORT_USER_ACK.
                    UsersMid.ResSupportUser resSupportUser = (UsersMid.ResSupportUser) data;
                    LogUtil.d(TAG, "---UsersMid.ResSupportUser---: " + resSupportUser);
                    // A uid of 0 is treated as no user returned, and only a network error toast is
                    // shown.
                    if (resSupportUser.getUc().getUid() != 0) {
                        // Saves the returned user locally as a friend record before the chat
                        // opens.
                        UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(resSupportUser.getUc(), 0));
                        // Finishes any ChatActivity already open before starting a new one with
                        // this user.
                        AppManager.getAppManager().finishActivity(ChatActivity.class);
                        Intent its = new Intent(this, ChatActivity.class);
                        // Remembers this uid; it is also sent to ChatActivity together with the
                        // avatar, the nickname and isSupport set to true.
                        SPUserUtils.getInstance().setMySupport(resSupportUser.getUc().getUid());
                        its.putExtra("QueryId", resSupportUser.getUc().getUid());
                        its.putExtra("avatar", resSupportUser.getUc().getAvatar());
                        its.putExtra("nickName", resSupportUser.getUc().getNickName());
                        its.putExtra("isSupport", true);
                        AppManager.getAppManager().simpleStartActivity(this, its);
                    } else {
                        toastShow(getResources().getString(R.string.network_error_info));
                    }
                    break;
                // Other reply codes only dismiss the dialog.
                default:
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object extra) {
        // Any error only closes the loading dialog, posted to the UI thread like ResWithData.
        runOnUiThread(() -> DialogUtils.getInstence().dismiss());
    }

    @Override
    public void dialogTimeOut() {
        // Called by DialogUtils when the loading dialog runs out of time. It dismisses the dialog
        // directly, without posting to the UI thread.
        DialogUtils.getInstence().dismiss();
    }
}
