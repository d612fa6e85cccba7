/*
 * Keeps one Agora engine and the state of the current one-to-one call, places and receives calls
 * over the message channel, and opens AgoraCallActivity for each call. The single instance
 * registers itself with MsgService when first built, so replies reach ResWithData from then on.
 * startCallVideo records the peer, raises the dialing flag and sends the dial, and the matching
 * dial reply opens the calling screen and joins the room. Engine events go through mEventHandler
 * to whichever handler the call screen last set. closeVideoChat leaves the channel, unbinds
 * AgoraLocalService and clears the call and join flags.
 */
package com.ixletro.video.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.SurfaceView;

import batprotobuf.StrangerFinder;

import com.ixletro.agora.IRtcEngineEventCallBackHandler;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.AgoraCallActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.ToastUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Holds the Agora engine and the state of the current one-to-one call (peer, room, join flags),
 * forwards the engine's events to the call screen in front, and starts AgoraLocalService (room
 * heartbeat and floating window) once a call runs.
 * <p>
 * It also listens on the message channel: a dial it placed (a7778c93) opens the calling screen,
 * the join replies (a7778c89 self, a7778c98 peer) set the join flags, and an incoming call
 * (a7778c94) opens the answering screen.
 */
public class RtcEngineManager implements MsgService.ResDataListener {
    /**
     * Also passed with this listener when it registers with MsgService.
     */
    private static final String TAG = "RtcEngineManager";
    /**
     * The Agora app id is not part of these sources.
     */
    private static final String APP_ID = "";
    /**
     * Created lazily under the class lock in getRtcEngineManager.
     */
    private static RtcEngineManager instance;

    /**
     * Stays null if RtcEngine.create throws, and each later getRtcEngine call tries again.
     */
    private RtcEngine mRtcEngine;
    /**
     * Only one receiver at a time: a new handler replaces the old, and events arriving while it is
     * null are dropped.
     */
    private IRtcEngineEventCallBackHandler mCallBackHandler;
    /**
     * Set once the bind completes, and cleared on disconnect or by closeVideoChat.
     */
    private AgoraLocalService mService;
    /**
     * Non-null means a bind is in place: startServices uses it to bind only once, and
     * closeVideoChat unbinds with it.
     */
    private ServiceConnection mServiceConnection;
    /**
     * When set, call screens start from this context; otherwise they start from the application
     * with a new task.
     */
    private Context context;

    /**
     * Raised only from outside through setCallVideo; while it is true, an incoming call is
     * rejected.
     */
    private boolean callVideo;
    private boolean windowIsShow;
    /**
     * Raised by the self join reply and cleared on a new dial, an incoming call or closeVideoChat.
     */
    private boolean callVideoSelfIsJoin;
    /**
     * Raised by the peer join reply; cleared in the same places as the self flag.
     */
    private boolean callVideoRemoteIsJoin;
    private int remoteId;
    private String roomId;
    /**
     * The callee of the last dial; the dial reply opens the screen for this uid.
     */
    private int uid;
    private int userType;
    private String avatar;
    private String peerName;
    private boolean bestNum;
    /**
     * Price per minute used by getMoney and passed to the calling screen; startCallVideo does not
     * reset it, so it keeps its last set value.
     */
    private int modelPrice;
    private long age;
    // "" until a peer's country is known: a dial by uid opens the calling screen without one.
    private String country_code = "";
    private int gender;
    private boolean match;
    private boolean goodfriend;
    private boolean lackBalance;

    /**
     * The call placed by startCallVideo, waiting for its dial reply.
     */
    private boolean dialing;
    /**
     * 0 for video, 1 for audio, as sent in the dial.
     */
    private int mediaType;
    private String plusCircle;

    /**
     * Synchronizing on the class makes threads that race on the first call get the same instance.
     */
    public static RtcEngineManager getRtcEngineManager() {
        synchronized (RtcEngineManager.class) {
            if (instance == null) {
                instance = new RtcEngineManager();
            }
            return instance;
        }
    }

    private RtcEngineManager() {
        // Registering here means dial replies and incoming calls are handled as soon as the
        // instance exists.
        MsgService.setDataListener(this, TAG);
    }

