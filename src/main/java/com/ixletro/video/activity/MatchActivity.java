/*
 * Runs the screen that finds a random video-call partner, shows the matched peer and hands off to
 * a call screen. Server replies arrive through the message-service listener callbacks, which hop
 * to the UI thread and drive a small state machine of four pages: waiting, connect prompt, loading
 * and timed out. Matching starts in beginMatch, a matched peer is accepted in matchSuccess, and
 * Confirm picks a join path by room type; the regular path opens the call only after both the
 * local join ack and the remote joined notice have arrived. Three java.util.Timer countdowns share
 * the activity's fields: a match timeout, a confirm countdown and the on-screen exit tip.
 * destroyMatch unregisters the listener and cancels all three timers once.
 */
package com.ixletro.video.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import batprotobuf.Game;
import batprotobuf.StrangerFinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.video.AutoMatchListener;
import com.ixletro.video.CallSuccessListener;
import com.ixletro.video.R;
import com.ixletro.video.activity.video.MatchVideoActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.billing.ui.GoogleBillingDialogActivity;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.utils.CountryUtils;
import com.ixletro.video.utils.MatchUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.ixletro.video.utils.Utils;
import com.ixletro.video.utils.singlecall.SingleCallUtils;
import com.ixletro.video.view.RoundProgressBar;
import com.ixletro.webrtc.manager.WebRtcManager;

import java.util.Timer;
import java.util.TimerTask;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

public class MatchActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener {
    public static final String TAG = "MatchActivity";

    private RelativeLayout matchingRl;
    private RelativeLayout waitConnectRl;
    private RelativeLayout loadRl;
    private LinearLayout matchTimeOut;

    private LinearLayout confirmLL;

    private TextView ponyCoinText;

    private TextView countryNameTv;
    private TextView modelPriceTv;

    private String countryCode;

    private TextView mTextViewHostName;
    private ImageView mImageViewHostGenderIcon;
    private TextView mTextViewHostAge;

    private RoundProgressBar time_pb;

    private RelativeLayout rl_popup_window;
    /**
     * Peer flag copied from the matched peer for user type 0 and passed to every WebRTC match
     * call.
     */
    private boolean isWebRtcModerator = false;

    private ImageView mImageViewCover;

    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Every entry must be granted after a match; if any one is denied, the screen cancels the
     * match and exits.
     */
    private final String[] permissionList = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Page ids understood by changeMatchStatePage; any other value leaves the page unchanged.
     */
    private static final int
            WAIT = 0,
            CONNECT = 1,
            LOADING = 2,
            TIMEOUT = 3;

    /**
     * Room of the current match; an empty string means none, and it is still what cancelMatch
     * receives on exit.
     */
    private String roomId = "";
    private int uid = -1;
    private String avatar = "";
    private String name = "";
    private String token = "";
    private int userType = -1;

    /**
     * Both flags must be true before joinToRoom runs, and beginMatch clears both, so acks from an
     * earlier match cannot complete a new one.
     */
    private boolean remoteIsJoin = false;
    private boolean selfIsJoin = false;

    /**
     * Seconds elapsed in the current match attempt; the match timer ends the screen when it
     * reaches 60.
     */
    private int time = 0;
    private TextView pass_iv;

    private Timer timer;
    private TimerTask timerTask;

    private Timer timerAuto;
    private TimerTask timerTaskAuto;

    private int gender;
    private long birth;
    private String videoUrl = "";

    private LottieAnimationView joy_match_load;

    private boolean goodId;

    /**
     * Seconds left to confirm a matched peer; reset to 15 by destroyPgTimer, which is also the
     * value the progress bar counts down from.
     */
    private int pgTime = 15;

    private double modelPrice = 0;

    private UserFriendsInfoBean userFriendsInfoBean;


    /**
     * Set once destroyMatch has run; the delayed start-up callbacks check it so they do nothing
     * after teardown.
     */
    private boolean isDestroyeds = false;

    static class Handler extends android.os.Handler {
        Handler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    private AutoMatchListener autoMatchListener;

    private Timer pgTimer;
    private TimerTask pgTimerTask;
    /**
     * Room type from the matched peer; Confirm reads it to choose a join path (1, 4, 5, 6 or the
     * regular room join).
     */
    private int roomType;
    /**
     * Reused buffer holding the current peer's name, formatted into the exit tip shown when a peer
     * leaves.
     */
    private StringBuffer hostName;

