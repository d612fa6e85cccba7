/*
 * Starts one-to-one calls by pairing a WebRTC media peer with a bound SingleCallService.
 * initCallByMatch and initCallEngine check WebRtcManager for an existing peer, register a new
 * PeerConnectionClient under the friend id when needed, and then call bindCallSv. bindCallSv saves
 * the call parameters in fields before binding, because CallSerivceConntion reads them when the
 * service connects. The connection then shows the call notification and starts the call, unless
 * match info is stored; in that case it only keeps the service, and gotoWebRtcCall does the same
 * start-up when it is called. receivedAnswer reports the answered call type on EventBus.
 */
package com.ixletro.video.utils.singlecall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.CallSuccessListener;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.WebRtcHandler;
import com.ixletro.video.service.SingleCallService;
import com.ixletro.video.utils.MatchUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.ToastUtil;
import com.ixletro.video.utils.UiChangeControlUtils;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.ixletro.webrtc.utils.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;

public class SingleCallUtils {
    private static final String TAG = "SingleCallUtils";
    /**
     * The single live binding; each bindCallSv replaces it and unbindCallSv releases it.
     */
    private CallSerivceConntion newSerivceConntion;
    /**
     * Set when the service connects and cleared on disconnect or unbind; while it is null,
     * gotoWebRtcCall does nothing.
     */
    private SingleCallService mCallService;
    //重要字段，处理媒体状态转换
    private boolean mCreatePeerConnection;
    /**
     * Together with mCreatePeerConnection, these fields hold the arguments of the last bindCallSv.
     * They are passed to initCallData on connect or in gotoWebRtcCall.
     */
    private boolean mIsInitor;
    private int mStatus;
    private UserFriendsInfoBean mUserFriendsInfoBean;

    private static SingleCallUtils mSingleCallUtils;

    /**
     * Lazy singleton with double-checked locking, like the notification helper.
     */
    public static SingleCallUtils getInstance() {
        if (null == mSingleCallUtils) {
            synchronized (SingleCallUtils.class) {
                if (null == mSingleCallUtils) {
                    mSingleCallUtils = new SingleCallUtils();
                }
            }
        }
        return mSingleCallUtils;
    }

    /**
     * 在匹配设置里，发起视频聊天
     */
    public void initCallByMatch(int fid, boolean isInitor) {
        // An existing peer only blocks a call that is being started here; an incoming call goes
        // ahead even when one exists.
        boolean isSelfInPeer = WebRtcManager.IsHaveOnePeer(String.valueOf(fid));
        // For an incoming call, operatingType picks the reply. 1 accepts the room with true and
        // sets the P2P type to 3. 2 accepts with false, sets the type to 0 and clears match info.
        // Any other value only binds without a reply. Every branch uses status 91.
        int operatingType = MatchUtils.Companion.getInstance().getOperatingType();
        LogUtil.d(TAG, "initCallByMatch::self in p2p state is: " + isSelfInPeer +
                " and initor is: " + isInitor + " operatingType:" + operatingType);
        if (isSelfInPeer && isInitor) {
            LogUtil.d(TAG, "initCallByMatch::already in a call");
            return;
        }
        if (!isInitor) {
            if (operatingType == 1) {
                UserFriendsInfoBean userFriendsInfoBean = MatchUtils.Companion.getInstance().
                        getMatchUserInfo();
                LogUtil.d(TAG, "initCallByMatch matchUserInfo" + userFriendsInfoBean);
                if (null != userFriendsInfoBean) {
                    PeerConnectionClient peer = new PeerConnectionClient(isInitor, fid);
                    WebRtcManager.AddMediaPeer(String.valueOf(fid), peer);
                    bindCallSv(true, isInitor, 91,
                            userFriendsInfoBean, "start in one");
                    TcpRequestHelper.getInstance().requestAcceptRoom(
                            fid, true, 3);
                    SPCommonUtils.getInstance().setP2PType(3);
                    // Resetting to 0 sends a later incoming match call through the default branch
                    // unless the type is set again.
                    MatchUtils.Companion.getInstance().setOperatingType(0);
                } else {
                    LogUtil.d(TAG, "initCallByMatch::matchUserInfo is null");
                }
            } else if (operatingType == 2) {
                UserFriendsInfoBean userFriendsInfoBean = MatchUtils.Companion.getInstance().
                        getMatchUserInfo();
                LogUtil.d(TAG, "initCallByMatch matchUserInfo" + userFriendsInfoBean);
                if (null != userFriendsInfoBean) {
                    PeerConnectionClient peer = new PeerConnectionClient(isInitor, fid);
                    WebRtcManager.AddMediaPeer(String.valueOf(fid), peer);
                    bindCallSv(true, isInitor, 91,
                            userFriendsInfoBean, "start in one");
                    TcpRequestHelper.getInstance().requestAcceptRoom(
                            fid, false, 3);
                    SPCommonUtils.getInstance().setP2PType(0);
                    SPCommonUtils.getInstance().setMatchInfo("");
                    MatchUtils.Companion.getInstance().setOperatingType(0);
                } else {
                    LogUtil.d(TAG, "initCallByMatch::matchUserInfo is null");
                }
            } else {
                UserFriendsInfoBean userFriendsInfoBean = MatchUtils.Companion.
                        getInstance().getMatchUserInfo();
                LogUtil.d(TAG, "initCallByMatch matchUserInfo" + userFriendsInfoBean);
                if (null != userFriendsInfoBean) {
                    PeerConnectionClient peer = new PeerConnectionClient(isInitor, fid);
                    WebRtcManager.AddMediaPeer(String.valueOf(fid), peer);
                    bindCallSv(true, isInitor, 91,
                            userFriendsInfoBean, "start in one");
                } else {
                    LogUtil.d(TAG, "initCallByMatch::matchUserInfo is null");
                }
            }
        } else {
            // An outgoing call creates the peer and binds the same way, but sends no accept
            // request.
            UserFriendsInfoBean userFriendsInfoBean = MatchUtils.Companion.getInstance().
                    getMatchUserInfo();
            LogUtil.d(TAG, "initCallByMatch matchUserInfo" + userFriendsInfoBean);
            if (null != userFriendsInfoBean) {
                PeerConnectionClient peer = new PeerConnectionClient(isInitor, fid);
                WebRtcManager.AddMediaPeer(String.valueOf(fid), peer);
                bindCallSv(true, isInitor, 91,
                        userFriendsInfoBean, "start in one");
            } else {
                LogUtil.d(TAG, "initCallByMatch::matchUserInfo is null");
            }
        }
    }