    /**
     * Each event checks mCallBackHandler when it arrives, so a screen that clears or replaces the
     * handler stops getting events at once.
     */
    private final IRtcEngineEventHandler mEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.d(TAG, "onJoinChannelSuccess channel:" + channel + " uid:" + uid);
            if (mCallBackHandler != null) {
                mCallBackHandler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            if (mCallBackHandler != null) {
                mCallBackHandler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (mCallBackHandler != null) {
                mCallBackHandler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.d(TAG, "onUserOffline uid:" + uid + " reason:" + reason);
            if (mCallBackHandler != null) {
                mCallBackHandler.onUserOffline(uid, reason);
            }
        }
    };

    /**
     * Created on first use, with video and the default beauty options on.
     */
    public synchronized RtcEngine getRtcEngine() {
        // The method is synchronized, so concurrent first callers create only one engine.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(Iapplication.getInstance(), APP_ID, mEventHandler);
                mRtcEngine.enableVideo();
                mRtcEngine.setBeautyEffectOptions(true, AgoraConstants.BEAUTY_OPTIONS);
            } catch (Exception e) {
                LogUtil.e(TAG, "getRtcEngine::create engine error: " + e.getMessage());
            }
        }
        return mRtcEngine;
    }

    public void setIRtcEngineEventCallBackHandler(IRtcEngineEventCallBackHandler handler) {
        mCallBackHandler = handler;
    }

    public void SwitchCamera() {
        // getRtcEngine creates the engine if needed; the field is then used directly.
        if (getRtcEngine() != null) {
            mRtcEngine.switchCamera();
        }
    }

    public void userJoinChannel(String token, String roomId, int uid) {
        LogUtil.d(TAG, "userJoinChannel roomId:" + roomId + " uid:" + uid);
        // The room is stored even when no engine can be created, so getRoomId reflects the last
        // join attempt.
        this.roomId = roomId;
        if (getRtcEngine() != null) {
            // The empty string is the optional info argument; uid is the numeric user id for the
            // channel.
            mRtcEngine.joinChannel(token, roomId, "", uid);
        }
    }

    /**
     * Starts or stops the local camera preview in view.
     */
    public void preview(boolean start, SurfaceView view, int uid) {
        if (getRtcEngine() == null) {
            return;
        }
        if (start) {
            // setupLocalVideo runs before startPreview so the preview has a canvas;
            // RENDER_MODE_HIDDEN crops the video to fill the view.
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public void startCallVideo(int uid, String name, String avatar, int userType, int mediaType, String plusCircle) {
        // Same dial with bestNum off.
        startCallVideo(uid, name, avatar, userType, mediaType, plusCircle, false);
    }

    /**
     * Calls uid: mediaType 0 video, 1 audio. The dial reply opens the calling screen.
     */
    public void startCallVideo(int uid, String name, String avatar, int userType, int mediaType, String plusCircle, boolean bestNum) {
        LogUtil.d(TAG, "startCallVideo uid:" + uid + " mediaType:" + mediaType);
        // Both remoteId and uid hold the callee.
        this.remoteId = uid;
        this.uid = uid;
        this.peerName = name;
        this.avatar = avatar;
        this.userType = userType;
        this.mediaType = mediaType;
        this.plusCircle = plusCircle;
        this.bestNum = bestNum;
        // nothing of the last call's peer: a caller that knows the callee's age and country sets them after this
        this.age = 0;
        this.gender = 0;
        this.country_code = "";
        this.callVideoSelfIsJoin = false;
        this.callVideoRemoteIsJoin = false;
        // While true, the next dial reply is accepted. A second dial before that reply overwrites
        // the peer fields, so the reply opens the screen for the latest callee.
        this.dialing = true;
        // room type 5 is a dial by uid; agora_type carries the media type
        TcpRequestHelper.getInstance().SfDialAgora(uid, mediaType, 5);
    }

    /**
     * Ends the running call: leaves the channel, stops AgoraLocalService and clears the call state.
     */
    public void closeVideoChat() {
        LogUtil.d(TAG, "closeVideoChat roomId:" + roomId);
        // The engine may never have been created; the flags and the service are still cleared.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        callVideo = false;
        windowIsShow = false;
        callVideoSelfIsJoin = false;
        callVideoRemoteIsJoin = false;
        if (mServiceConnection != null) {
            // unbindService throws if the connection is not bound; the error is printed and the
            // connection still cleared, so the next startServices binds again.
            try {
                Iapplication.getInstance().unbindService(mServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServiceConnection = null;
        }
        // Cleared here because onServiceDisconnected does not run after an explicit unbind.
        mService = null;
    }

    /**
     * Binds AgoraLocalService for the room: it sends the room heartbeat, counts the call time and
     * shows the floating window.
     */
    public void startServices(String roomId) {
        // The room is updated even when a bind already exists; a second call does not bind again.
        this.roomId = roomId;
        if (mServiceConnection != null) {
            return;
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Any other binder type leaves mService null.
                if (service instanceof AgoraLocalService.LocalBinder) {
                    mService = ((AgoraLocalService.LocalBinder) service).getService();
                    // the call time counts from the join
                    mService.onTime(0);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed and the bind is not tied to one activity.
        Iapplication.getInstance().bindService(new Intent(Iapplication.getInstance(), AgoraLocalService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public AgoraLocalService getmService() {
        return mService;
    }

    /**
     * Minutes of call the coin balance pays at the model's price per minute; -1 without a price.
     */
    public int getMoney() {
        // Example: coin "100" at price 30 gives 3.33, cast to 3 minutes. A price of 0 gives -1,
        // and an unparsable coin value gives 0.
        if (modelPrice <= 0) {
            return -1;
        }
        try {
            return (int) (Double.parseDouble(SPUserUtils.getInstance().getCoin()) / modelPrice);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        switch (state) {
            case "a7778c93":
                // Dial replies are handled only while a dial of ours waits. Clearing the flag
                // first means a repeated reply is ignored.
                if (dialing) {
                    dialing = false;
                    StrangerFinder.dial_agora_ack ack = (StrangerFinder.dial_agora_ack) data;
                    // A busy peer gets only a toast, with no screen and no room join.
                    if (ack.getPeerBusy()) {
                        ToastUtil.showShort(Iapplication.getInstance().getResources().getString(R.string.in_the_call));
                    } else {
                        // The room from the reply is stored before the screen opens and before
                        // joinRoom is sent for it.
                        roomId = ack.getRoomId();
                        openCallScreen(true, uid, ack.getRoomId(), ack.getToken(), peerName, plusCircle, avatar, userType,
                                age, mediaType, gender, country_code, bestNum, modelPrice);
                        TcpRequestHelper.getInstance().joinRoom(roomId);
                    }
                }
                break;
            case "a7778c89":
                // Join replies set the flags without checking which room they belong to.
                callVideoSelfIsJoin = true;
                break;
            case "a7778c98":
                callVideoRemoteIsJoin = true;
                break;
            case "a7778c94":
                // Payloads of other types are ignored.
                if (data instanceof StrangerFinder.agora_chat_req_info) {
                    StrangerFinder.agora_chat_req_info info = (StrangerFinder.agora_chat_req_info) data;
                    // While a call runs, the new room is rejected, and the current call state
                    // stays untouched.
                    if (callVideo) {
                        TcpRequestHelper.getInstance().SfRejectAgora(info.getRoomId());
                        break;
                    }
                    // The peer fields of this class are not updated for an incoming call; the
                    // screen gets the caller's data only through the extras.
                    callVideoSelfIsJoin = false;
                    callVideoRemoteIsJoin = false;
                    // isOr false marks the answering side; the caller's avatar frame takes the
                    // plusCircle slot.
                    openCallScreen(false, info.getUid(), info.getRoomId(), info.getToken(), info.getName(), info.getAvatarFrame(),
                            info.getAvatar(), info.getUserType(), info.getBirth(), info.getAgoraType(), info.getGender(),
                            info.getCountryCode(), info.getIsBestNum(), info.getPrice());
                }
                break;
            default:
                break;
        }
    }

    private void openCallScreen(boolean isOr, int uid, String roomId, String token, String peerName, String plusCircle,
                                String avatar, int userType, long age, int mediaType, int gender, String countryCode,
                                boolean isBestNum, double modelPrice) {
        // The stored context is preferred, so a screen can start inside the current activity's
        // task.
        Context from = context != null ? context : Iapplication.getInstance();
        Intent intent = new Intent(from, AgoraCallActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("isOr", isOr);
        intent.putExtra("uid", uid);
        intent.putExtra("roomId", roomId);
        intent.putExtra("token", token);
        intent.putExtra("peerName", peerName);
        // A null or empty plusCircle becomes "".
        intent.putExtra("plusCircle", TextUtils.isEmpty(plusCircle) ? "" : plusCircle);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userType", userType);
        intent.putExtra("age", age);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("gender", gender);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("isBestNum", isBestNum);
        // Sent as a double: the dial path widens the int field, while an incoming call passes the
        // request's price.
        intent.putExtra("modelPrice", modelPrice);
        from.startActivity(intent);
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    @Override
    public void Error(int state, String error, Object targetImpl) {
        // Any error while a dial waits ends the wait, so a later dial reply no longer opens a
        // screen.
        if (dialing) {
            LogUtil.d(TAG, "dial error: " + state + " " + error);
            dialing = false;
        }
    }

    public boolean isCallVideo() {
        return callVideo;
    }

    /**
     * The only way callVideo becomes true; closeVideoChat clears it.
     */
    public void setCallVideo(boolean callVideo) {
        this.callVideo = callVideo;
    }

    public boolean isWindowIsShow() {
        return windowIsShow;
    }

    public void setWindowIsShow(boolean windowIsShow) {
        this.windowIsShow = windowIsShow;
    }

    public boolean isCallVideoSelfIsJoin() {
        return callVideoSelfIsJoin;
    }

    public void setCallVideoSelfIsJoin(boolean callVideoSelfIsJoin) {
        this.callVideoSelfIsJoin = callVideoSelfIsJoin;
    }

    public boolean isCallVideoRemoteIsJoin() {
        return callVideoRemoteIsJoin;
    }

    public void setCallVideoRemoteIsJoin(boolean callVideoRemoteIsJoin) {
        this.callVideoRemoteIsJoin = callVideoRemoteIsJoin;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public int getModelPrice() {
        return modelPrice;
    }

    public void setModelPrice(int modelPrice) {
        this.modelPrice = modelPrice;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Held as given, and used for every call screen until it is replaced.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setGoodfriend(boolean goodfriend) {
        this.goodfriend = goodfriend;
    }

    public void setLackBalance(boolean lackBalance) {
        this.lackBalance = lackBalance;
    }
}