    private TextView tvOtherExitTips;
    private TextView tvKnown;

    /**
     * Must run before initListener, which attaches a click handler to tvKnown found here.
     */
    private void initViews() {
        matchingRl = findViewById(R.id.matching_rl);
        waitConnectRl = findViewById(R.id.wait_connect_rl);
        loadRl = findViewById(R.id.load_rl);
        matchTimeOut = findViewById(R.id.match_time_out);

        confirmLL = findViewById(R.id.confirm_ll);
        confirmLL.setOnClickListener(this);

        countryNameTv = findViewById(R.id.country_name);

        modelPriceTv = findViewById(R.id.model_price);

        mTextViewHostName = findViewById(R.id.tv_host_name);
        mImageViewHostGenderIcon = findViewById(R.id.iv_host_gender_icon);
        mTextViewHostAge = findViewById(R.id.tv_host_age);

        time_pb = findViewById(R.id.time_pb);

        mImageViewCover = findViewById(R.id.iv_host_cover);

        pass_iv = findViewById(R.id.pass_iv);

        joy_match_load = findViewById(R.id.joy_match_load);

        tvOtherExitTips = findViewById(R.id.tvOtherExitTips);
        tvKnown = findViewById(R.id.tvKnown);

        pass_iv.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hides the status bar; immersive() then adjusts the system UI flags for the same window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_match);
        hostName = new StringBuffer();

        // Requests the first page of match history as soon as the screen opens.
        TcpRequestHelper.getInstance().getMatchHistoryList(1);

        initView();
        initViews();

        immersive();
        initListener();
        initData();

        // The extras pick the start-up path: resume a match already found, or start a new search,
        // optionally with an extra 3 s pause.
        Intent intent = getIntent();
        boolean isNeedMatch = intent.getBooleanExtra("isNeedMatch", false);
        boolean isNeedMatchDelay = intent.getBooleanExtra("isNeedMatchDelay", false);
        boolean isMatchSuccess = intent.getBooleanExtra("isMatchSuccess", false);

        LogUtil.d(TAG, "onCreate isNeedMatch:" + isNeedMatch + " isNeedMatchDelay:" + isNeedMatchDelay + " isMatchSuccess:" + isMatchSuccess);

