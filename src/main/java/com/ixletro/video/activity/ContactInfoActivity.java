/*
 * Shows another user's profile and offers chat, report, avatar preview and two kinds of video call
 * from it. onCreate binds the views, registers this screen with MsgService under TAG and sends a
 * user-core request for the fid from the launching intent. The reply comes back through
 * ResWithData, which hands the userCore to loadUserData to fill the views and cache the user
 * through UserFriendsHelper. The stored userCore and userType then drive the click handlers. The
 * isCheck flag keeps repeated taps from starting more than one chat or call at a time.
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
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.utils.CountryUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UserNameUtils;
import com.ixletro.video.view.dialog.BackListDialog;
import com.ixletro.video.view.pop.GeneralPop;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * Acts both as a MsgService data listener, posting the handling of each server reply to the UI
 * thread, and as a UserFriendsHelper refresh callback.
 */
public class ContactInfoActivity extends MvpActivity implements MsgService.ResDataListener, UserFriendsHelper.IRefreshUserInfo {
    /**
     * constant definition
     */
    public static final String TAG = "ContactInfoActivity";


    /**
     * ui definition in xml
     */
    @BindView(R.id.model_show_iv)
    ImageView modelShowIv;
    @BindView(R.id.top_view)
    View topView;
    @BindView(R.id.model_avatar)
    ImageView modelAvatar;
    @BindView(R.id.model_name)
    TextView modelName;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.gender_iv)
    ImageView genderIv;
    @BindView(R.id.name_ll)
    LinearLayout nameLl;
    @BindView(R.id.regain_text)
    TextView regainText;
    @BindView(R.id.angle_list)
    RecyclerView angleList;
    @BindView(R.id.angle_ll)
    LinearLayout angleLl;
    @BindView(R.id.gift_list)
    RecyclerView giftList;
    @BindView(R.id.gift_ll)
    LinearLayout giftLl;
    @BindView(R.id.info_main)
    NestedScrollView infoMain;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.report_model_iv)
    ImageView reportModelIv;
    @BindView(R.id.call_model_iv)
    ImageView callModelIv;
    @BindView(R.id.call_video)
    LottieAnimationView callVideo;
    @BindView(R.id.MessageBtn)
    ImageView messageBtn;
    @BindView(R.id.interactive_ll)
    LinearLayout interactiveLl;
    @BindView(R.id.plus_icon_iv)
    ImageView plusIconIv;


    /**
     * other definition
     */
    private boolean isCheck;
    /**
     * Copied from the loaded user and stays -1 until loadUserData receives a non-null user; a
     * value of 1 makes both call handlers return without starting a call.
     */
    private int userType = -1;
    private BackListDialog backListDialog;
    private GeneralPop generalPop;
    /**
     * Null until the user-core reply arrives, and set back to null if that reply carries no user;
     * chat and call handlers treat null as uid 0 and stop, while the report handler passes 0
     * along.
     */
    private UsersMid.userCore userCore;
    /**
     * Read from the intent's "vip" extra and stored as 1 or 0 in the cached friend entry.
     */
    private boolean isVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取窗口特征
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The layout must be set before ButterKnife.bind, and binding must come before initDate,
        // which writes messageBtn visibility, and before setAnimation on callVideo.
        setContentView(R.layout.activity_contact_info_copy);
        // Registering under TAG before initDate sends the request lets the reply, whose tag must
        // contain TAG, reach ResWithData; onDestroy removes it with closeListener(TAG).
        MsgService.setDataListener(this, TAG);
        ButterKnife.bind(this);
        immersive();
        initDate();
        callVideo.setAnimation("call.zip");
    }

    @Override
    protected void initTheme() {
        super.initTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the tap guard each time the screen becomes visible again, for example after
        // returning from ChatActivity, whose path never schedules its own reset.
        isCheck = false;
    }

    /**
     * set the flag false after a period
     */
    private void restoreCheckState() {
        // Runs on the application's shared delay handler, so 3000 ms after a call starts isCheck
        // is cleared and the call buttons accept taps again.
        Iapplication.getInstance().getDelyHander().postDelayed(() -> isCheck = false, 3000);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @OnClick({R.id.MessageBtn, R.id.report_model_iv, R.id.model_show_iv, R.id.back_iv, R.id.call_model_iv, R.id.call_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plus_icon_iv:

                AppManager.getAppManager().simpleStartActivity(ContactInfoActivity.this, new Intent(ContactInfoActivity.this, BatPlusActivity.class));
                break;
            case R.id.MessageBtn://聊天
                // isCheck blocks a second chat launch while the first is opening; it is cleared
                // here only when the uid is missing, otherwise by onStart or Error.
                if (!isCheck) {
                    isCheck = true;
                    int uid = 0;
                    if (userCore != null) {
                        uid = userCore.getUid();
                    }
                    if (uid <= 0) {
                        toastShow(getResources().getString(R.string.user_information_query_failed));
                        isCheck = false;
                        return;
                    }
                    // Finishing any open ChatActivity first leaves only one chat screen once the
                    // new one starts.
                    AppManager.getAppManager().finishActivity(ChatActivity.class);
                    Intent No = new Intent(this, ChatActivity.class);
                    // ChatActivity receives the uid under "QueryId", together with the avatar and
                    // nickname from the loaded userCore.
                    No.putExtra("QueryId", uid);
                    No.putExtra("avatar", userCore.getAvatar());
                    No.putExtra("nickName", userCore.getNickName());
                    AppManager.getAppManager().simpleStartActivity(ContactInfoActivity.this, No);

                    Intent intent = new Intent(this, ChatActivity.class);
                }
                break;

            case R.id.report_model_iv:
                // Unlike chat and calls, reporting is not gated on a loaded user: a null userCore
                // sends guid 0 to ReportGroupActivity.
                int guid = 0;
                if (userCore != null){
                    guid = userCore.getUid();
                }
                Intent intent = new Intent(this, ReportGroupActivity.class);
                intent.putExtra("guid", guid);
                intent.putExtra("fromType", "user");
                AppManager.getAppManager().simpleStartActivity(ContactInfoActivity.this, intent);
                break;
            case R.id.model_show_iv:
                // The preview needs a non-empty avatar, and toHeadPreview further limits it to
                // values starting with http.
                if (userCore != null && !TextUtils.isEmpty(userCore.getAvatar())) {
                    toHeadPreview(userCore.getAvatar());
                }
                break;
            case R.id.back_iv:
                AppManager.getAppManager().simpleFinishActivity(ContactInfoActivity.this);
                break;
            case R.id.call_model_iv:
                checkConn();
                break;
            case R.id.call_video:
                checkCon();
                break;
        }
    }

    private void toHeadPreview(String head) {
        // Only values beginning with "http", which includes https, open the preview; any other
        // value, such as a relative path like img/a.png, is ignored.
        if (head.startsWith("http")) {
            Intent intent = new Intent(this, HeadPreviewActivity.class);
            intent.putExtra("avatar", head);
            AppManager.getAppManager().simpleStartActivity(ContactInfoActivity.this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * get the intent func and show UI
     */
    private void initDate() {
        Intent intent = getIntent();
        // The result code is set before any early return, so the caller receives 305 whether or
        // not the intent is usable.
        setResult(305);
        if (intent == null)
            return;
        int fid = intent.getIntExtra("fid", -1);
        isVip = intent.getBooleanExtra("vip", false);
        // A missing fid (-1) stops setup with no request sent, so the views stay empty and
        // userCore stays null; isVip has already been read above.
        if (fid == -1) {
            return;
        }
        // The message button is shown unless the launcher passes isShowSendMsg=false.
        boolean isShowSendMsg = intent.getBooleanExtra("isShowSendMsg", true);
        if (isShowSendMsg) {
            messageBtn.setVisibility(View.VISIBLE);
        } else {
            messageBtn.setVisibility(View.GONE);
        }
        LogUtil.d(TAG, "group switch is: " + 0);
        // Sends the user-core request; the answer arrives as CRC_GET_USER_CORE_ACK in ResWithData,
        // which calls loadUserData.
        TcpRequestHelper.getInstance().getUserCore(fid);
    }

    /**
     * check the network and start a call of type 0
     */
    private void checkCon() {
        // Checks run in the order network, userType, tap guard, uid, so an offline tap shows the
        // no-network toast even while a call is already starting.
        if (!NetworkUtils.isConnected()) {
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }
        // A userType of 1 ends the handler without any toast.
        if (userType == 1) {

            return;
        }
        // The guard is set before startCallVideo and cleared by restoreCheckState 3000 ms later,
        // or at once by Error, so a quick double tap starts a single call.
        if (!isCheck) {
            isCheck = true;
            int uid = 0;
            if (userCore != null) {
                uid = userCore.getUid();
            }
            if (uid <= 0) {
                toastShow(getResources().getString(R.string.user_information_query_failed));
                isCheck = false;
                return;
            }
            RtcEngineManager.getRtcEngineManager().setContext(this);
            // The fifth argument is the only difference from checkConn (0 here, 1 there); userType
            // is passed through as loaded.
            RtcEngineManager.getRtcEngineManager().startCallVideo(uid, userCore.getNickName(), userCore.getAvatar(), userType, 0, "");
            restoreCheckState();
        }
    }

    /**
     * check the network and start a call of type 1
     */
    private void checkConn() {
        // Same sequence as checkCon, reached from call_model_iv instead of call_video.
        if (!NetworkUtils.isConnected()) {
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }
        if (userType == 1) {
            return;
        }
        if (!isCheck) {
            isCheck = true;
            int uid = 0;
            if (userCore != null) {
                uid = userCore.getUid();
            }
            if (uid <= 0) {
                toastShow(getResources().getString(R.string.user_information_query_failed));
                isCheck = false;
                return;
            }
            RtcEngineManager.getRtcEngineManager().setContext(this);
            // Passes 1 as the fifth argument where checkCon passes 0.
            RtcEngineManager.getRtcEngineManager().startCallVideo(uid, userCore.getNickName(), userCore.getAvatar(), userType, 1, "");
            restoreCheckState();
        }
    }

    /**
     * load user info
     *
     * @param user UserBean
     */
    public void loadUserData(UsersMid.userCore user) {
        LogUtil.d(TAG, "loadUserData start searchUserInfoBean:" + user);
        // The field is assigned before the null check, so a reply without a user clears any
        // previously loaded userCore and later chat or call taps report a query failure.
        this.userCore = user;
        // The loading dialog is dismissed on both the null path and the normal path.
        DialogUtils.getInstence().dismiss();
        if (user == null) {
            LogUtil.e(TAG, "search user is null");
            return;
        }
        userType = user.getUserType();
        int userStatus = user.getUserStatus();
        String userName = user.getNickName();
        // An empty nickname falls back to "bat" before TextVUtils adjusts it by userStatus; the
        // result is both displayed and passed to showAvatar.
        userName = TextUtils.isEmpty(userName) ? "bat" : userName;
        userName = TextVUtils.showNickName(this, userName, userStatus);
        modelName.setVisibility(View.VISIBLE);
        modelName.setText(userName);
        //显示用户所在国家
        String country = CountryUtils.Companion.getCountryName(this, user.getCountry());
        // regainText shows the country name resolved from the user's country value.
        regainText.setText(country);
        String head = "";
        // An empty avatar is replaced by a fixed fallback string, so head can only be empty below
        // when the avatar consisted solely of double-quote characters.
        if (TextUtils.isEmpty(user.getAvatar())){
            head = String.valueOf(5);
        }else {
            head = user.getAvatar();
        }
        if (!TextUtils.isEmpty(head)) {
            // Strips every double quote, so a value like "\"abc.jpg\"" becomes abc.jpg.
            head = head.replaceAll("\"", "");
            LogUtil.d(TAG,"the head is: " + head);
        }
        if (!TextUtils.isEmpty(head)) {
            // The large image loads only for a non-empty head, while showAvatar below is called
            // either way.
            Glide.with(this).load(head).into(modelShowIv);
        }
        UserNameUtils.getInstance().showAvatar(modelAvatar, head, userName, ContactInfoActivity.this);
        // Each successful load writes the user to the friends cache, with isVip stored as 1 or 0.
        UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(user, isVip?1:0));
    }

    /**
     * error UI func
     *
     * @param date the message to show
     */
    public void error(String date) {
        // Closes the loading dialog before showing the message, as loadUserData does on success.
        DialogUtils.getInstence().dismiss();
        ToastShow(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the dialog and popup references, and unregisters from
        // UserFriendsHelper and from MsgService under the same TAG used in onCreate.
        if (backListDialog != null) {
            backListDialog.dismissDialog();
            backListDialog = null;
        }
        UserFriendsHelper.getSingleton().removeRefreshUserInfo();
        MsgService.closeListener(TAG);
        if (generalPop != null) {
            generalPop.dismissPop();
            generalPop = null;
        }
    }

    @Override
    public void ResNoData(String funcName, boolean clear, Object tag) {
        // A reply without data only closes the loading dialog; isCheck is not reset here.
        runOnUiThread(() -> DialogUtils.getInstence().dismiss());
    }

    @Override
    public void ResWithData(String funcName, Object Data, Object tag) {
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            // Replies are handled only when their tag contains TAG; any other reply is logged as
            // an error after the loading dialog has been dismissed.
            if (tag.toString().contains(TAG)) {
                switch (funcName) {
                    case NettyMsgUtils.CRC_GET_USER_CORE_ACK:
                        //request to server success
                        try {
                            // A cast or extraction failure is caught and printed, so a malformed
                            // reply leaves the previous userCore in place.
                            UsersMid.ResUserCore resUserCore = (UsersMid.ResUserCore) Data;
                            UsersMid.userCore uc = resUserCore.getUc();
                            loadUserData(uc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case NettyMsgUtils.RESPOND_P2P_ROOM: {
                        // Data must be an Integer here; a state of 0 shows the in-the-call toast,
                        // and any other value does nothing.
                        int state = (Integer) Data;
                        if (state == 0) {
                            ToastShow(getResources().getString(R.string.in_the_call));
                        }
                        break;
                    }
                }
            } else {
                LogUtil.e(TAG, "impl ResWithData listener error in " + TAG);
            }
        });
    }

    @Override
    public void Error(int errorCode, String errorMsg, Object funcName) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + errorMsg);
            ToastShow(errorMsg);
            // Any server error shows its message and clears the tap guard, so the user can retry a
            // chat or call at once instead of waiting 3000 ms.
            isCheck = false;
        });
    }

    @Override
    public void refreshUserInf() {
        runOnUiThread(() -> {
        });
    }

    private void immersive() {

        // From Lollipop on, the status bar is made transparent and the layout flags let content
        // extend under it; older versions use a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The two flags are OR-ed into the current decor flags so other visibility settings
            // are kept.
            int flags = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
