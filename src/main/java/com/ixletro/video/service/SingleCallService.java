/*
 * Runs one WebRTC voice or video call as an Android service and drives it from setup to teardown.
 * initCallData opens the call screen, sets the notification's tap intent and fetches the peer
 * client for the friend's fid. When asked, it also builds the peer connection, starts the ringtone
 * and sends the opening signal. Peer events flow back through the events callback, which relays
 * SDP and ICE candidates over WebRtcHandler and starts a one-second ticker once ICE connects.
 * Commands from SingleCallActivity and server replies both arrive over EventBus. disconnect is the
 * shared end-of-call path, and isInCloseState keeps it to one run per call.
 */
package com.ixletro.video.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.joylibrary.FontView.TMLTextView;
import com.ixletro.joylibrary.bean.nio.webrtc.CandidateBean;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.call.SingleCallActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.WebRtcHandler;
import com.ixletro.agora.util.AgoraSizeUtils;
import com.ixletro.video.utils.SoundUtils;
import com.ixletro.video.utils.ToastUtil;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.video.utils.notifyutils.SingleVideoServiceNotificationUtils;
import com.ixletro.video.utils.singlecall.SingleCallUtils;
import com.ixletro.video.view.permission.permission.AVCallFloatView;
import com.ixletro.video.view.permission.permission.FloatWindowManager;
import com.ixletro.webrtc.bean.WebRtcCodeBean;
import com.ixletro.webrtc.manager.AppRTCAudioManager;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.ixletro.webrtc.utils.PeerConnectionClient;
import com.ixletro.webrtc.utils.PeerConnectionEvents;
import com.ixletro.webrtc.utils.PeerConnectionFactoryUtils;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/**
 * Clients reach the running instance through the GetNettyClient binder returned by onBind, then
 * call initCallData, showCallNOtify and the other public methods on it.
 */
public class SingleCallService extends Service {
    private static final String TAG = "SingleCallService";
    private AppRTCAudioManager audioManager = null;
    private PeerConnectionClient peerConnectionClient = null;

    /**
     * True when this side places the call. It decides whether startCall sends the opening signal,
     * whether onIceConnected fires the static listener, and whether error and ICE loss send the
     * quit signals.
     */
    public boolean IsInitor = true;
    /**
     * Copied from initCallData. When false, initCallData only fetches the peer client and does no
     * media setup, sound or startCall.
     */
    public boolean createPeerConnection = false;

    /**
     * Elapsed call seconds. onTime seeds it from the peer client's start time, and each handler
     * tick adds one before changeTime formats it.
     */
    private long startTime;
    /**
     * Set on the main thread after ICE connects and cleared by disconnect. It chooses between the
     * duration record (state 4) and the unanswered states whenever the call record is updated.
     */
    private boolean incall;
    /**
     * Last "mm:ss" text from the ticker. It stays null until the first tick, and disconnect resets
     * it to "0s".
     */
    private String call_time;
    /**
     * Updated through the float window manager's callback. While false, clickVideo shows no float
     * window.
     */
    private boolean isCheckPermission = true;
    /**
     * Last speaker choice, and reply_switchmute holds the last mic choice. Both go into every
     * activity intent so a reopened call screen restores them, and disconnect resets both to true.
     */
    private boolean reply_speakeron = true;
    private boolean reply_switchmute = true;
    /**
     * Read from the peer client in initP2PChannelAndMedia and used as the key for every
     * call-record update and signalling message. It stays null when no peer connection is set up.
     */
    private String fp;
    /**
     * Taken from the friend bean. It is used to look up the peer client and is sent as the remote
     * id with each SDP.
     */
    private int fid;


    /**
     * Set by disconnect so a second call returns at once, and cleared only by initCallData. onTime
     * and initP2PChannelAndMedia check it so nothing restarts after teardown.
     */
    private boolean isInCloseState;

    /**
     * Call type. startCall treats 91 as video and 92 as audio. sendCut and reply 1003 rewrite it
     * to 92, and a 1024 event may overwrite it.
     */
    private int status;
    private UserFriendsInfoBean userFriendsListBean;
    private VideoCapturer videoCapturer;
    private RelativeLayout textRe;
    private RelativeLayout pipRe;
    /**
     * Renderer inside the float window layout inflated in onCreate. It is initialised with EGL on
     * first show only, and onDestroy releases it and sets it to null.
     */
    private SurfaceViewRenderer mFloatVideoView;
    private TMLTextView timeTv;

    /**
     * Guards the one-time EGL init of mFloatVideoView. onCreate and onDestroy set it back to
     * false.
     */
    private boolean popInit;