    /**
     * Opens or resumes a call with a friend from the local table. An existing peer with another
     * fid makes this a busy case. The same fid means a rebind without a new connection, and no
     * peer means a new connection.
     */
    public void initCallEngine(final int fid, final String remark, final int status, final boolean isInitor) {
        boolean isSelfInPeer = WebRtcManager.IsHaveOnePeer(String.valueOf(fid));
        LogUtil.d(TAG, "initCallEngine::self in p2p state is: " + isSelfInPeer +
                " and initor is: " + isInitor + " and status is: " + status);
        if (isSelfInPeer && isInitor) {
            LogUtil.d(TAG, "initCallEngine::already in a call");
            return;
        }
        LogUtil.d(TAG, "========initCallEngine========");
        // If the friend is missing locally, nothing is set up and only a toast is shown, with
        // wording that depends on the call direction.
        UserFriendsInfoBean fuser = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (null == fuser) {
            LogUtil.d(TAG, "initCallEngine::user is null");
            if (isInitor) {
                ToastUtil.showLong("Dial failure. Please wait for a second try.");
            } else {
                ToastUtil.showLong(remark + " : asked for a call and failed.");
            }
        } else {
            LogUtil.d(TAG, "initCallEngine::initor is: " + isInitor + " and type is: " + status);
            if (!isInitor) {
                // An incoming call wakes and unlocks the device before any call screen is started.
                NotifyUtils.getInstance().wakeUpAndUnlock();
            }
            PeerConnectionClient peerUserId = WebRtcManager.GetMediaPeer();
            if (null != peerUserId) {
                int fid2 = peerUserId.getFid();
                LogUtil.d(TAG, "initCallEngine::peer is not null and fid is： " + fid + " and peer user is is: " + fid2);
                if (fid2 != fid) {
                    //被叫时根据通话类型插入不同的提示文案
                    if (!isInitor) {
                        String msgId = UUIDGenerator.getUUID();
                        String value;
                        // Status 91 picks the video text, and any other status picks the audio
                        // text.
                        if (status == 91) {
                            value = Iapplication.getInstance().getmActivity().getResources().
                                    getString(R.string.video_call_out_show);
                        } else {
                            value = Iapplication.getInstance().getmActivity().getResources().
                                    getString(R.string.audio_call_out_show);
                        }
                        // The missed-call record is only saved outside the match flow, when no
                        // match info is stored.
                        if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                            TempChatMessageHelper.getSingleton().
                                    insertCallData(isInitor, false, false, msgId, fid, status,
                                            3, true, value, null);
                        }
                        //正在与其他好友通话，向对方发送状态信令
                        UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
                        userFriendsInfoBean.setFid(fid);
                        userFriendsInfoBean.setRemark(remark);
                        WebRtcHandler.getInstance().sendSignalling(12,
                                UUIDGenerator.getUUID(), userFriendsInfoBean, -1);
                    } else {
                        ToastUtil.showLong(Iapplication.getInstance().getmActivity().
                                getString(R.string.you_are_in_call));
                    }
                } else {
                    // The call type comes from the live peer, not from status: video enabled gives
                    // 91, otherwise 92. The initiator flag also comes from the peer, and false is
                    // passed because the peer already exists.
                    int changedType = peerUserId.isEnableVideo() ?
                            91 : 92;
                    bindCallSv(false, peerUserId.isInitiator(), changedType,
                            fuser, "start in two");
                }
            } else {
                //没有已有连接，新建媒体连接并绑定服务
                LogUtil.d(TAG, "initCallEngine::peer is null and fid is： " + fid);
                // The peer is registered before binding, so the service finds it when it starts
                // the call.
                PeerConnectionClient peer = new PeerConnectionClient(isInitor, fuser.getFid());
                WebRtcManager.AddMediaPeer(String.valueOf(fid), peer);
                bindCallSv(true, isInitor, status, fuser, "start in one");
            }
        }
    }

    /**
     * @param change 通话类型，92 为语音
     */
    public void receivedAnswer(int change) {
        // Code 1001 is posted for voice (92) and 1002 for any other type; any exception is only
        // printed.
        try {
            LogUtil.d(TAG, "receivedAnswer::type is: " + change);
            BaseBean<Object> voiceRed = new BaseBean<>();
            int type = 1002;
            if (change == 92) {
                voiceRed.setCode(1001);
            } else {
                voiceRed.setCode(type);
            }
            EventBus.getDefault().post(voiceRed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CallSerivceConntion implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Binders of other types are ignored, which leaves mCallService unchanged.
            if (iBinder instanceof SingleCallService.GetNettyClient) {
                SingleCallService.GetNettyClient getClient = (SingleCallService.GetNettyClient) iBinder;
                mCallService = getClient.getService();
                // In the match flow the service reference is kept but the call is not started
                // here; gotoWebRtcCall does that.
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    return;
                }
                if (null != mCallService) {
                    mCallService.showCallNOtify();
                    mCallService.initCallData(mIsInitor, mStatus, mUserFriendsInfoBean, mCreatePeerConnection);
                    LogUtil.d(TAG, "CallSerivceConntion::bind server ok and connect call server");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped; the binding object stays stored until unbindCallSv or
            // the next bindCallSv.
            mCallService = null;
        }
    }

    public void bindCallSv(boolean createPeerConnection, boolean isInitor, int status,
                           UserFriendsInfoBean userFriendsInfoBean, String from) {
        LogUtil.d(TAG, "bindCallSv::from is: " + from);
        // The fields must be saved before bindService, because onServiceConnected reads them as
        // soon as the service connects.
        mCreatePeerConnection = createPeerConnection;
        mIsInitor = isInitor;
        mStatus = status;
        mUserFriendsInfoBean = userFriendsInfoBean;
        Intent intent = new Intent(Iapplication.getInstance(), SingleCallService.class);
        // Each bind replaces the stored connection and releases the previous one after the new bind.
        CallSerivceConntion oldConntion = newSerivceConntion;
        newSerivceConntion = new CallSerivceConntion();
        // Binding the new connection before unbinding the old one keeps the service bound, so
        // dropping the last binding cannot destroy it between calls.
        Iapplication.getInstance().bindService(intent, newSerivceConntion, Context.BIND_AUTO_CREATE);
        if (null != oldConntion) {
            Iapplication.getInstance().unbindService(oldConntion);
        }
    }

    public void unbindCallSv() {
        // The stored connection is unbound even if the service has not connected yet.
        if (null != newSerivceConntion) {
            Iapplication.getInstance().unbindService(newSerivceConntion);
            newSerivceConntion = null;
        }
        // Clearing the reference makes gotoWebRtcCall a no-op until the next bind connects.
        mCallService = null;
    }

    public void gotoWebRtcCall() {
        LogUtil.d(TAG, "gotoWebRtcCall start");
        // Needs a connected service. It reuses the fields from the last bindCallSv, tells the
        // outside listener first, and then does the start-up that the connection skipped in the
        // match flow.
        if (null != mCallService) {
            //通知外部呼叫成功
            CallSuccessListener callSuccessListener = UiChangeControlUtils.
                    Companion.getCallSuccessListener();
            if (null != callSuccessListener) {
                callSuccessListener.callSuccess();
            }
            //展示通话通知并初始化通话数据
            mCallService.showCallNOtify();
            mCallService.initCallData(mIsInitor, mStatus, mUserFriendsInfoBean, mCreatePeerConnection);
            LogUtil.d(TAG, "CallSerivceConntion::bind server ok and connect call server");
        }
    }
}
