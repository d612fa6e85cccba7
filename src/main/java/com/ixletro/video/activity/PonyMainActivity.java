/*
 * Hosts the four-tab main screen shown after login and runs the socket session, version-update and
 * auto-match logic behind it. onCreate binds the views, registers this activity with MsgService,
 * UiChangeControlUtils and NetworkChangeReceiver, builds the tabs through toggleTabItemIcon, and
 * then checkInitIntent either reconnects and syncs time or requests the startup data. Socket
 * replies to ResNoData, ResWithData and Error are posted to the UI thread, and the first two act
 * only when their session tag contains TAG; connection retries share the connect_timeout_time
 * counter with ConnectRunnable. A newer server version opens ForceUpdateDialog, whose update path
 * binds DownLoadService and downloads or installs the APK, passing through the unknown-sources
 * settings when install permission is missing. A one-second Timer counts down to an automatic
 * match request, and onDestroy unregisters listeners, cancels timers and pending runnables and
 * unbinds the service.
 */
package com.ixletro.video.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.Setting;
import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.ixletro.data.sql.sqlhelper.TempChatListHelper;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserKeyUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TextVUtils;
import com.ixletro.video.AutoMatchListener;
import com.ixletro.video.AvatarChangeListener;
import com.ixletro.video.CallPageListener;
import com.ixletro.video.CardItemClickListener;
import com.ixletro.video.FeedChangeListener;
import com.ixletro.video.R;
import com.ixletro.video.UpdateRedListener;
import com.ixletro.video.UploadDownloadListener;
import com.ixletro.video.VersionUpdateListener;
import com.ixletro.video.activity.camera.VideoInfoShowActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.bean.ApkBean;
import com.ixletro.video.bean.BatCardViewBean;
import com.ixletro.video.billing.ui.GoogleBillingActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.fragment.ChatFragment;
import com.ixletro.video.fragment.MatchFragment;
import com.ixletro.video.netty.CheckServerConnectState;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.receiver.NetworkChangeReceiver;
import com.ixletro.video.service.DownLoadService;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.tempchat.ui.fragment.PonyLiveMainFragment;
import com.ixletro.video.utils.AppVersionUtils;
import com.ixletro.video.utils.DownloadUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.video.view.TabItem;
import com.ixletro.video.view.dialog.ForceUpdateDialog;
import com.ixletro.video.view.dialog.GeneralDialog;
import com.ixletro.video.view.pop.HomePop;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class PonyMainActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener, AvatarChangeListener,
        UpdateRedListener, NetworkChangeReceiver.INetworkChange, FeedChangeListener, CallPageListener, VersionUpdateListener
        , UploadDownloadListener, AutoMatchListener, CardItemClickListener{

    public static final String TAG = "PonyMainActivity";
    /**
     * Download URL from the latest version response; startUpdate, the dialog's update callback and
     * a pending download started in onServiceConnected all read it.
     */
    private String apkUrl = "";
    /**
     * Tabs in the fixed order that toggleTabItemIcon adds them: live, match, history, chat
     * (indices 0 to 3). Each tab view's tag holds its index, so a click maps straight back to this
     * list.
     */
    private List<TabItem> mFragmentList;
    private ChatFragment mChatFragment;
    private MatchHistoryFragment matchHistoryFragment;
    private PonyLiveMainFragment ponyLiveMainFragment;
    private MatchFragment matchFragment;
    /**
     * Set when checkInitIntent has already sent syncTime, so the next "success" reply only clears
     * the flag instead of syncing a second time.
     */
    private boolean mSyncTimeResult;
    /**
     * Guards checkNotificationState so the notification prompt is built at most once for each
     * instance of this activity.
     */
    private boolean checkNotifyShow;
    private GeneralDialog mGeneralDialog;
    /**
     * Holds the connect-timeout runnable that is posted with a 6000 ms delay to the shared delay
     * handler; onDestroy sets it to null, which ConnectRunnable reads as "stop retrying".
     */
    private SoftReference<ConnectRunnable> softConnectRunnable;
    private ForceUpdateDialog updateDialog;
    /**
     * False when createDownFile reports that the APK is already on disk, in which case the update
     * paths install it instead of downloading again.
     */
    private boolean isDownload = true;
    /**
     * Directory that the APK is downloaded into; the file name inside it comes from
     * DownloadUtils.getNameFromUrl(apkUrl).
     */
    private String localPath;
    /**
     * APK path saved before the unknown-sources settings screen is opened with request 3296, so
     * onActivityResult can install it when the user returns.
     */
    private String installPath = "";
    /**
     * Time of the last back press; onKeyDown compares against it to require two presses within
     * 2000 ms.
     */
    private long mLastBackTime = 0;
    private HomePop homePop;
    /**
     * Index of the tab currently shown, or -1 before the first switchContent call; switchContent
     * uses -1 to show the first tab without hiding anything.
     */
    private int oldIndex = -1;
    /**
     * Counts reconnect attempts made by Error(499) and ConnectRunnable; retries continue while it
     * is at most 4, so five attempts (0 to 4) are made before the IP index is reset to 0.
     */
    private int connect_timeout_time;
    /**
     * Delay in milliseconds before CheckServerConnectState runs after a time-sync request; it is
     * cancelled when the sync reply "66678a0f" arrives.
     */
    private final int REQUEST_TIME_OUT=9000;
    /**
     * True while the chat list is in long-click selection mode; switchTitle uses it to clear that
     * selection when another tab is opened.
     */
    private boolean isChatLongClick = false;

    private DownLoadService mDownLoadService;
    private DownLoadServiceConnection mDownLoadServiceConnection;
    // An update asked for before the download service was bound starts once it is.
    private boolean isDownloadPending;

    @BindView(R.id.addTab)
    LinearLayout addTab;

    /**
     * Coin row in the header; onCreate makes a click on it open GoogleBillingActivity.
     */
    @BindView(2131362437)
    LinearLayout llCoin;

    @BindView(R.id.pony_coin_text)
    TextView ponyCoinText;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatmain);
        // Views must be bound before anything below touches llCoin or addTab, so this call has to
        // stay right after setContentView.
        ButterKnife.bind(this);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }

        Utils.getInstance().checkAutoTime();

        // All listeners are registered before checkInitIntent sends any socket request, so the
        // replies to those requests can reach this activity.
        MsgService.setDataListener(this,TAG);
        UiChangeControlUtils.Companion.setVersionUpdateListener(this);
        UiChangeControlUtils.Companion.setFeedListener(this);
        UiChangeControlUtils.Companion.setCallPageListener(this);
        UiChangeControlUtils.Companion.setAvatarChangeListener(this);
        UiChangeControlUtils.Companion.setUpdateRedListener(this);
        UiChangeControlUtils.Companion.setUploadDownloadListener(this);
        UiChangeControlUtils.Companion.setAutoMatchListener(this);
        UiChangeControlUtils.Companion.setCardItemClickListener(this);

        NetworkChangeReceiver.setmINetworkChange(this);
        // Must exist before checkInitIntent, which may post this runnable as the connect timeout.
        softConnectRunnable = new SoftReference<>(new ConnectRunnable());

        // Builds the tab list and fragments before checkInitIntent, because networkChange and the
        // message-count updates read mChatFragment and mFragmentList.
        initTabItemData();
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        SPCommonUtils.getInstance().putIsRegisted(true);
        Intent mInitIntent = getIntent();
        // The login screen is finished here so that backing out of the main screen cannot return
        // to it.
        AppManager.getAppManager().finishActivity(PonyLoginActivity.class);
        // Reads the login extras from the launching intent and picks between reconnecting and
        // requesting the startup data; see checkInitIntent.
        checkInitIntent(mInitIntent);

        // Called on every creation, so split files left over from an earlier session are removed
        // each time the main screen starts.
        UserSplitFileHelper.getInstence().deleteAllFile();

        Intent intent = getIntent();
        if (intent != null) {
            int from = intent.getIntExtra("from", 1);
        }

        // AppManager starts the purchase screen; the balance shown here is refreshed again in
        // onResume once that screen closes.
        llCoin.setOnClickListener(v->{
            Intent payIntent = new Intent(mActivity, GoogleBillingActivity.class);
            AppManager.getAppManager().simpleStartActivity(mActivity, payIntent);
        });

        // Starts the 20-second auto-match countdown unless the stored auto-match count is already
        // 1.
        startAutoMatchTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // The extras below are expected from a notification tap that brings this activity back to
        // the front.
        boolean reshow_unreadnum = intent.getBooleanExtra("reshow_unread_num", false);
        int chat_type = intent.getIntExtra("chat_type", 0);//单聊 1   群聊 2
        int offline_num = intent.getIntExtra("unread_offline_msg_num", 0);
        int queryId = intent.getIntExtra("fid", -1);
        LogUtil.d(TAG, "onCreate::reshow_unread_num is: " + reshow_unreadnum + " and offline num is: " + offline_num +
                " and chat_type is: " + chat_type +" and queryid is : "+queryId);
        // Only chat_type 1 does anything; type 2 and any other value leave the counts and
        // notifications untouched.
        if (reshow_unreadnum && chat_type != 2) {
            if (chat_type == 1) {//msg
                int unreadMsgNum = ChatActivity.mRecevierMsgNum;
                LogUtil.d(TAG, "show unread num is: " + unreadMsgNum);
                // Messages counted while ChatActivity was running are added to the offline count;
                // for example, 3 received plus 2 offline gives 5 unread, which is written to the
                // conversation with id fid.
                unreadMsgNum = unreadMsgNum + offline_num;
                // The static counter is reset only when something was written, so a zero total
                // leaves the database row alone.
                if (unreadMsgNum > 0) {
                    TempChatListHelper.getSingleton().SetUnreadToCount(queryId, unreadMsgNum);
                    ChatActivity.mRecevierMsgNum = 0;
                }
                // The notification for this conversation is cleared even when the unread total is
                // 0.
                NotifyUtils.getInstance().clearNotification(queryId);
            }
        }
    }

    /*
    初始化底部tab
     */
    private void initTabItemData(){
        // Fresh fragment instances are created for each tab; toggleTabItemIcon then wraps them in
        // TabItems in the fixed live, match, history, chat order.
        mFragmentList = new ArrayList<>();
        mChatFragment = new ChatFragment();
        matchHistoryFragment = new MatchHistoryFragment();
        ponyLiveMainFragment = new PonyLiveMainFragment();
        matchFragment = new MatchFragment();
        // Index 1 is the match tab, so that tab is the one shown first when the screen opens.
        toggleTabItemIcon(1);
        // The chat fragment reports entering and leaving long-click mode through this listener,
        // which keeps isChatLongClick up to date.
        mChatFragment.setOnChatLongClickListener(onChatLongClickListener);
    }

    /**
     * 启动底部的第index个Fragment
     * @param index
     */
    public void switchContent(int index) {
        try {
            // Index 4 decides its red point from the security flag: the point is shown while
            // getShowSecurityRed() is false and hidden once it is true.
            if (index == 4) { //个人中心红点逻辑
                if (!SPCommonUtils.getInstance().getShowSecurityRed()) {
                    showRedPoint(index, true);
                } else {
                    showRedPoint(index, false);
                }
            }
            // A single transaction hides the old tab and shows the new one, so both changes are
            // applied together.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Switching to a different tab hides the old fragment, shows the new one and unchecks
            // the old tab view; picking the current tab again changes no visibility and only
            // re-checks it.
            if (index != oldIndex && oldIndex != -1) {
                transaction.hide(mFragmentList.get(oldIndex).getFragment());
                transaction.show(mFragmentList.get(index).getFragment());
                mFragmentList.get(oldIndex).setChecked(false);
            } else if (oldIndex == -1) {
                transaction.show(mFragmentList.get(index).getFragment());
            }
            mFragmentList.get(index).setChecked(true);
            // commitAllowingStateLoss lets a switch that runs after the state has been saved go
            // through instead of throwing.
            transaction.commitAllowingStateLoss();
            oldIndex = index;
            LogUtil.d(TAG, "switchContent::index is:" + index);

            // Runs after oldIndex is updated, so a pending chat selection is cleared whenever the
            // new tab is not the chat list.
            switchTitle(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到非聊天页时，取消聊天列表的长按选择状态
     *
     * @param position
     */
    private void switchTitle(int position) {
        // The check uses the fragment type rather than an index, so it still holds if the tab
        // order changes.
        if (!(mFragmentList.get(position).getFragment() instanceof ChatFragment)) {
            if (isChatLongClick && mChatFragment != null) {
                mChatFragment.clearCheckedList();
                mChatFragment.resetList();
                mChatFragment.setLongClick(false);
            }
        }
    }

    /**
     * 通知更新未读消息的数量,并改变消息tab上显示的未读消息数量
     *
     * @param tabIndex: 消息页的index
     * @param msgCount: 未读消息的数量
     */
    public void updateMsgCount(final int tabIndex, final int msgCount) {
        LogUtil.d(TAG, "updateMsgCount" + " tabIndex:" + tabIndex + " msgCount:" + msgCount);
        // The tab view is changed on the UI thread because this method is also reached from socket
        // callbacks and delayed handler tasks.
        runOnUiThread(() -> {
            if (mFragmentList != null && mFragmentList.get(tabIndex) != null) {
                mFragmentList.get(tabIndex).setNewMsgCount(msgCount);
            }
        });

        // While the app is in the background the launcher badge is set to 0, whatever msgCount is.
        if (Iapplication.getInstance().isRunInBackground) {
            Utils.getInstance().setBadgeCount(0, false);
        }
    }

    /**
     * 在底部Tab上面显示红点
     *
     * @param index: tab的索引
     * @param isShow: true:显示红点, false:不显示红点
     */
    public void showRedPoint(final int index, final boolean isShow) {
        // Posted to the UI thread for the same reason as updateMsgCount; the empty-list check
        // covers calls made after onDestroy has cleared the list.
        runOnUiThread(() -> {
            if (mFragmentList != null && !mFragmentList.isEmpty() && mFragmentList.get(index) != null) {
                mFragmentList.get(index).showRedPoint(isShow);
            }
        });
    }


    /**
     * Asks the user to enable notifications when the system reports them as disabled; the prompt
     * is skipped for good after the user picks cancel once.
     */
    private void checkNotificationState() {
        try {
            // This flag is set only by the cancel button below, so once the user declines, the
            // prompt never appears again.
            boolean isShowOpenNotify = SPCommonUtils.getInstance().isShowOpenNotify();
            LogUtil.d(TAG, "checkNotificationState::showOpenNotify is: " + isShowOpenNotify);
            if (isShowOpenNotify) {
                return;
            }
            if (checkNotifyShow) {
                return;
            }
            checkNotifyShow=true;
            // The map must hold "is_enable" as a Boolean and "import_value" as an Integer; a
            // missing key makes unboxing throw, which the outer catch swallows, and then no dialog
            // is shown.
            HashMap<String,Object>map= NotifyUtils.getInstance().getNotifyStatus();
            boolean isEnable= (boolean) map.get("is_enable");
            int importance= (int) map.get("import_value");
            LogUtil.d(TAG, "Build.VERSION.SDK_INT is: " + Build.VERSION.SDK_INT + " and enable is: " + isEnable +
                    " and importance is: " + importance);

            if (! isEnable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PonyMainActivity.this);
                View view = LayoutInflater.from(PonyMainActivity.this).inflate(R.layout.open_notify_view, null);
                TextView mViewOpen = view.findViewById(R.id.open);
                TextView mViewCancel = view.findViewById(R.id.cancel);
                builder.setView(view);
                // Not cancelable, so the user has to answer with one of the two buttons rather
                // than dismissing it by pressing back.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                if (mViewOpen != null) {
                    mViewOpen.setOnClickListener(v -> {
                        try {
                            NotifyUtils.getInstance().goToSetNotifyToShow(this);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                if (mViewCancel != null) {
                    mViewCancel.setOnClickListener(v -> {
                        // Only cancel stores the decline; opening the settings does not, so the
                        // prompt can come back on a later launch if notifications are still off.
                        SPCommonUtils.getInstance().putIsShowOpenNotify(true);
                        dialog.dismiss();
                    });
                }
                // The window background is made transparent so only the inflated layout's own
                // background is visible.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the startup path from the login extras check_pass_code and need_auto_login together
     * with the current network state.
     */
    private void checkInitIntent(Intent mInitIntent) {
        if (mInitIntent == null) {
            LogUtil.d(TAG, "checkInitIntent::intent is null");
            return;
        }
        boolean check_password = mInitIntent.getBooleanExtra("check_pass_code", false);
        boolean need_auto_login = mInitIntent.getBooleanExtra("need_auto_login", false);
        LogUtil.d(TAG, "checkInitIntent::check passcode is: " + check_password + " and need_auto_login is: " + need_auto_login);

        if (NetworkUtils.isConnected()) {
            refreshConnectState(1, "PonyMainActivity_checkInitIntent_1");
            // Auto login runs only when need_auto_login is true and check_pass_code is false;
            // every other combination takes the else branch below.
            if (!check_password && need_auto_login) {
                // When the TCP link is down, a new connection is started with the saved IP index,
                // and ConnectRunnable is armed 6000 ms later as the timeout; a "success" reply
                // removes it.
                if (!ServiceHandler.getInstance().tcpServerIsOk("PonyMainActivity_checkInitIntent")) {
                    LogUtil.d(TAG, "need reconnect tcp server");
                    int connect_ip_index = SPCommonUtils.getInstance().getCurrentConnectIPIndex();
                    ServiceHandler.getInstance().startNewApiService("PonyMainActivity_begin login", connect_ip_index);
                    LogUtil.d(TAG, "startApp::network ok and wait connect and currentConnectIPIndex is: " + connect_ip_index);
                    Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                } else {
                    LogUtil.d(TAG, "checkInitIntent::begin request init time");
                    LogUtil.d(TAG, "double check connect state in p three");
                    // The result is kept so the "success" reply that follows does not send a
                    // second time sync.
                    mSyncTimeResult = TcpRequestHelper.getInstance().syncTime();
                    // The watchdog is removed before it is posted again, so at most one
                    // CheckServerConnectState is pending; the sync reply cancels it.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                    Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), REQUEST_TIME_OUT);
                }
            } else {
                // Without auto login the startup data is requested right away, but only while the
                // stored auto-login flag is false.
                SPCommonUtils.getInstance().putWelcomeInit(false);
                refreshConnectState(2, "PonyMainActivity_checkInitIntent_1");
                checkNotificationState();
                boolean autoLogin = SPCommonUtils.getInstance().getNeedAutoLogin(false);
                LogUtil.d(TAG, "checkInitIntent::needAutoLogin:" + autoLogin);
                if (!autoLogin) {
                    LogUtil.d(TAG, "checkInitIntent::request contact list");
                    TcpRequestHelper.getInstance().getDialogInfo();
                    TcpRequestHelper.getInstance().getChoosePrice();
                    TcpRequestHelper.getInstance().getPlusInfo();
                    TcpRequestHelper.getInstance().checkVersion();
                    TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
                } else {
                    LogUtil.d(TAG, "checkInitIntent::no need request contact list");
                }
            }
        } else {
            // Offline: the chat fragment is told the network is down, and no socket request is
            // sent.
            LogUtil.d(TAG, "checkInitIntent::no network");
            networkChange(false);
            refreshConnectState(2, "PonyMainActivity_checkInitIntent_2");
        }
        // Runs on every path, including offline, so messages that failed to send have their state
        // checked at each start.
        handleSendFailMsg();
    }

    /**
     * Sends the user back to the login screen with code 3 and finishes this activity; Error calls
     * it for error code 205.
     */
    private void startRegisterActivity() {
        Intent mIntent = new Intent(this, PonyLoginActivity.class);
        mIntent.putExtra("code", 3);
        AppManager.getAppManager().simpleStartActivity(this, mIntent);
        AppManager.getAppManager().simpleFinishActivity(this);
        LogUtil.d(TAG, "startRegisterActivity is end!");
        // The listener is removed last so no further socket replies are delivered to the finished
        // activity.
        MsgService.closeListener(TAG);
    }

    private void handleSendFailMsg() {
        try {
            LogUtil.d(TAG, "======handleSendFailMsg======");
            TempChatMessageHelper.getSingleton().checkSendFailMsgState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 网络状态发生变化监听回调
     */
    @Override
    public void networkChange(boolean isok) {
        if (mChatFragment != null) {
            mChatFragment.refreshNetworkState(isok);
        }
    }

    /**
     * 监听返回功能键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed, so the activity is never finished by the back key.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            long mNowTime = System.currentTimeMillis();
            // A second press within 2000 ms sends the user to the home screen; for example,
            // presses at 10000 and 11500 ms (a gap of 1500) go home, while a second press at 13000
            // only shows the toast again and stores 13000.
            if (mNowTime - mLastBackTime < 2000) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                // An ACTION_MAIN/CATEGORY_HOME intent moves the app to the background while this
                // activity stays alive.
                AppManager.getAppManager().simpleStartActivityNotSetFlag(this, intent);
                AppManager.isStartActivity = false;
                return true;
            }
            // The first press only records the time and shows the "press again to exit" toast.
            mLastBackTime = mNowTime;
            toastShow(getResources().getString(R.string.two_exit));
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotifyUtils.getInstance().destroyNotify();
        MsgService.closeListener(TAG);
        UiChangeControlUtils.Companion.closeVersionUpdateListener();
        NetworkChangeReceiver.removeListener();

        if (updateDialog != null) {
            updateDialog.dismissDialog();
            updateDialog = null;
        }
        // Removes a pending connect timeout, and the null reference then tells any ConnectRunnable
        // already running to stop retrying.
        if (softConnectRunnable != null && softConnectRunnable.get() != null) {
            Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
            softConnectRunnable = null;
        }
        if (mGeneralDialog != null) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
        // The list is cleared and set to null so showRedPoint and updateMsgCount calls that arrive
        // late do nothing; initViewWithTheme rebuilds it when it is null.
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        mFragmentList = null;
        mChatFragment = null;
        matchHistoryFragment = null;
        ponyLiveMainFragment = null;
        matchFragment = null;
        if (homePop != null) {
            homePop.dismissPop();
            homePop = null;
        }
        destroyAutoMatchTimer();
        // The service's listener is detached before unbinding so no install callbacks reach this
        // activity.
        if (mDownLoadService != null) {
            mDownLoadService.removeListener();
        }
        // unbindService throws if the connection was never bound, which the catch absorbs.
        if (mDownLoadServiceConnection != null) {
            try {
                unbindService(mDownLoadServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cached coin value is shown at once; the balance request's CRC_GET_BALANCE_ACK reply
        // then overwrites it with the server value.
        TcpRequestHelper.getInstance().getBalance();

        ponyCoinText.setText(SPUserUtils.getInstance().getCoin());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the unknown-sources settings screen opened from
            // onRequestPermissionsResult; if the user does not return RESULT_OK, a toast is shown
            // and after 1000 ms every activity is finished and the process is killed.
            case 0x18f:
                if (resultCode != RESULT_OK) {
                    LogUtil.d(TAG, "cancel install");
                    ToastShowLongTime(getResources().getString(R.string.install_cancel));
                    Handler handler = new Handler(getMainLooper());
                    handler.postDelayed(() -> {
                        AppManager.getAppManager().finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }, 1000);
                }
                break;
            // Result of the unknown-sources screen opened by startUpdate or applyPermission; the
            // saved installPath is installed whatever the result code is.
            case 3296:
                AppVersionUtils.Companion.installApk(this, installPath);
                break;
        }
    }

    @Override
    public void ResNoData(String action, boolean isProcessThread, Object obj) {
        // The reply may come from a non-UI thread, so all handling is posted to the UI thread.
        runOnUiThread(() -> {
            // Only replies whose session object contains TAG are handled; every request made here
            // passes TAG or TAG plus a suffix, so replies to other screens' requests are ignored.
            if (obj.toString().contains(TAG)) {
                switch (action) {
                    case "reconnect_server": { //reconnect server
                        // Ignored while the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        refreshConnectState(1, "PonyMainActivity_ResNoData_1");
                        break;
                    }

                    case "success": {
                        // The connection is up, so the pending connect timeout is removed before
                        // any time sync is sent.
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                        try {
                            LogUtil.d(TAG, "CONNECT_TCP_SUCCESS");
                            // If checkInitIntent has not already synced, the sync is sent now and
                            // the 9000 ms watchdog is armed again; otherwise the flag is only
                            // cleared, so the next connection syncs normally.
                            if (!mSyncTimeResult) {
                                TcpRequestHelper.getInstance().syncTime();
                                Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                                Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), REQUEST_TIME_OUT);
                            } else {
                                mSyncTimeResult = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case "56789012": {
                        // For this reply an auto-login request is sent and its boolean result is
                        // only written to the log.
                        LogUtil.d(TAG, "do request auto login by reset DC and result is: " + TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SET_SESSION_INFO"));
                        break;
                    }

                    case NettyMsgUtils.CRC_RES_AUTO_LOGIN:
                    case "90000004": {
                        // Both login replies share this branch; it refreshes the connection state
                        // and, unless the auto-login flag is set, fetches the startup data, which
                        // here also includes the product switch list of type 1.
                        refreshConnectState(2, "PonyMainActivity_ResNoData_2");
                        //判断如果是自动登录，则不on_off_product
                        if (!SPCommonUtils.getInstance().getNeedAutoLogin(false)) {
                            TcpRequestHelper.getInstance().getDialogInfo();
                            TcpRequestHelper.getInstance().getChoosePrice();
                            TcpRequestHelper.getInstance().getPlusInfo();
                            TcpRequestHelper.getInstance().getOnOffProducts(1);//获取上架按钮
                            TcpRequestHelper.getInstance().checkVersion();
                            TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
                        }
                        // Runs whether or not the data was fetched.
                        SPCommonUtils.getInstance().putWelcomeInit(false);
                        break;
                    }

                    case "66678a0f": {
                        LogUtil.d(TAG, "===CRC_SYNC_TIME_ACK===");
                        // The reply arrived in time, so the connect-state watchdog posted with
                        // REQUEST_TIME_OUT is cancelled.
                        CheckServerConnectState.cancelRunable();
                        LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::sync time success");
                        // The auto-login flag is cleared before auto login is requested again; if
                        // that request returns false, requestDC is called with this screen's tag
                        // instead.
                        TcpRequestHelper.getInstance().setAutoLogin(false);
                        if (!TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SYNC_TIME_ACK")) {
                            LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::do request auto login error after request sync time");
                            TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK");
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String action, Object obj, Object sessionObj) {
        runOnUiThread(() -> {
            // Handled only when the session object contains TAG, as in ResNoData.
            if (sessionObj.toString().contains(TAG)) {
                switch (action) {
                    case NettyMsgUtils.CRC_RES_DIALOGS: {
                        LogUtil.d(TAG, "CRC_RES_DIALOGS:dialog is obtained");
                        //  初始化未读消息数量
                        int old_unreadmsg_count = Utils.getInstance().getAllUnReadMsgCount();
                        // notify_unread and msg_unread must be present as Integers or unboxing
                        // throws; both are only logged, and the tab badge uses the locally stored
                        // count instead.
                        HashMap<String, Object> mResultMap = (HashMap<String, Object>) obj;
                        int notify_unread = (int) mResultMap.get("notify_unread");
                        int msg_unread = (int) mResultMap.get("msg_unread");
                        LogUtil.d(TAG, "init bottom unread msg count msg unread is " + msg_unread +
                                " notify unread is: " + notify_unread);
                        LogUtil.d(TAG, "old_unreadmsg_count: " + old_unreadmsg_count);
                        // After a 1000 ms delay the chat tab (index 3) shows the unread count read
                        // before the delay, and the push token is sent again if one is stored.
                        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                            updateMsgCount(3, old_unreadmsg_count);
                            String push_token = SPUserKeyUtils.getInstance().getPushToken();
                            LogUtil.d(TAG, "CRC_RES_DIALOGS::double check push token present: " + !TextUtils.isEmpty(push_token));
                            if (!TextUtils.isEmpty(push_token)) {
                                TcpRequestHelper.getInstance().pushToken();
                            }
                        }, 1000);
                        break;
                    }

                    // Version reply: the URL and the notes are stored, and the language check
                    // picks the Chinese notes for zh-CN and the English notes otherwise.
                    case "97778c19": {
                        final Setting.Res_version versionInfo = (Setting.Res_version) obj;
                        final int isMandatoryUpdate = versionInfo.getIsMandatoryUpdate();
                        apkUrl = versionInfo.getUrl();
                        String msg = TextVUtils.isLanguage(this, "zh-CN")?versionInfo.getVersionInfo():versionInfo.getVersionInfoEnglish();
                        final int currentVersionCode = AppVersionUtils.Companion.getVersionCode(this);
                        LogUtil.d(TAG, "CRC_RES_VERSION::versionInfo:" + versionInfo
                                    + "==>versionCode:" + versionInfo.getVersionCode() + " current version:" + currentVersionCode);
                        // An update is offered only when the server code is higher; for example,
                        // 12 against an installed 10 shows the dialog, while 10 against 10 stores
                        // 0 as the new version.
                        if (versionInfo.getVersionCode() > currentVersionCode) {
                            SPUserUtils.getInstance().setNewVersion(versionInfo.getVersionCode());
                            if (matchFragment != null) {
                                matchFragment.showRedTips();
                            }
                            // The service is bound as soon as an update exists, so it is usually
                            // connected before the user taps update in the dialog.
                            bindDownLoadService();
                            // create file to os download
                            ApkBean apkBean = AppVersionUtils.Companion.createDownFile(this, apkUrl);
                            // Stores the target directory and whether a download is still needed;
                            // the dialog's update callback reads both.
                            localPath = apkBean.getLocalPath();
                            isDownload = apkBean.isDownload();
                            final String msgR = msg;
                            // Any non-zero mandatory value makes the dialog forced.
                            final boolean isForce = versionInfo.getIsMandatoryUpdate() != 0;
                            runOnUiThread(() -> {
                                updateDialog = new ForceUpdateDialog(PonyMainActivity.this, msgR, isMandatoryUpdate, isForce);
                                updateDialog.showDialog();
                                updateDialog.setOnForceUpdateListener(updateListener);
                            });
                        } else {
                            // Stored 0 when no newer version exists.
                            SPUserUtils.getInstance().setNewVersion(0);
                        }
                        break;
                    }

                    case NettyMsgUtils.CRC_CHECK_CHARGE_ORDER_ACK: {
                        LogUtil.d(TAG, "checkChargeOrder success start");
                        Charge.check_charge_order_ack check_charge_order_ack1 = (Charge.check_charge_order_ack) obj;
                        String oldCoin = SPUserUtils.getInstance().getCoin();
                        int addCoin = check_charge_order_ack1.getCoins();
                        // The stored coin string is parsed and the added coins summed; for
                        // example, "10.5" plus 20 stores 30.5. A non-numeric stored value makes
                        // parseDouble throw inside this UI task.
                        double allCount = Double.parseDouble(oldCoin) + addCoin;
                        SPUserUtils.getInstance().setCoin(allCount);
                        // A pending SKU is cleared and its order info reset once the charge is
                        // confirmed, so the same order is not checked again.
                        String sKU = SPCommonUtils.getInstance().getTempleGoodSku();
                        if (!TextUtils.isEmpty(sKU)) {
                            SPCommonUtils.getInstance().setOrderInfo("", sKU);
                            SPCommonUtils.getInstance().setTempleGoodSku("");
                        }

                        LogUtil.d(TAG, "checkChargeOrder success end");
                        break;
                    }

                    case NettyMsgUtils.CRC_GET_GAME_TOKEN_ACK: {
                        // The reply object must be a String; it is stored as is.
                        String gameToken = (String) obj;
                        SPCommonUtils.getInstance().setGameToken(gameToken);
                        break;
                    }

                    case NettyMsgUtils.CRC_GET_COVER_ACK: {
                        UsersMid.GetCoverRes getCoverRes = (UsersMid.GetCoverRes)obj;
                        LogUtil.d(TAG,"CRC_GET_COVER_ACK getCoverRes:"+getCoverRes+" clickBean:"+clickBean);
                        // A card tap set isRequest and clickBean, so this reply opens that user's
                        // page instead of updating the user's own avatar.
                        if (isRequest && clickBean != null) {
                            // Cleared first so only the first cover reply after a tap opens a
                            // page.
                            isRequest = false;
                            List<UsersMid.UserCover> list = getCoverRes.getStoresList();
                            // If the user has a video, the first video is played in
                            // VideoInfoShowActivity with the card's details; with no videos,
                            // ModelDetailActivity opens for that uid instead.
                            if (list.size() > 0) {
                                Intent intent = new Intent(PonyMainActivity.this, VideoInfoShowActivity.class);
                                intent.putExtra("video_url", list.get(0).getUrl());
                                intent.putExtra("uid", clickBean.getUid());
                                intent.putExtra("name", clickBean.getName());
                                intent.putExtra("avatar", clickBean.getAvatar());
                                intent.putExtra("status", clickBean.getStatus());
                                intent.putExtra("age", clickBean.getBirthday());
                                intent.putExtra("userType", 3);
                                intent.putExtra("region", clickBean.getCountry());
                                intent.putExtra("plusCircle", clickBean.getAvatar_frame());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, ModelDetailActivity.class);
                                intent.putExtra("modelUid", clickBean.getUid());
                                startActivity(intent);
                            }
                        } else {
                            // Without a pending tap the reply is for the user's own covers, and
                            // only the first picture is looked at.
                            List<UsersMid.UserCover> list = getCoverRes.getPicturesList();
                            if (list.size() > 0) {
                                UsersMid.UserCover cover = list.get(0);
                                // The avatar is sent to the server and saved locally only when the
                                // first picture's status equals 2; any other status leaves both
                                // unchanged.
                                if (cover.getStatus() == 2) {
                                    String url = cover.getUrl();
                                    TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().AVATAR, url);
                                    SPUserUtils.getInstance().putAvatar(url);
                                }
                            } else {
                                // With no pictures at all, the stored avatar is set to the value
                                // "1".
                                SPUserUtils.getInstance().putAvatar("1");
                            }
                        }
                        break;
                    }

                    case NettyMsgUtils.CRC_GET_BALANCE_ACK: {
                        Game.get_balance_ack getBalanceAck = (Game.get_balance_ack)obj;
                        // The diamond value from the reply is both stored as the coin balance and
                        // shown with two decimal places.
                        double coins = getBalanceAck.getDiamond();
                        LogUtil.d(TAG,"CRC_GET_BALANCE_ACK diamond:"+coins);
                        SPUserUtils.getInstance().setCoin(coins);
                        if (!TextUtils.isEmpty(String.valueOf(coins))) {
                            ponyCoinText.setText(Utils.getInstance().doubleToString(coins, 2));
                        } else {
                            ponyCoinText.setText("0");
                        }
                        break;
                    }

                }
            }
        });
    }

    @Override
    public void Error(int errorPage, String error_cn, Object sessionObj) {
        // Codes 503, 504 and 505 are ignored entirely; no toast or retry is made for them.
        if (errorPage!=503 && errorPage!=504 && errorPage!=505) {
            runOnUiThread(() -> {
                try {
                    LogUtil.d(TAG, "request error: "+error_cn);
                    if (errorPage == 201) {
                        LogUtil.d(TAG, "user no found!");
                    } else if (errorPage == 500 && LogUtil.getLogLevel()==LogUtil.Level.Level_HIGH.ordinal()) {
                        LogUtil.d(TAG, "state:500");
                    } else if (errorPage==205) {
                        // Code 205 sends the user back to the login screen.
                        startRegisterActivity();
                    } else if (errorPage==499) {
                        LogUtil.d(TAG, "CONNECT_SERVER_ERROR::"+error_cn);
                        // Connect errors retry in the same way as ConnectRunnable: while the
                        // counter is at most 4, a new connection is started with the counter as
                        // the IP index and the 6000 ms timeout is re-armed; after that the saved
                        // IP index is reset to 0 and no timeout is posted.
                        if (connect_timeout_time <= 4) {
                            ServiceHandler.getInstance().startNewApiService(TAG+"_reconnect", connect_timeout_time);
                            Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                            Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                        } else {
                            LogUtil.d(TAG, "CONNECT_SERVER_ERROR show proxy notify");
                            SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                        }
                        // Incremented on every 499, so five retries (counter 0 to 4) are made
                        // before the fallback branch runs.
                        connect_timeout_time++;
                    } else {
                        ToastShow(error_cn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Connect timeout posted to the delay handler; each run either retries the connection and
     * posts itself again 6000 ms later, or, after five attempts, resets the saved IP index to 0.
     */
    class ConnectRunnable implements Runnable {

        @Override
        public void run() {
            // A null reference means onDestroy has run, so the runnable stops without retrying.
            if (softConnectRunnable!=null) {
                // Shares connect_timeout_time with Error(499), so timeouts and connect errors
                // together count toward the same limit of five attempts.
                if (connect_timeout_time<=4) {
                    LogUtil.d(TAG, "ConnectRunnable::connect time out");
                    ServiceHandler.getInstance().startNewApiService(TAG+"_reconnect", connect_timeout_time);
                    Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                    Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                } else {
                    LogUtil.d(TAG, "ConnectRunnable::show proxy notify");
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                }
                connect_timeout_time++;
            } else {
                LogUtil.d(TAG, "ConnectRunnable::no net work");
            }
        }
    }

    /**
     * Description: 绑定下载服务
     *
     */
    private void bindDownLoadService() {
        LogUtil.d(TAG, "bindDownLoadService is start");
        // Binding is done at most once; a connection that already exists means binding has started
        // or finished.
        if (mDownLoadServiceConnection != null) {
            return;
        }
        Intent intent = new Intent(this, DownLoadService.class);
        mDownLoadServiceConnection = new DownLoadServiceConnection();
        // Binding is asynchronous, so mDownLoadService stays null until onServiceConnected runs;
        // startUpdate relies on isDownloadPending to cover that gap.
        bindService(intent, mDownLoadServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Receives the bound DownLoadService, attaches downLoadListener to it and starts any download
     * that was requested before the binding finished.
     */
    private class DownLoadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be DownLoadService.GetDownLoadService or the cast throws; a null
            // instance is only logged and no listener is attached.
            mDownLoadService = ((DownLoadService.GetDownLoadService) service).getInstance();
            if (mDownLoadService == null) {
                LogUtil.e(TAG, "get download service error");
            } else {
                mDownLoadService.setIDownLoadListener(downLoadListener);
                // Cleared before the download starts so that a second connect cannot start the
                // same download twice.
                if (isDownloadPending) {
                    isDownloadPending = false;
                    mDownLoadService.startDownload(apkUrl, localPath);
                }
            }
            LogUtil.e(TAG, "onServiceConnected is start");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Records whether the chat list is in long-click mode; leaving that mode also turns it off on
     * the fragment.
     */
    private ChatFragment.OnChatLongClickListener onChatLongClickListener = (isLongClick) -> {
        try {
            isChatLongClick=isLongClick;
            if (!isLongClick && mChatFragment != null) {
                mChatFragment.setLongClick(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Handles the update dialog's update button; nothing happens unless the service is bound and
     * localPath is set.
     */
    private ForceUpdateDialog.OnForceUpdateListener updateListener = new ForceUpdateDialog.OnForceUpdateListener() {

        @Override
        public void update(boolean isFocus) {
            // A null service is only logged; the user gets no feedback in that case.
            if (mDownLoadService != null) {
                LogUtil.d(TAG, "start service and url is: " + apkUrl + " and localPath is: " + localPath);
                if (!TextUtils.isEmpty(localPath)) {
                    // An APK that is already on disk is installed from localPath plus the name
                    // taken from the URL; otherwise it is downloaded.
                    if (!isDownload) {
                        AppVersionUtils.Companion.installApk(PonyMainActivity.this, new File(localPath
                                , DownloadUtils.getNameFromUrl(apkUrl)).getAbsolutePath());
                    } else {
                        if (!TextUtils.isEmpty(apkUrl)) {
                            mDownLoadService.startDownload(apkUrl, localPath);
                        } else {
                            ToastShow("download url is error");
                        }
                        // For a forced update the dialog switches to its progress view after the
                        // download starts.
                        if (isFocus) {
                            updateDialog.changeView();
                        }
                    }
                }
            } else {
                LogUtil.e(TAG, "start download error by download services bind is null");
            }
        }

        @Override
        public void quit(int code) {
        }
    };

    /**
     * Callbacks from DownLoadService once a download finishes: install directly, or first send the
     * user to grant install permission.
     */
    private DownLoadService.IDownLoadListener downLoadListener = new DownLoadService.IDownLoadListener() {

        @Override
        public void install(String path) {
            AppVersionUtils.Companion.installApk(PonyMainActivity.this, path);
        }

        // The path is saved so onActivityResult(3296) can install it when the user returns from
        // the settings screen.
        @Override
        public void applyPermission(String path) {
            installPath = path;
            Intent intentNew = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
            startActivityForResult(intentNew, 3296);
        }
    };

    @Override
    public void update() {
        //update version
        startUpdate();
    }

    /**
     * Progress reported through UiChangeControlUtils is passed to the update dialog while it
     * exists.
     */
    @Override
    public void downloadProgress(int progress) {
        if (updateDialog != null) {
            updateDialog.uploadProgress(progress);
        }
    }

    @Override
    public void change(boolean changePadding) {
    }

    /**
     * Set by click and consumed by the first CRC_GET_COVER_ACK that follows, which then opens the
     * tapped user's page.
     */
    private boolean isRequest=false;
    private BatCardViewBean clickBean;
    /**
     * Only records the tapped card; the cover request itself is sent elsewhere, and its reply is
     * routed to the card page by isRequest.
     */
    @Override
    public void click(BatCardViewBean bean) {
        isRequest=true;
        clickBean=bean;
    }

    @Override
    public void jump(boolean matching) {
        LogUtil.d(TAG, "jump is start isNeedMatch:" + matching);
        // Index 2 is the history tab in toggleTabItemIcon's order; the matching argument is only
        // logged.
        switchContent(2);
    }

    @Override
    public void avatarChange() {
        LogUtil.d(TAG, "change is start");
        if (matchFragment != null) {
            matchFragment.updateAvatar();
        }
    }

    @Override
    public void updateRed(int index, int count) {
        updateMsgCount(index, count);
    }

    @Override
    public void changeRed(int index, boolean isRed) {
        // The mapping is inverted: isRed false shows the red point and isRed true hides it.
        if (!isRed) {
            showRedPoint(index, true);
        } else {
            showRedPoint(index, false);
        }
    }

    /**
     * Runs when the user asks for an update: installs an APK already on disk, asks for install
     * permission on API 26 and above when needed, or downloads the file, starting it once the
     * service binds if it is not bound yet.
     */
    private void startUpdate() {
        ToastShow(getResources().getString(R.string.update_wait_hint));
        // create file to os download
        ApkBean apkBean = AppVersionUtils.Companion.createDownFile(PonyMainActivity.this, apkUrl);
        // createDownFile runs again here, so localPath and isDownload reflect the current state of
        // the disk rather than the earlier version reply.
        localPath = apkBean.getLocalPath();
        isDownload = apkBean.isDownload();
        LogUtil.d(TAG, "startUpdate localPath:" + localPath+" isDownload:"+isDownload);
        // An empty localPath means no target directory is available, and nothing more happens
        // after the toast.
        if (!TextUtils.isEmpty(localPath)) {
            String name = DownloadUtils.getNameFromUrl(apkUrl);
            File file = new File(localPath, name);
            LogUtil.d(TAG, "startUpdate file path:" + file.getAbsolutePath());
            // isDownload false means the APK is ready, so it is installed with no existence check.
            if (!isDownload) {
                AppVersionUtils.Companion.installApk(this, file.getAbsolutePath());
            } else {
                // A file that already exists at the target is installed instead of being
                // downloaded again.
                if (file.exists()) {
                    LogUtil.d(TAG, "file is download success");
                    // canRequestPackageInstalls exists from API 26; below that the APK is
                    // installed directly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        boolean isInstalled = PonyMainActivity.this.getPackageManager().canRequestPackageInstalls();
                        if (isInstalled) {
                            AppVersionUtils.Companion.installApk(this, file.getAbsolutePath());
                        } else {
                            // Without permission the path is saved and the unknown-sources screen
                            // is opened; onActivityResult(3296) installs it afterwards.
                            this.installPath = file.getAbsolutePath();
                            Intent intentNew = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                            startActivityForResult(intentNew, 3296);
                        }
                    } else {
                        AppVersionUtils.Companion.installApk(this, file.getAbsolutePath());
                    }
                } else {
                    LogUtil.d(TAG, "file start download");
                    // Binding does nothing if it is already bound or in progress.
                    bindDownLoadService();
                    // Right after a first bind the service is still null, so the download is
                    // flagged as pending and starts in onServiceConnected.
                    if (mDownLoadService != null) {
                        LogUtil.d(TAG, "start service and url is: "+apkUrl+" and localPath is: "+localPath);
                        if (!TextUtils.isEmpty(apkUrl)) {
                            mDownLoadService.startDownload(apkUrl, localPath);
                        } else {
                            ToastShow("download url is error");
                        }
                    } else {
                        LogUtil.d(TAG, "start download once the download service is bound");
                        // Pending only when there is a URL to download; an empty apkUrl leaves it
                        // false, so nothing starts later.
                        isDownloadPending = !TextUtils.isEmpty(apkUrl);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理权限返回结果
        if (requestCode == 0x2711) {
            // An empty result array or a denied first permission opens this app's unknown-sources
            // settings with request 0x18f; if the user does not return RESULT_OK there,
            // onActivityResult shuts the app down.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 引导用户到设置中去进行设置
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                AppManager.getAppManager().simpleStartActivityForResult(PonyMainActivity.this, intent, 0x18f);
            }
        }
    }

    /**
     * Creates a fresh task and Timer for the auto-match countdown; startAutoMatchTimer schedules
     * the task to run every 1000 ms with no initial delay.
     */
    private void initAutoMatchTime(){
        LogUtil.d(TAG,"initAutoMatchTime");
        autoMatchTask=new TimerTask() {
            @Override
            public void run() {
                synchronized (PonyMainActivity.this) {
                    // A task that has been replaced or cancelled exits here, because
                    // destroyAutoMatchTimer sets the field to null and a restart sets it to a new
                    // task.
                    if (autoMatchTask != this) {
                        return;
                    }
                    LogUtil.d(TAG,"auto match time out time:"+autoMatchTime);
                    // Starting from 20, ticks at 0 to 19 seconds count down to 0, and the tick at
                    // about 20 seconds fires the match.
                    if (autoMatchTime==0) {
                        // Stopped before the match request, so it fires only once; this also
                        // resets autoMatchTime to AUTO_TIME.
                        destroyAutoMatchTimer();
                        int count = SPUserUtils.getInstance().getAutoMatchCount();
                        // The count is checked again when firing; a count of 0 becomes 1 and a
                        // match is started, after which startAutoMatchTimer no longer starts the
                        // countdown.
                        if (count!=1) {
                            SPUserUtils.getInstance().setAutoMatchCount(count+1);
                            TcpRequestHelper.getInstance().beginMatch(-1,"","auto");
                        }
                    } else {
                        autoMatchTime--;
                    }
                }
            }
        };
        // The Timer is created here but started only by the schedule call in startAutoMatchTimer.
        autoMatchTimer=new Timer();
    }

    /**
     * Synchronized on the activity, the same lock the timer task holds, so the task can call it
     * while already holding that lock; the method is also called from onDestroy.
     */
    private synchronized void destroyAutoMatchTimer(){
        LogUtil.d(TAG,"destroyAutoMatchTimer");
        // The flag and the countdown are reset so a later start always begins at AUTO_TIME.
        isAutoMatch=false;
        autoMatchTime=AUTO_TIME;
        if (autoMatchTimer!=null) {
            autoMatchTimer.cancel();
            autoMatchTimer=null;
        }
        if (autoMatchTask!=null) {
            autoMatchTask.cancel();
            autoMatchTask=null;
        }
    }

    private synchronized void startAutoMatchTimer(){
        LogUtil.d(TAG,"startAutoMatchTimer");
        int count = SPUserUtils.getInstance().getAutoMatchCount();
        // A stored auto-match count of 1 disables the countdown; any other value starts it.
        if (count!=1) {
            // Any existing timer is stopped first so two countdowns never run at once.
            destroyAutoMatchTimer();
            initAutoMatchTime();
            isAutoMatch=true;
            // Fixed-delay schedule: the first run is immediate and later ones follow every 1000
            // ms.
            autoMatchTimer.schedule(autoMatchTask, 0,1000);
        }
    }

    /**
     * Countdown length in one-second ticks.
     */
    private static int AUTO_TIME=20;
    private boolean isAutoMatch = false;
    private TimerTask autoMatchTask;
    private Timer autoMatchTimer;
    /**
     * Read and changed by the timer thread while it holds the activity's lock.
     */
    int autoMatchTime=AUTO_TIME;

    /**
     * true starts the countdown only if it is not already running; false stops it and resets the
     * counter.
     */
    @Override
    public void autoMatch(boolean isAuto) {
        if (isAuto) {
            if (!isAutoMatch) {
                startAutoMatchTimer();
            }
        } else {
            destroyAutoMatchTimer();
        }
    }

    public void refreshConnectState(int state, String orginString){
        LogUtil.d(TAG, "refreshConnectState::state is: " + state + " and tag is: " + orginString);

    }

    /**
     * Rebuilds the tab bar after a theme change while keeping the current tab.
     */
    @Override
    protected void initViewWithTheme() {
        try {
            if (homePop != null) {
                homePop.dismissPop();
                homePop = null;
            }
            // The list is null after onDestroy; in that case new fragments are created before the
            // tabs are rebuilt.
            if (mFragmentList == null) {
                mFragmentList = new ArrayList<>();
                mChatFragment = new ChatFragment();
                matchHistoryFragment = new MatchHistoryFragment();
                ponyLiveMainFragment = new PonyLiveMainFragment();
                matchFragment = new MatchFragment();
            }

            // The list and the tab views are emptied because toggleTabItemIcon appends to both.
            mFragmentList.clear();
            addTab.removeAllViews();

            // Keeps the current tab, or uses 0 if none has been shown yet.
            int index = oldIndex==-1?0:oldIndex;
            toggleTabItemIcon(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the four tabs in fixed order, adds any fragment not yet attached (hidden), creates
     * one tab view per tab, then shows tab index.
     */
    private void toggleTabItemIcon(int index){
        mFragmentList.add(new TabItem(R.mipmap.pony_live_off, R.mipmap.pony_live_on, ponyLiveMainFragment));
        mFragmentList.add(new TabItem(R.mipmap.pony_match_off, R.mipmap.pony_match_on, matchFragment));
        mFragmentList.add(new TabItem(R.mipmap.pony_history_off, R.mipmap.pony_history_on, matchHistoryFragment));
        mFragmentList.add(new TabItem(R.mipmap.pony_chat_off, R.mipmap.pony_chat_on, mChatFragment));

        // Each fragment uses its own transaction, committed with state loss allowed like
        // switchContent.
        for (int i1 = 0; i1 < mFragmentList.size(); i1++) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            TabItem tabItem = mFragmentList.get(i1);
            // Fragments that are already added, for example after a theme rebuild, are not added a
            // second time.
            if (!tabItem.getFragment().isAdded()) {
                fragmentTransaction.add(R.id.main_tab_frame, tabItem.getFragment());
                fragmentTransaction.hide(mFragmentList.get(i1).getFragment());
            }
            fragmentTransaction.commitAllowingStateLoss();
            View view = tabItem.getTabView(this);
            // The tag is the list index, which the click listener passes to switchContent.
            view.setTag(i1);
            addTab.addView(view);
            view.setOnClickListener(v -> {
                switchContent(((Integer) v.getTag()).intValue());
            });
            mFragmentList.get(i1).setChecked(false);
        }
        // Every tab has just been unchecked, so this call checks and shows only the chosen one.
        switchContent(index);
    }
}