    /**
     * timer and task are created by onTime and cancelled and nulled by disconnect. Both methods
     * touch them while holding the service's monitor.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Callback for the answering side, fired once ICE connects.
     */
    public interface IceConnected{
        public void iceConnceted();
    }
    /**
     * Static, so it is shared by every instance until setListener replaces it. It is called only
     * when IsInitor is false.
     */
    private static IceConnected iceConnected;
    /**
     * startCall posts this runnable with a 60000 ms delay. ICE connect or disconnect removes it.
     * If it fires, incall is still false, so disconnect writes no duration record.
     */
    Runnable callTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            WebRtcHandler.getInstance().sendSignalling(16, fp, userFriendsListBean, status);
            ToastUtil.showLong(getResources().getString(R.string.Your_friend_no_respond));
            disconnect("callTimeOutRunnable", false);
        }
    };

    /**
     * Callbacks from the peer client that forward signalling data to the server and turn
     * connection changes into call state.
     */
    private PeerConnectionEvents events = new PeerConnectionEvents() {
        @Override
        public void onLocalDescription(SessionDescription desc, int fid) {
            // An offer is sent with type 0 and any other description type with 1. The remote id is
            // the service's fid field, whereas onIceCandidate uses the fid passed to the callback.
            if (desc.type.canonicalForm().equals("offer")) {
                WebRtcHandler.getInstance().sendSdp(desc.description, 0, String.valueOf(SingleCallService.this.fid));
            } else {
                WebRtcHandler.getInstance().sendSdp(desc.description, 1, String.valueOf(SingleCallService.this.fid));
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate, int fid) {
            // The candidate's SDP line, m-line index and mid are packed into a CandidateBean and
            // serialised with the app's Gson before sending.
            CandidateBean candidateBean = new CandidateBean();
            candidateBean.setCandidate(candidate.sdp);
            candidateBean.setLabel(candidate.sdpMLineIndex);
            candidateBean.setId(candidate.sdpMid);
            String jsonStr = Iapplication.getInstance().getmGson().toJson(candidateBean);
            WebRtcHandler.getInstance().sendIceCandidata(jsonStr, fid);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates, int fid) {
            LogUtil.d(TAG, "onIceCandidatesRemoved");
        }

        @Override
        public void onIceConnected(int fid) {
            LogUtil.d(TAG, "onIceConnected");
            // Removing the timeout here keeps a connected call from being ended by the 60-second
            // no-answer runnable.
            handler.removeCallbacks(callTimeOutRunnable);
            serviceToActivityEventBusHandler(1012, null, null);
            // Whole seconds since the client marked the call start, with the remainder dropped.
            // For example, 4500 ms gives 4, so onTime seeds 4, the first tick adds one and the
            // screen shows 00:05.
            long delta =
                    (TimeUtils.getCurrentTime() - peerConnectionClient.getCallStartedTimeMs())
                            / 1000;
            if (!IsInitor) {
                if (iceConnected!=null){
                    iceConnected.iceConnceted();
                }
            }
            // If a ticker is already running, onTime only resets the counter.
            onTime(delta);
            // incall and the state-4 record are changed on the main looper, where the EventBus
            // handlers (ThreadMode.MAIN) and the ticker read incall.
            new Handler(Looper.getMainLooper()).post(() -> {
                incall = true;
                TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, "0s");
            });

        }

        @Override
        public void onIceDisconnected(int fid) {
            LogUtil.d(TAG, "onIceDisconnected" + "   fid：" + fid);
            // The activity gets code 1013 before disconnect tears the call down and posts 1022.
            serviceToActivityEventBusHandler(1013, null, null);
            disconnect("onIceDisconnected", false);
        }

        @Override
        public void onPeerConnectionStatsReady(StatsReport[] reports, int fid) {
            LogUtil.d(TAG, "onPeerConnectionStatsReady");
        }

        @Override
        public void onPeerConnectionError(String description, int fid) {
            LogUtil.d(TAG, "onPeerConnectionError");
            error(description);
        }
    };

    /**
     * Wakes and unlocks the screen, then starts SingleCallActivity in a new task. The extra keys
     * here must match those in upNotifyPendingIntent and the float-window click so the screen
     * always gets the same fields.
     */
    private void ReceivedVideoData(int state, UserFriendsInfoBean item) {
        LogUtil.d(TAG, "ReceivedVideoData");
        NotifyUtils.getInstance().wakeUpAndUnlock();
        Intent intent = new Intent(Iapplication.getInstance(), SingleCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("state", state);
        intent.putExtra("reply_speakeron", reply_speakeron);
        intent.putExtra("reply_switchmute", reply_switchmute);
        intent.putExtra("IsInitor", IsInitor);
        intent.putExtra("userFriendsListBean", item);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    /**
     * Created when the service object is built, so it uses that thread's looper. Timer ticks
     * arrive as what 1; each adds a second, posts 1020 with the text, and updates the float label
     * and the notification. Returning false still lets the default handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                startTime++;
                call_time = changeTime(startTime);
                serviceToActivityEventBusHandler(1020, call_time, null);
                if (timeTv != null) {
                    timeTv.setText(call_time);
                }
                String strInCall = getResources().getString(R.string.in_call_time, call_time);
                SingleVideoServiceNotificationUtils.getInstance().updateData(strInCall);
            }
            return false;
        }
    });

    /**
     * The views from the callpopwindow layout are taken here and handed to FloatWindowManager, so
     * clickFloatWindow only works after onCreate. EventBus registration is skipped when already
     * registered, so a repeat does not throw.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "===============onCreate===============");
        popInit = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.callpopwindow, null);
        mFloatVideoView = (SurfaceViewRenderer) inflate.findViewById(R.id.pip_video_view);
        textRe = (RelativeLayout) inflate.findViewById(R.id.textRe);
        pipRe = (RelativeLayout) inflate.findViewById(R.id.pipRe);
        timeTv = (TMLTextView) inflate.findViewById(R.id.timeTv);
        FloatWindowManager.getInstance().setView(this, inflate);
        //全局开关显示权限申请
        FloatWindowManager.getInstance().setChickLinenser(new FloatWindowManager.ChickLinenser() {
            @Override
            public void chick(boolean checkPer) {
                isCheckPermission = checkPer;
            }
        });
        // Tapping the float window first detaches mFloatVideoView from the peer client so video is
        // not drawn there as well. After 200 ms it reopens the call screen with isCalling set, but
        // only when SPCommonUtils has no match info.
        FloatWindowManager.getInstance().getAVCallFloatView().setAVCallFloatViewClickListener(new AVCallFloatView.AVCallFloatViewClick() {
            @Override
            public void onAVCallFloatViewClick() {
                LogUtil.d(TAG, "======onAVCallFloatViewClick======");
                if (peerConnectionClient != null) {
                    peerConnectionClient.removePopRenderer(mFloatVideoView);
                }
                Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                            Intent intent = new Intent(SingleCallService.this, SingleCallActivity.class);
                            intent.putExtra("userFriendsListBean", userFriendsListBean);
                            intent.putExtra("state", status);
                            intent.putExtra("IsInitor", IsInitor);
                            intent.putExtra("reply_speakeron", reply_speakeron);
                            intent.putExtra("reply_switchmute", reply_switchmute);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isCalling", true);
                            AppManager.getAppManager().simpleStartActivity(SingleCallService.this, intent);
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Returns without showing anything when there is no media peer, the permission flag is false,
     * PonyMainActivity is not in the activity stack, or the window is already visible.
     */
    private void clickVideo(String from, int statusC) {
        if (WebRtcManager.GetMediaPeer() == null) return;
        if (!isCheckPermission) return;
        Activity currentActivity = AppManager.getAppManager().getActivity(PonyMainActivity.class);
        if (currentActivity == null) {
            return;
        }
        if (FloatWindowManager.getInstance().isShow()) {
            return;
        }
        // Status 91 shows the video pane. Any other status shows the text pane, where the handler
        // writes the running time.
        if (statusC == 91) {
            LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show video and pipRe is: " + pipRe + " and popInit is: " + popInit);
            pipRe.setVisibility(View.VISIBLE);
            textRe.setVisibility(View.GONE);
            // SurfaceViewRenderer init runs once per popInit cycle, using the app's shared EGL
            // context so it can render the peer client's frames.
            if (!popInit) {
                popInit = true;
                EglBase rootEglBase = Iapplication.getInstance().getRootEglBase();
                mFloatVideoView.init(rootEglBase.getEglBaseContext(), null);
                mFloatVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                mFloatVideoView.setEnableHardwareScaler(true);
                mFloatVideoView.setZOrderMediaOverlay(true);
            }
            // Falls back to the default media peer when initCallData has not stored one. The check
            // above proved it is non-null.
            if (peerConnectionClient == null) {
                peerConnectionClient = WebRtcManager.GetMediaPeer();
            }
            peerConnectionClient.addPopRenderer(mFloatVideoView);
        } else {
            LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show voice");
            pipRe.setVisibility(View.GONE);
            textRe.setVisibility(View.VISIBLE);
        }

        // The window is placed 30 dp in from the right edge and 40 dp from the top. For example,
        // on a 1080 px wide screen where 30 dp converts to 90 px, x is 990.
        int x = AgoraSizeUtils.getInstance().getScreenWidth(SingleCallService.this) - AgoraSizeUtils.getInstance().dip2px(SingleCallService.this, 30);
        int y = AgoraSizeUtils.getInstance().dip2px(SingleCallService.this, 40);
        LogUtil.d(TAG, "clickFloatWindow::from is : " + from + " and show dialog and status is: " + statusC);
        FloatWindowManager.getInstance().showFloatWindow(currentActivity, x, y);

    }

    /**
     * Returns early when onDestroy has already released mFloatVideoView. Both synchronized blocks
     * take the same re-entrant monitor. Callers wrap it in try because it declares Exception.
     */
    public void clickFloatWindow(String from, int callStatus) throws Exception {
        synchronized (this) {
            LogUtil.d(TAG, "clickFloatWindow::from is : " + from);
            synchronized (this) {
                if (mFloatVideoView == null) {
                    LogUtil.d(TAG, "clickFloatWindow::mFloatVideoView not ok");
                    return;
                }
                clickVideo(from, callStatus);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and getService gives back this same instance.
        return new GetNettyClient();
    }

    public class GetNettyClient extends Binder {
        public SingleCallService getService() {
            return SingleCallService.this;
        }
    }

    /**
     * On Android 8.0 and above, the service starts itself as a foreground service and calls
     * startForeground with id 10102 so it keeps running during the call. Below that, it only posts
     * the notification. disconnect calls stopForeground(true) on 8.0 and above.
     */
    public void showCallNOtify() {
        String title = getResources().getString(R.string.Wait_for_the_answer);
        String text = getResources().getString(R.string.in_call);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 及以上需以前台服务方式显示通知
            Intent intent = new Intent(this, SingleCallService.class);
            Iapplication.getInstance().startForegroundService(intent);
            Notification notification = SingleVideoServiceNotificationUtils.getInstance().getChannelNotification(text, title, null).build();
            SingleVideoServiceNotificationUtils.getInstance().sendNotification(notification);
            startForeground(10102, notification);
            LogUtil.d(TAG, "onStartCommand::start foreground server");
        } else {
            Notification notification = SingleVideoServiceNotificationUtils.getInstance().getNotification_25(text, title, null).build();
            SingleVideoServiceNotificationUtils.getInstance().sendNotification(notification);
        }
    }

    /**
     * infoBean must be non-null because getFid is read from it. isInCloseState is cleared first so
     * the previous call's teardown does not block this one. fid is set before the peer lookup, and
     * the call screen opens before media is set up.
     */
    public void initCallData(boolean IsInitor, int status, UserFriendsInfoBean infoBean, boolean createPeerConnection) {
        LogUtil.d(TAG, "=====initCallData=====and call_status is: " + status);
        isInCloseState = false;
        this.IsInitor = IsInitor;
        this.status = status;
        this.userFriendsListBean = infoBean;
        this.createPeerConnection = createPeerConnection;

        fid = infoBean.getFid();
        ReceivedVideoData(this.status, this.userFriendsListBean);
        upNotifyPendingIntent();
        this.peerConnectionClient = WebRtcManager.GetMediaPeer(String.valueOf(fid));
        if (createPeerConnection) {
            initP2PChannelAndMedia();
        }
        LogUtil.d(TAG, "=====initCallData=====status is: " + this.status);
    }

    /**
     * 更新小圈通知事件
     */
    private void upNotifyPendingIntent() {
        // Rebuilt whenever the speaker or mute state changes, so tapping the notification restores
        // the latest choices. Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the
        // existing PendingIntent instead of adding a new one.
        Intent intent = new Intent(this, SingleCallActivity.class);
        // 设置userFriendsListBean
        intent.putExtra("userFriendsListBean", userFriendsListBean);
        // 语音还是视频
        intent.putExtra("state", status);
        // 是否是主动方
        intent.putExtra("IsInitor", IsInitor);
        intent.putExtra("reply_speakeron", reply_speakeron);
        intent.putExtra("reply_switchmute", reply_switchmute);

        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置显示的Activity
        SingleVideoServiceNotificationUtils.getInstance().setIntent(mPendingIntent);
    }

    /**
     * 初始化媒体和p2p通道
     */
    private void initP2PChannelAndMedia() {
        // Without a client there is nothing to connect. error sends the quit signal if this side
        // called, then disconnects; fp is still null at that point.
        if (peerConnectionClient == null) {
            LogUtil.d(TAG, "initP2PChannelAndMedia::get p2p client is null");
            error("error!");
            return;
        }
        fp = peerConnectionClient.getFp();
        // Ringtone for both sides. It stops on reply 1001 or 1002, in callOK, or in disconnect.
        SoundUtils.getInstance().startSound();
        if (status == 91) {
            onConnectedToRoomInternal(true);
        } else {
            onConnectedToRoomInternal(false);
        }
        // A camera failure inside createVideoCapture has already run error and disconnect. This
        // check keeps startCall from signalling and arming the timeout after that teardown.
        if (isInCloseState) {
            return;
        }
        startCall();
    }

    /*
     * 连接之后发送消息自动拨打，是普通语音通话或者视频通话
     */
    public void startCall() {
        LogUtil.d(TAG, "startCall::initor is: " + IsInitor);
        // Armed for both roles. It is removed when ICE connects or the call ends.
        handler.postDelayed(callTimeOutRunnable, 60000);
        int signalCode = 0;
        String showTip = null;
        // Status 91 maps to signal 5 with the video tip, and 92 to signal 3 with the audio tip.
        // Any other status leaves code 0 and a null tip.
        switch (status) {
            case 91:
                signalCode = 5;
                showTip = getResources().getString(R.string.video_call_out_show);
                break;
            case 92:
                signalCode = 3;
                showTip = getResources().getString(R.string.audio_call_out_show);
                break;
            default:
                break;
        }
        int insetCallState;
        // Only the caller sends the opening signal; -1 fills the status slot. The record state is
        // 1 for outgoing and 3 for incoming.
        if (IsInitor) {//主动呼叫方
            WebRtcHandler.getInstance().sendSignalling(signalCode, fp, userFriendsListBean, -1);
            insetCallState = 1;
        } else {
            insetCallState = 3;
        }
        // A call record is inserted only when SPCommonUtils has no match info stored.
        if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())){
            TempChatMessageHelper.getSingleton().insertCallData(IsInitor, false, false, fp, fid,
                    status, insetCallState, true, showTip, null);
        }
        AudioCk();
    }

    private void AudioCk() {
        // A new audio manager is created for each call. disconnect stops it and sets it to null on
        // the handler's looper.
        audioManager = AppRTCAudioManager.create(getApplicationContext());
        LogUtil.d(TAG, "====AudioCk====");
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
            }

            @Override
            public void onProximityMonitoring(boolean far) {
                // When the phone is near the ear and the speaker is off, the speaker is set off
                // again. The activity always gets 1015 with the far flag.
                if (!far && !reply_speakeron) {
                    SpeakerOn(false);
                }
                serviceToActivityEventBusHandler(1015, far, null);
            }
        });
    }

    /**
     * Events are dropped unless SingleCallActivity is in AppManager's stack. Because this service
     * also subscribes to WebRtcCodeBean, it receives its own posts too. None of those codes
     * (1001–1015, 1020, 1022) match a case in ActivityToService, so they fall to the default
     * branch.
     */
    private void serviceToActivityEventBusHandler(int what, Object data, String extra) {
        Activity currentActivity = AppManager.getAppManager().getActivity(SingleCallActivity.class);
        if (currentActivity == null) {
            return;
        }
        WebRtcCodeBean webRtcCodeBean = new WebRtcCodeBean();
        webRtcCodeBean.setCode(what);
        webRtcCodeBean.setData(data);
        webRtcCodeBean.setMsg(extra);
        EventBus.getDefault().post(webRtcCodeBean);
    }

    /**
     * Commands from the call screen, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ActivityToService(WebRtcCodeBean mWebRtcCodeBea) {
        int code = mWebRtcCodeBea.getCode();
        LogUtil.d(TAG, "ActivityToService::code is: " + code);
        switch (code) {
            case 1016:
                callOK();
                break;
            case 1018:
                SpeakerOn((Boolean) mWebRtcCodeBea.getData());
                break;
            case 1019:
                // Switches to audio first, then records the call as audio with state 4 when
                // connected or 1 when not.
                sendCut();
                int newState = incall ? 4 : 1;
                TempChatMessageHelper.getSingleton().modifyCallState(fp, 92, newState, "0s");
                break;
            case 1017: // REPLY_OK_BEY
                LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY and status is: " + status);
                String remark = mWebRtcCodeBea.getMsg();
                LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY msg:" + remark);
                // Reply code 13 is the default, and 14 is used only before connect when msg is
                // "0". msg must be non-null in that branch because equals is called on it.
                int code_index = 13;
                if (incall) {
                    LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY::incall state");
                    TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, call_time);
                } else {
                    LogUtil.d(TAG, "ActivityToService::REPLY_OK_BEY::no incall state");
                    if (remark.equals("0")) {
                        code_index = 14;
                    }
                    TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 1, "0s");
                }
                WebRtcHandler.getInstance().sendSignalling(code_index, fp, userFriendsListBean, status);
                // self_close is true, so disconnect shows no "cancelled by" toast for a hang-up
                // made on this side.
                disconnect("REPLY_OK_BEY", true);
                break;
            case 1021:
                if (peerConnectionClient != null) {
                    peerConnectionClient.setFullRendererShowState((Boolean) mWebRtcCodeBea.getData());
                }
                break;
            case 1023:
                if (peerConnectionClient != null) {
                    Boolean isMuteMic = (Boolean) mWebRtcCodeBea.getData();
                    // The flag is passed straight to the peer client, kept for reopening the
                    // screen, and written into the notification intent.
                    peerConnectionClient.setAudioEnabled(isMuteMic);
                    reply_switchmute = isMuteMic;
                    upNotifyPendingIntent();
                }
                break;
            case 1024: // SHOW_MINI_MEDIA_WINDOW
                try {
                    Object status_data = mWebRtcCodeBea.getData();
                    // Non-null data replaces status and must be an Integer for the cast. Otherwise
                    // the current status is used.
                    int clickStatus = status;
                    if (status_data != null) {
                        clickStatus = (int) status_data;
                        status = clickStatus;
                        LogUtil.d(TAG, "SHOW_MINI_MEDIA_WINDOW::state is: " + clickStatus);
                    }
                    clickFloatWindow("SHOW_MINI_MEDIA_WINDOW", clickStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageIsSuccess(BaseBean mBaseBean) {
        int code = mBaseBean.getCode();
        serviceToActivityEventBusHandler(code, null, null);
        switch (code) {
            case 1001: // REPLY_AUDIO_CODE
                //接通是主动或者被动方都需要停止铃音
                LogUtil.d(TAG, "MessageIsSuccess::REPLY_AUDIO_CODE");
                SoundUtils.getInstance().stopSound();
                if (peerConnectionClient != null) {
                    // Both answer replies stop the ringtone and start the offer from this side's
                    // client.
                    peerConnectionClient.createOffer();
                }
                break;
            case 1002: // REPLY_VIDEO_CODE
                LogUtil.d(TAG, "MessageIsSuccess::REPLY_VIDEO_CODE");
                //接通是主动或者被动方都需要停止铃音
                SoundUtils.getInstance().stopSound();
                if (peerConnectionClient != null) {
                    peerConnectionClient.createOffer();
                }
                break;
            case 1003: // REPLY_VIDEO_CUT_AUDIO_CODE
                LogUtil.d(TAG, "MessageIsSuccess::change video to audio");
                status = 92;
                // A visible float window is dismissed and shown again with status 92, switching it
                // to the text pane. This happens only when the call screen is not on top.
                if (!(AppManager.getAppManager().currentActivity() instanceof SingleCallActivity)) {
                    try {
                        FloatWindowManager.getInstance().dismissWindow();
                        clickFloatWindow("REPLY_VIDEO_CUT_AUDIO_CODE", status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (peerConnectionClient != null) {
                    int insetCallState = incall ? 4 : 1;
                    TempChatMessageHelper.getSingleton().modifyCallState(fp, 92, insetCallState, "0s");
                    peerConnectionClient.setVideoEnabled(false);
                    peerConnectionClient.setEnableVideo(false);
                }
                break;
            case 1005: // REPLY_VIDEO_AUDIO_CLOSE_CODE
                LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE and incall is: " + incall + " and call time is: " + call_time);
                // While connected, this reply changes nothing here. The break leaves the switch
                // before the close toast and disconnect.
                if (incall) {
                    LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_DURATION");
                    break;
                } else {
                    // Before connect, the caller's record becomes 2 and the receiver's becomes 3,
                    // matching the logged REJECTED and MISS.
                    if (IsInitor) {
                        LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_REJECTED");
                        TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 2, "0s");
                    } else {
                        LogUtil.d(TAG, "REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_MISS");
                        TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 3, "0s");
                    }
                }
                showCloseNotify();
                disconnect("REPLY_VIDEO_AUDIO_CLOSE_CODE", false);
                break;
            case 1010: // REPLY_PULL_BLACK
                LogUtil.d(TAG, "REPLY_PULL_BLACK");
                String strPullBlack = getResources().getString(R.string.refused_by_the_receipt);
                ToastUtil.showLong(strPullBlack);
                TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 1, "0s");
                disconnect("REPLY_PULL_BLACK", false);
                break;
            case 1009: // REPLY_EACH_OTHER_DELETES
                LogUtil.d(TAG, "REPLY_EACH_OTHER_DELETES");
                String strDelete = getResources().getString(R.string.disabled_since_you);
                ToastUtil.showLong(strDelete);
                TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 1, "0s");
                disconnect("REPLY_EACH_OTHER_DELETES", false);
                break;
            case 1011: // REPLY_WRITTEN_OFF
                LogUtil.d(TAG, "REPLY_WRITTEN_OFF");
                String strWrittenOff = getResources().getString(R.string.been_cancelled);
                ToastUtil.showLong(strWrittenOff);
                TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 1, "0s");
                disconnect("REPLY_WRITTEN_OFF", false);
                break;
            // Shows the dialog on the call screen if present, records state 2 and ends the call.
            case 1004: // REPLY_NEW_CALL
                LogUtil.d(TAG, "REPLY_NEW_CALL");
                String strInCall = getResources().getString(R.string.in_the_call);
                showDialog(strInCall);
                TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 2, "0s");
                disconnect("REPLY_NEW_CALL", false);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when SingleCallActivity is not in AppManager's stack.
     */
    public void showDialog(String errorInfo) {
        Activity currentActivity = AppManager.getAppManager().getActivity(SingleCallActivity.class);
        if (currentActivity != null) {
            DialogUtils.getInstence().showDialog(currentActivity, errorInfo);
        }
    }

    /**
     * Names the friend by remark, or by nickname when the remark is empty. userFriendsListBean
     * must be set.
     */
    private void showCloseNotify() {
        String remark = userFriendsListBean.getRemark();
        String nikName = userFriendsListBean.getNickname();
        String who = TextUtils.isEmpty(remark) ? nikName : remark;
        String strCutOff = getResources().getString(R.string.cancelled_by, who);
        showDialog(getResources().getString(R.string.closing));
        ToastUtil.showLong(strCutOff);
    }

    /**
     * The renderer is detached from the client before release so the client stops drawing into it.
     * Unregistering from EventBus ends event delivery to this instance. This method does not call
     * disconnect.
     */
    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy=======in");
        popInit = false;
        SingleVideoServiceNotificationUtils.getInstance().cancel();
        if (peerConnectionClient != null) {
            peerConnectionClient.removePopRenderer(mFloatVideoView);
            if (mFloatVideoView != null) {
                mFloatVideoView.release();
                mFloatVideoView = null;
            }
        }
        this.peerConnectionClient = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy=======out");
    }

    /**
     * Only takes effect, and only saves the choice, once AudioCk has created the audio manager.
     */
    public void SpeakerOn(boolean speaker) {
        LogUtil.d(TAG, "SpeakerOn :" + speaker);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speaker);
            reply_speakeron = speaker;
            upNotifyPendingIntent();
        }
    }

    /**
     * 改变麦克风状态
     */
    public void setAudioEnabled(boolean isMicrophoneMute) {
        // peerConnectionClient must be non-null here.
        peerConnectionClient.setAudioEnabled(isMicrophoneMute);
    }

    /*
     * 双方同意接通
     */
    public void callOK() {
        // Stops the ringtone, then sends 6 for a video call or 4 for an audio call. Nothing is
        // sent for any other status.
        SoundUtils.getInstance().stopSound();
        int REPLY_CODE = -1;
        switch (status) {
            case 91:
                REPLY_CODE = 6;
                break;
            case 92:
                REPLY_CODE = 4;
                break;
            default:
                break;
        }
        if (REPLY_CODE != -1) {
            WebRtcHandler.getInstance().sendSignalling(REPLY_CODE, fp, userFriendsListBean, -1);
        }
    }


    /*
     * 双方中途切断视频电话，变成语音通话
     */
    public void sendCut() {
        // Sends signal 10 and marks the call as audio. Video is then turned off on the client
        // through both setters, so peerConnectionClient must be non-null.
        LogUtil.d(TAG, "sendCut");
        WebRtcHandler.getInstance().sendSignalling(10, fp, userFriendsListBean, -1);
        status = 92;
        peerConnectionClient.setVideoEnabled(false);
        peerConnectionClient.setEnableVideo(false);
        if (!(AppManager.getAppManager().currentActivity() instanceof SingleCallActivity)) {
            try {
                FloatWindowManager.getInstance().dismissWindow();
                clickFloatWindow("sendCut", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * p2p房间创建链接和打开视频
     */
    private void onConnectedToRoomInternal(boolean isVideoMode) {
        // Exceptions are only printed. videoCapturer stays null for audio, or after a camera
        // failure, and is passed to createPeerConnection as is.
        try {
            if (isVideoMode) {
                videoCapturer = createVideoCapture();
            }
            if (peerConnectionClient != null) {
                peerConnectionClient.createPeerConnection(isVideoMode, PeerConnectionFactoryUtils.getFactory(), videoCapturer, events);
            } else {
                LogUtil.e(TAG, "===================================create room error===================================");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the selected device and the available set.
     */
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        LogUtil.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }

    /**
     * from_tag names the trigger. Only "onIceDisconnected" changes behaviour, compared
     * case-insensitively. self_close true suppresses the close toast.
     */
    public void disconnect(String from_tag, boolean self_close) {
        LogUtil.d(TAG, "disconnect::isInCloseState is: " + isInCloseState + " and incall is: " + incall + " and call_time is: " + call_time + " and from_tag is: " + from_tag + " and self_close is: " + self_close);
        if (isInCloseState) {
            return;
        }
        isInCloseState = true;
        // On Android 8.0 and above, this undoes the startForeground from showCallNOtify and
        // removes its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            LogUtil.d(TAG, "disconnect::dismiss notify");
        }

        // A connected call is saved with its duration text. The caller also sends 13 when ICE
        // dropped.
        if (incall) {
            LogUtil.d(TAG, "disconnect::REPLY_VIDEO_AUDIO_CLOSE_CODE update state to CALL_STATE_DURATION");
            TempChatMessageHelper.getSingleton().modifyCallState(fp, status, 4, call_time);
            if (!self_close) {
                showCloseNotify();
            }
            if (from_tag.equalsIgnoreCase("onIceDisconnected") && IsInitor) {
                LogUtil.d(TAG, "disconnect::request quit p2p room");
                WebRtcHandler.getInstance().sendSignalling(13, fp, userFriendsListBean, status);
            }
        }
        if (peerConnectionClient != null) {
            LogUtil.d(TAG, "disconnect::close peer connect");
            peerConnectionClient.closeInternal();
        }
        // Holds the same monitor as onTime, so a tick start cannot interleave with the cancel.
        // isInCloseState, set above, also keeps onTime from creating a new timer afterwards.
        synchronized (this) {
        if (task != null) {
            LogUtil.d(TAG, "disconnect::cancel task");
            task.cancel();
            task = null;
        } else {
            LogUtil.d(TAG, "disconnect::cancel task fail by null");
        }
        if (timer != null) {
            LogUtil.d(TAG, "disconnect::cancel timer");
            timer.cancel();
            timer = null;
        } else {
            LogUtil.d(TAG, "disconnect::cancel timer fail by null");
        }
        }
        if (handler != null) {
            // Clears a pending 60-second timeout so it cannot fire after the call has ended.
            handler.removeCallbacks(callTimeOutRunnable);
        }
        SingleVideoServiceNotificationUtils.getInstance().cancel();
        // Speaker and mic choices go back to their defaults so the next call starts fresh.
        reply_speakeron = true;
        reply_switchmute = true;
        // Code 1022 is posted while the activity is still in the stack.
        serviceToActivityEventBusHandler(1022, null, null);
        LogUtil.d(TAG, "======disconnect======");
        SoundUtils.getInstance().stopSound();
        // Audio stop and window dismissal are posted to the handler's looper. They run after the
        // current message finishes, not inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (audioManager != null) {
                    audioManager.stop();
                    audioManager = null;
                }
                FloatWindowManager.getInstance().dismissWindow();
            }
        });
        // The camera capturer is disposed and dropped so the next video call creates a new one.
        if (videoCapturer != null) {
            videoCapturer.dispose();
            videoCapturer = null;
        }
        // Resets the connected flag and time text so the next call starts from zero.
        // isInCloseState stays true until initCallData.
        incall = false;
        call_time = "0s";
        // Releases the service binding held by SingleCallUtils.
        SingleCallUtils.getInstance().unbindCallSv();
        LogUtil.d(TAG, "disconnect::out");
    }

    /**
     * The caller sends 14 first. The call screen then gets 1014 with the description as its
     * message before teardown.
     */
    private void error(String description) {
        if (IsInitor) {
            LogUtil.d(TAG, "onPeerConnectionError send quit p2p room");
            WebRtcHandler.getInstance().sendSignalling(14, fp, userFriendsListBean, status);

        }
        serviceToActivityEventBusHandler(1014, null, description);
        disconnect("error", false);
    }

    /**
     * 创建摄像头捕获器，失败时按错误结束通话。
     */
    private VideoCapturer createVideoCapture() {
        // Stores the capturer in the field as well. A null result ends the call through error, so
        // callers must check isInCloseState afterwards.
        try {
            videoCapturer = createVideoCapturer();
            if (videoCapturer == null) {
                error("open camera fail");
                return null;
            }
            return videoCapturer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 尝试打开照相机，优选前置摄像头的视频捕捉器。
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        // Uses Camera2 when the device supports it, otherwise Camera1 with the flag passed as
        // true.
        if (Camera2Enumerator.isSupported(this)) {
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        return videoCapturer;
    }

    /**
     * 按枚举器列出的设备创建摄像头捕获器，先尝试前置摄像头，再尝试其他摄像头。
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // The first pass returns the first front camera that opens. The second pass tries the
        // others. Any exception is printed, and null is returned.
        try {
            final String[] deviceNames = enumerator.getDeviceNames();
            // 首先，尝试找到一个前置摄像头捕捉器
            LogUtil.d(TAG, "寻找前置摄像头.");
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    LogUtil.d(TAG, "摄像头捕捉前创造.");
                    VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
            // 找不到前置摄像头时，尝试其他摄像头
            LogUtil.d(TAG, "寻找其他相机.");
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    LogUtil.d(TAG, "创建其他相机捕捉.");
                    VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //No front or other camera could be opened
        return null;
    }

    /**
     * Splits seconds into minutes and seconds, each padded to two digits by "#00". For example,
     * 125 gives "02:05". Minutes are not folded into hours, so 3725 gives "62:05".
     */
    private String changeTime(long delta) {
        long mSecond = delta % 60;
        long mMinute = (delta - mSecond) / 60;
        DecimalFormat format = new DecimalFormat("#00");
        return format.format(mMinute) + ":" + format.format(mSecond);
    }

    /**
     * Resets the counter while the call is open, but creates the timer only if none is running, so a second ICE
     * connect does not start a second ticker. disconnect cancels both and sets them to null.
     */
    public synchronized void onTime(final long starttime) {
        // Once disconnect has started, no new ticker is created.
        if (isInCloseState) {
            return;
        }
        startTime = starttime;
        if (timer == null) {
            // Cancels a task left over without a timer, so only one ticking task ever exists.
            if (task != null) {
                task.cancel();
                task = null;
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // A daemon Timer fires every 1000 ms from 0. The task only posts a message, so view
            // and notification updates run on the handler's thread.
            timer = new Timer(true);
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Replaces any earlier listener. Because the field is static, the listener stays after this
     * service is destroyed until it is replaced.
     */
    public static void setListener(IceConnected iceConnecteds){
        iceConnected = iceConnecteds;
    }
}