        if (isMatchSuccess) {
            // Reads the peer stored by MatchUtils, so matchSuccess still checks its match id
            // against the saved one.
            StrangerFinder.matched_peer matched_peer = MatchUtils.Companion.getInstance().getMatchSuccessInfo();
            matchSuccess(matched_peer);
        } else {
            if (isNeedMatch) {
                // The first delay comes from random(), 1 to 5 s; with isNeedMatchDelay the search
                // begins 3 s after that, so 4 to 8 s in total.
                Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                    if (isDestroyeds) return;
                    clickMatchWindow();
                    if (isNeedMatchDelay) {
                        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                            if (isDestroyeds) return;
                            // Passing false starts an untargeted search, sending uid -1 and an
                            // empty room id.
                            beginMatch(false, "");
                        }, 3000);
                    } else {
                        beginMatch(false, "");
                    }
                }, random());
            }
        }

        animationClick();
    }

    /**
     * Math.random() * 5 + 1 lies in [1, 6), and the int cast gives 1 to 5, e.g. 0.73 becomes 4.65,
     * then 4, then 4000 ms.
     */
    private int random() {
        int random = (int) (Math.random() * (6 - 1) + 1);
        return random * 1000;
    }

    private void animationClick() {
        // Loads the search animation from the asset file named here.
        joy_match_load.setAnimation("search.zip");
    }

    // 监听消息
    private void initListener() {
        // Registers this activity under TAG for server replies; destroyMatch removes it with the
        // same key.
        MsgService.setDataListener(this, TAG);
        // The "known" button on the timeout page returns to the waiting page.
        tvKnown.setOnClickListener(view -> {
            changeMatchStatePage(WAIT);
        });
    }

    private void initView() {
        ponyCoinText = findViewById(R.id.pony_coin_text);
        ImageView mImageViewExitMatch = findViewById(R.id.iv_exit);
        ImageView leave_match = findViewById(R.id.leave_match);
        mImageViewExitMatch.setOnClickListener(this);
        leave_match.setOnClickListener(this);

        rl_popup_window = findViewById(R.id.rl_popup_window);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
            case R.id.leave_match:
                // Exit sequence also used by the back key, auto-mode events and denied
                // permissions: clear saved match info and the media peer, cancel the match on the
                // server, tell the auto-match listener, then finish.
                SPCommonUtils.getInstance().setMatchInfo("");
                WebRtcManager.ClearMediaPeer();
                TcpRequestHelper.getInstance().cancelMatch(roomId);
                autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                if (autoMatchListener != null) {
                    autoMatchListener.autoMatch(true);
                }
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.pass_iv:
                // Restarts the confirm countdown before acting on the pass.
                startPgTimer();
                if (roomType == 1) {
                    if (Utils.getInstance().toMatch(this)) {
                        // Same WebRTC call as Confirm, but with false as the fourth argument where
                        // Confirm passes true.
                        MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, false, isWebRtcModerator);
                    }
                }

                // In auto mode passing leaves the screen and lets the auto-match listener carry
                // on; in manual mode a new search starts here.
                if (SPUserUtils.getInstance().getMatchType().equals("auto")) { //非手动状态下
                    autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                    if (autoMatchListener != null) {
                        autoMatchListener.autoMatch(true);
                    }
                    AppManager.getAppManager().finishActivity();
                } else {
                    //开始匹配
                    changeMatchStatePage(WAIT);
                    // true makes beginMatch send the current uid and roomId rather than -1 and an
                    // empty room.
                    beginMatch(true, "");
                }
                break;
            case R.id.confirm_ll:
                // Stops the confirm countdown so it cannot end the screen while joining.
                destroyPgTimer();
                changeMatchStatePage(LOADING);
                if (roomType == 1) {
                    MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, true, isWebRtcModerator);
                } else if (roomType == 4) {
                    joinToVestRoom();
                } else if (roomType == 5) {
                    // Room types 5 and 6 dial the peer first; the dial ack then supplies roomId
                    // and token, or restarts matching if the peer is busy.
                    TcpRequestHelper.getInstance().SfDialAgora(uid, 0, 5);
                } else if (roomType == 6) {
                    TcpRequestHelper.getInstance().SfDialAgora(uid, 0, 6);
                } else {
                    //join room
                    TcpRequestHelper.getInstance().joinRoom(roomId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * isOr chooses a targeted request (current uid and roomId) or an untargeted one (-1 and
     * empty); reasons is passed through, e.g. "timeOut" after a room start timeout. The 60 s match
     * timer restarts on every call.
     */
    private void beginMatch(boolean isOr, String reasons) {
        LogUtil.d(TAG, "beginMatch isOr:" + isOr);
        remoteIsJoin = false;
        selfIsJoin = false;

        startTimer();

        if (isOr) {
            TcpRequestHelper.getInstance().beginMatch(uid, roomId, reasons);
        } else {
            TcpRequestHelper.getInstance().beginMatch(-1, "", reasons);
        }
    }


    @Override
    public void ResNoData(String act, boolean success, Object obj) {
        // Replies can come from a non-UI thread, so handling is posted to the UI thread.
        runOnUiThread(() -> {
            switch (act) {
                case NettyMsgUtils.RESPOND_ACCEPT_P2P:
                case "acthead4":
                    // An accepted peer-to-peer call moves to the WebRTC call screen and closes
                    // matching.
                    SingleCallUtils.getInstance().gotoWebRtcCall();
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        });
    }

    /**
     * Fills the connect page from the peer: country name, name with a trailing comma, age from
     * birth, gender icon and cover.
     */
    private void updateHostInfo(StrangerFinder.matched_peer matchedPeer) {
        String countryName = CountryUtils.Companion.getCountryName(this, matchedPeer.getCountry());
        countryNameTv.setText(countryName);

        // Cleared before appending so the exit tip never mixes names from earlier peers.
        hostName.setLength(0);
        hostName.append(matchedPeer.getName());

        mTextViewHostName.setText(matchedPeer.getName());
        mTextViewHostName.append(",");
        mTextViewHostAge.setText(TimeUtils.getAge(matchedPeer.getBirth()));

        // 1 shows the boy icon and 2 the girl icon; any other value leaves the icon shown for the
        // previous peer.
        switch (matchedPeer.getGender()) {
            case 1:
                mImageViewHostGenderIcon.setImageResource(R.mipmap.pony_ic_boy);
                break;
            case 2:
                mImageViewHostGenderIcon.setImageResource(R.mipmap.pony_ic_girl);
                break;
            default:
                break;
        }

        // With no cover URL the launcher icon is loaded instead, so a previous peer's cover does
        // not stay visible.
        if (!TextUtils.isEmpty(matchedPeer.getCover())) {
            Glide.with(mImageViewCover.getContext()).load(matchedPeer.getCover()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageViewCover);
        } else {
            Glide.with(mImageViewCover.getContext()).load(R.mipmap.ic_launcher).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageViewCover);
        }
    }

    /**
     * Shows exactly one of the four panels. WAIT, LOADING and TIMEOUT also cancel the confirm
     * countdown; CONNECT does not, since matchSuccess starts it right after.
     */
    private void changeMatchStatePage(int match_state) {
        switch (match_state) {
            case WAIT:
                matchingRl.setVisibility(View.VISIBLE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.GONE);

                mImageViewCover.setVisibility(View.GONE);
                destroyPgTimer();
                break;
            case LOADING:
                matchingRl.setVisibility(View.GONE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.VISIBLE);
                matchTimeOut.setVisibility(View.GONE);

                mImageViewCover.setVisibility(View.GONE);
                destroyPgTimer();
                break;
            case CONNECT:
                matchingRl.setVisibility(View.GONE);
                // Stops the exit-tip countdown on reaching the connect page; the timer only hides
                // the tip, it does not change this page.
                if (timerTaskAuto != null || timerAuto != null) {
                    destroyAutoExitTimer();
                }
                waitConnectRl.setVisibility(View.VISIBLE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.GONE);

                // The peer cover is visible only on the connect page.
                mImageViewCover.setVisibility(View.VISIBLE);
                break;
            case TIMEOUT:
                matchingRl.setVisibility(View.GONE);
                waitConnectRl.setVisibility(View.GONE);
                loadRl.setVisibility(View.GONE);
                matchTimeOut.setVisibility(View.VISIBLE);

                mImageViewCover.setVisibility(View.GONE);
                destroyPgTimer();
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a peer only if its match id equals the one saved by SPCommonUtils; otherwise the
     * message is logged and ignored, so stale or foreign matches cannot change the screen.
     */
    private void matchSuccess(StrangerFinder.matched_peer matchedPeer) {
        String match_id = matchedPeer.getMatchId();
        String oldMatchId = SPCommonUtils.getInstance().getMatchId();
        LogUtil.d(TAG, "CRC_MATCHED_PEER matched_peer:" + matchedPeer);
        if (match_id.equals(oldMatchId)) {
            changeMatchStatePage(CONNECT);
            countryCode = matchedPeer.getCountry();
            birth = matchedPeer.getBirth();
            gender = matchedPeer.getGender();
            roomType = matchedPeer.getRoomType();
            if (roomType != 5) {
                token = matchedPeer.getToken();
                roomId = matchedPeer.getRoomId();
            }
            roomId = matchedPeer.getRoomId();
            goodId = matchedPeer.getGoodId();

            userType = matchedPeer.getUserType();
            LogUtil.d(TAG, "CRC_MATCHED_PEER roomId:" + roomId);

            uid = matchedPeer.getUid();
            avatar = matchedPeer.getAvatar();
            name = matchedPeer.getName();

            if (matchedPeer.getDummyUrl() != null) {
                videoUrl = matchedPeer.getDummyUrl();
            }
            token = matchedPeer.getToken();

            // Price goes through its string form into a double, e.g. 12 becomes 12.0; later (int)
            // casts truncate, so 9.9 would become 9.
            modelPrice = Double.parseDouble(String.valueOf(matchedPeer.getPrice()));

            updateHostInfo(matchedPeer);


            // User type 0 builds a friend bean for the WebRTC path and stores it in MatchUtils;
            // type 3 only hands the price to the RTC engine manager.
            switch (userType) {
                case 0:
                    userFriendsInfoBean = new UserFriendsInfoBean();
                    userFriendsInfoBean.setFid(matchedPeer.getUid());
                    userFriendsInfoBean.setBat_id(String.valueOf(matchedPeer.getBid()));
                    userFriendsInfoBean.setNickname(matchedPeer.getName());
                    userFriendsInfoBean.setAvatar(matchedPeer.getAvatar());
                    userFriendsInfoBean.setIsBestNum(matchedPeer.getGoodId());
                    userFriendsInfoBean.setPlus(matchedPeer.getVipGrade());

                    MatchUtils.Companion.getInstance().setMatchUserInfo(userFriendsInfoBean);

                    isWebRtcModerator = matchedPeer.getWebrtcModerator();
                    modelPriceTv.setText(String.valueOf(matchedPeer.getPrice()));
                    modelPriceTv.setText(getResources().getString(R.string.Accept));
                    break;
                case 3:
                    RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
                    modelPriceTv.setText(getResources().getString(R.string.Accept));
                    break;
                default:
                    break;
            }

            // Gives the user the confirm countdown to accept before the screen leaves on its own.
            startPgTimer();

            // Permissions are asked for after the peer is shown; onRequestPermissionsResult
            // handles any denial.
            if (!checkPermissionAllGranted(permissionList)) {
                ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
            }

        } else {
            LogUtil.d(TAG, "match id is different");
        }
    }

    @Override
    public void ResWithData(String act, Object obj, Object obj2) {
        runOnUiThread(() -> {
            switch (act) {
                case NettyMsgUtils.CRC_MATCHED_PEER:
                    // A peer has arrived, so the 60 s search timeout is cancelled before the
                    // connect page is shown.
                    destroyTimer();
                    StrangerFinder.matched_peer matchedPeer = (StrangerFinder.matched_peer) obj;
                    matchSuccess(matchedPeer);
                    break;
                case NettyMsgUtils.CRC_MATCHED_JOIN_ROOM_ACK:
                    // Whichever of the two join events arrives second calls joinToRoom.
                    selfIsJoin = true;
                    if (remoteIsJoin) {
                        joinToRoom();
                    }
                    break;
                case NettyMsgUtils.CRC_SFJOINED_ROOM_INFO:
                    LogUtil.d(TAG, "====CRC_SFJOINED_ROOM_INFO======");
                    remoteIsJoin = true;
                    if (selfIsJoin) {
                        joinToRoom();
                    }
                    break;
                case NettyMsgUtils.CRC_SFROOM_TIMED_OUT:
                    StrangerFinder.room_start_timedout room_start_timedout = (StrangerFinder.room_start_timedout) obj;
                    String resRoomId = room_start_timedout.getRoomId();
                    boolean isBusy = room_start_timedout.getBusy();
                    String timeOutOldMatchId = SPCommonUtils.getInstance().getMatchId();
                    String timeOutMatchId = room_start_timedout.getMatchId();
                    LogUtil.d(TAG, "====CRC_SFROOM_TIMED_OUT======resRoomId:" +
                            resRoomId + " roomId:" + roomId + " isBusy:" + isBusy + " timeOutOldMatchId:" + timeOutOldMatchId + " timeOutMatchId:" + timeOutMatchId);

                    // Auto mode always leaves on a room timeout; manual mode acts only when both
                    // the match id and the room id match the current ones.
                    if (SPUserUtils.getInstance().getMatchType().equals("auto")) { //非手动状态下
                        SPCommonUtils.getInstance().setMatchInfo("");
                        WebRtcManager.ClearMediaPeer();
                        TcpRequestHelper.getInstance().cancelMatch(roomId);
                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }
                        AppManager.getAppManager().finishActivity(this);
                    } else {
                        if (timeOutOldMatchId.equals(timeOutMatchId)) {
                            // 匹配id相同
                            if (resRoomId.equals(roomId)) {
                                // 房间号相同
                                if (isBusy) {
                                    // Clearing the saved match id means a later peer message with
                                    // the old id fails the check in matchSuccess.
                                    SPCommonUtils.getInstance().setMatchId("");
                                    changeMatchStatePage(TIMEOUT);
                                } else {
                                    // A timeout with a free peer starts a fresh untargeted search
                                    // with "timeOut" as the reason.
                                    beginMatch(false, "timeOut");
                                }
                            }
                        }
                    }

                    break;
                case NettyMsgUtils.CRC_GET_BALANCE_ACK:
                    Game.get_balance_ack getBalance = (Game.get_balance_ack) obj;
                    // Only the stored coin value changes here; the label shows it at the next
                    // onResume.
                    SPUserUtils.getInstance().setCoin(getBalance.getDiamond());
                    break;
                case NettyMsgUtils.CRC_BEGIN_MATCH_ACK:
                    StrangerFinder.begin_match_ack beginMatchAck = (StrangerFinder.begin_match_ack) obj;
                    // When the ack's balance flag is true the billing dialog opens and this screen
                    // finishes.
                    boolean isFree = beginMatchAck.getInsBalance();
                    if (isFree) { //没钱先充值
                        AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                        // Slides the billing dialog in from the bottom with no exit animation for
                        // this screen.
                        overridePendingTransition(R.anim.bottom_dialog_in, 0);
                        finish();
                    }

                    break;
                case NettyMsgUtils.CRC_MATCHED_QUIT_ROOM_ACK:
                    finish();
                    break;
                case NettyMsgUtils.CRC_JUMP_MATCHED_PEER:
                    LogUtil.d(TAG, "====CRC_JUMP_MATCHED_PEER======");
                    // The peer skipped this match; auto mode leaves, manual mode shows the exit
                    // tip and returns to waiting.
                    if (SPUserUtils.getInstance().getMatchType().equals("auto")) { //自动匹配状态下
                        SPCommonUtils.getInstance().setMatchInfo("");
                        WebRtcManager.ClearMediaPeer();
                        TcpRequestHelper.getInstance().cancelMatch(roomId);
                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }
                        AppManager.getAppManager().finishActivity(this);
                    } else {
                        StrangerFinder.match_skip match_skip = (StrangerFinder.match_skip) obj;
                        String jumpOldMatchId = SPCommonUtils.getInstance().getMatchId();
                        String jumpMatchId = match_skip.getMatchId();
                        String matchType = match_skip.getMatchType();
                        LogUtil.d(TAG, "jumpOldMatchId:" + jumpOldMatchId + " jumpMatchId:" + jumpMatchId + " matchType:" + matchType);
                        //主动退出提示
                        startAutoExitTimer();
                        changeMatchStatePage(WAIT);
                        // The page returns to waiting even when the ids differ, but a new search
                        // only starts for the current match id, with the skip's match type as the
                        // reason.
                        if (jumpOldMatchId.equals(jumpMatchId)) {
                            // 匹配id相同
                            beginMatch(false, matchType);
                        }
                    }
                    break;
                case NettyMsgUtils.CRC_SFAGORA_REJECTED_BYPEER:
                    // Same split as a skip: auto mode leaves, manual mode shows the tip and
                    // searches again untargeted.
                    if (SPUserUtils.getInstance().getMatchType().equals("auto")) { //非手动状态下
                        SPCommonUtils.getInstance().setMatchInfo("");
                        WebRtcManager.ClearMediaPeer();
                        TcpRequestHelper.getInstance().cancelMatch(roomId);
                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }
                        AppManager.getAppManager().finishActivity(this);
                    } else {
                        //主动退出提示
                        startAutoExitTimer();
                        changeMatchStatePage(WAIT);
                        beginMatch(false, "");
                        // Clears the RTC manager's self-joined flag so the rejected call does not
                        // count as joined.
                        RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                    }
                    break;
                case NettyMsgUtils.CRC_SFDIALAGORA_ACK:
                    StrangerFinder.dial_agora_ack dialAgoraAck = (StrangerFinder.dial_agora_ack) obj;
                    boolean peerBusy = dialAgoraAck.getPeerBusy();
                    // roomId and token are taken from the ack before the busy check, so they hold
                    // the dialed room in both branches.
                    roomId = dialAgoraAck.getRoomId();
                    token = dialAgoraAck.getToken();
                    if (peerBusy) {
                        /* 对方忙线, 取消本次呼叫重新匹配 */
                        //主动退出提示
                        startAutoExitTimer();
                        changeMatchStatePage(WAIT);
                        beginMatch(false, "");
                    } else {
                        /* join room */
                        TcpRequestHelper.getInstance().joinRoom(roomId);
                    }
                    break;
                case NettyMsgUtils.CRC_SFREJECTAGORA_ACK:
                    StrangerFinder.reject_agora_ack rejectAgoraAck = (StrangerFinder.reject_agora_ack) obj;
                    boolean suc = rejectAgoraAck.getSuc();
                    // Only a successful reject ack leaves the screen; a failed one is ignored.
                    if (suc) {
                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }
                        AppManager.getAppManager().finishActivity(this);
                    }
                    break;
                case NettyMsgUtils.RESPOND_P2P_ROOM:
                    // Tells the user a call is already in progress; the page does not change.
                    ToastShow(getResources().getString(R.string.in_the_call));
                    break;
            }
        });
    }

    /**
     * Opens the video chat screen with the matched peer's data and pushes age, country, gender and
     * integer price to the RTC engine manager. Unlike joinToVestRoom it also marks the engine as
     * matched and fires the call-success listener before finishing.
     */
    private void joinToRoom() {
        Intent intent = new Intent(this, AgoraVideoChatActivity.class);
        intent.putExtra("isJoin", true);
        intent.putExtra("room_id", roomId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userType", userType);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("isGoodfriend", false);
        intent.putExtra("isBestNum", goodId);
        intent.putExtra("modelPrice", modelPrice);
        LogUtil.d(TAG, "joinToRoomPrice:" + modelPrice);
        RtcEngineManager.getRtcEngineManager().setAge(birth);
        RtcEngineManager.getRtcEngineManager().setCountry_code(countryCode);
        RtcEngineManager.getRtcEngineManager().setGender(gender);
        RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
        startActivity(intent);
        RtcEngineManager.getRtcEngineManager().setMatch(true);
        CallSuccessListener callSuccessListener = UiChangeControlUtils.Companion.getCallSuccessListener();
        if (callSuccessListener != null) {
            callSuccessListener.callSuccess();
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void Error(int code, String errMsg, Object obj) {
        // Server error codes handled here: 800 retries the match targeted at the current peer, and
        // 224 opens the billing dialog without closing this screen.
        runOnUiThread(() -> {
            switch (code) {
                case 800:
                    if (roomType == 1) {
                        if (Utils.getInstance().toMatch(this)) {
                            MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, false, isWebRtcModerator);
                        }
                    }
                    beginMatch(true, "");
                    break;
                case 224:
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                    overridePendingTransition(R.anim.bottom_dialog_in, 0);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for a fresh balance; the label shows the cached value until the ack arrives and the
        // screen resumes again.
        TcpRequestHelper.getInstance().getBalance();
        ponyCoinText.setText(SPUserUtils.getInstance().getCoin());

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tearing down while finishing stops timers and the listener right away rather than
        // waiting for onDestroy.
        if (isFinishing()) {
            destroyMatch();
        }
    }

    /**
     * Idempotent: the flag makes the second call, from onPause then onDestroy, return at once.
     */
    private void destroyMatch() {
        if (isDestroyeds) return;
        MsgService.closeListener(TAG);
        destroyPgTimer();
        destroyTimer();
        destroyAutoExitTimer();
        // Clears the room so stray timer or reply code has no room to act on.
        roomId = "";
        isDestroyeds = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMatch();
    }

    private void immersive() {
        // On API 21 and later the status bar is transparent and the layout extends beneath it;
        // earlier versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            Window window = getWindow();
            //toolbar全透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //全透明状态栏,是加在上面的
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds a new task and timer, since a cancelled TimerTask cannot be scheduled again;
     * startPgTimer schedules them.
     */
    private void initPgTime() {
        LogUtil.d(TAG, "initPgTime");
        pgTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    LogUtil.d(TAG, "pg time out time:" + time);
                    // Scheduled at 1 s then every 1 s from 15: ticks 1 to 15 step 15 down to 0,
                    // and tick 16, about 16 s in, ends the screen.
                    if (pgTime == 0) {
                        time_pb.setProgress(0);
                        destroyPgTimer();

                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }

                        // Reaching zero without a confirm hands control back to the auto-match
                        // listener and closes the top activity.
                        AppManager.getAppManager().finishActivity();
                    } else {
                        pgTime--;
                        time_pb.setProgress(pgTime);
                    }
                });
            }
        };
        pgTimer = new Timer();
    }

    /**
     * Resetting pgTime here means any restart counts down from 15 again.
     */
    public void destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer");
        pgTime = 15;
        if (pgTimer != null) {
            pgTimer.cancel();
            pgTimer = null;
        }
        if (pgTimerTask != null) {
            pgTimerTask.cancel();
            pgTimerTask = null;
        }
    }


    /**
     * Always cancels an earlier countdown first, so only one confirm timer runs at a time.
     */
    public void startPgTimer() {
        LogUtil.d(TAG, "startPgTimer");
        destroyPgTimer();
        initPgTime();
        pgTimer.schedule(pgTimerTask, 1000, 1000);
    }


    /**
     * Builds a fresh match-timeout task and timer; startTimer schedules them from time 0.
     */
    private void initTimer() {
        LogUtil.d(TAG, "initTimer");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    LogUtil.d(TAG, "time out time:" + time);
                    // First tick is at 0 s and each tick adds one, so time reaches 60 on the tick
                    // at 59 s and the screen ends on the tick at 60 s.
                    if (time == 60) {
                        toastShow(getResources().getString(R.string.match_timeout));
                        autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                        if (autoMatchListener != null) {
                            autoMatchListener.autoMatch(true);
                        }
                        AppManager.getAppManager().finishActivity(MatchActivity.this);
                        roomId = "";
                        destroyTimer();
                    } else {
                        time++;
                    }
                });
            }
        };
        timer = new Timer();
    }

    /**
     * Resets the elapsed count to 0 and cancels both the timer and its task.
     */
    public void destroyTimer() {
        LogUtil.d(TAG, "destroyTimer");
        time = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * Cancels any running match timeout before starting a new one, so each search gets the full 60
     * s.
     */
    public void startTimer() {
        LogUtil.d(TAG, "startTimer");
        destroyTimer();
        initTimer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 返回键取消匹配并退出 */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPCommonUtils.getInstance().setMatchInfo("");
            WebRtcManager.ClearMediaPeer();
            TcpRequestHelper.getInstance().cancelMatch(roomId);
            autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
            if (autoMatchListener != null) {
                autoMatchListener.autoMatch(true);
            }
            AppManager.getAppManager().finishActivity(this);
        }
        // Other keys skip the exit sequence and go straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tip countdown runs on a timer thread but changes timeAuto and the view only on the UI
     * thread.
     */
    private void initAutoExitTimer() {
        timerTaskAuto = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // With timeAuto starting at 2 and ticks every second after 1 s, ticks 1 and 2
                    // count down and tick 3 hides the tip, about 3 s after it appears.
                    if (timeAuto == 0) {
                        tvOtherExitTips.setVisibility(View.GONE);
                        destroyAutoExitTimer();
                    } else {
                        timeAuto--;
                    }
                });
            }
        };
        timerAuto = new Timer();
    }

    public void destroyAutoExitTimer() {
        // Setting timeAuto to 0 marks the tip countdown as stopped; startAutoExitTimer sets it
        // back to 2.
        timeAuto = 0;
        if (timerAuto != null) {
            timerAuto.cancel();
            timerAuto = null;
        }
        if (timerTaskAuto != null) {
            timerTaskAuto.cancel();
            timerTaskAuto = null;
        }
    }

    private int timeAuto = 2;

    /**
     * Shows the "peer left" tip with the last peer's name and starts its hide countdown;
     * restarting cancels any earlier countdown.
     */
    public void startAutoExitTimer() {
        destroyAutoExitTimer();
        timeAuto = 2;
        initAutoExitTimer();
        timerAuto.schedule(timerTaskAuto, 1000, 1000);
        //主动退出提示
        tvOtherExitTips.setVisibility(View.VISIBLE);
        tvOtherExitTips.setText(String.format(getResources().getString(R.string.initiative_exit), hostName));
    }

    /**
     * Room type 4 path: opens the match video screen with the same extras as joinToRoom plus
     * gender and the peer's video URL, but does not mark the engine as matched or fire the
     * call-success listener.
     */
    private void joinToVestRoom() {
        Intent intent = new Intent(this, MatchVideoActivity.class);
        intent.putExtra("isJoin", true);
        intent.putExtra("room_id", roomId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userType", userType);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("isGoodfriend", false);
        intent.putExtra("isBestNum", goodId);
        intent.putExtra("modelPrice", modelPrice);
        intent.putExtra("gender", gender);
        intent.putExtra("videoUrl", videoUrl);
        LogUtil.d(TAG, "joinToRoomPrice:" + modelPrice);
        RtcEngineManager.getRtcEngineManager().setAge(birth);
        RtcEngineManager.getRtcEngineManager().setCountry_code(countryCode);
        RtcEngineManager.getRtcEngineManager().setGender(gender);
        RtcEngineManager.getRtcEngineManager().setModelPrice((int) modelPrice);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // One denied permission is enough to cancel the match and exit; an empty result array
            // does nothing.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    SPCommonUtils.getInstance().setMatchInfo("");
                    WebRtcManager.ClearMediaPeer();
                    TcpRequestHelper.getInstance().cancelMatch(roomId);
                    autoMatchListener = UiChangeControlUtils.Companion.getAutoMatchListener();
                    if (autoMatchListener != null) {
                        autoMatchListener.autoMatch(true);
                    }
                    AppManager.getAppManager().finishActivity(this);
                    return;
                }
            }
        }
    }

    /**
     * Stops at the first permission not granted; an empty array counts as all granted.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 点击匹配界面
     */
    private void clickMatchWindow() {
    }

    private void initData() {
    }
}
