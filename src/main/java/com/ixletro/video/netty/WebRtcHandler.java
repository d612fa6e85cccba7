/*
 * Connects WebRTC peer connections to the TCP signalling channel for one-to-one chat and calls.
 * Incoming signalling beans go through handleOfflienP2PMsg, ReceivedMsgInit, ReceivedMsgAnwser and
 * HandleWebRtcSdpExchange to peers that WebRtcManager holds by uid. Outgoing room, SDP and ICE
 * requests go through sendSignalling, sendSdp and sendIceCandidata to TcpRequestHelper. Every
 * MessagePeerConnectionClient built here gets the shared listener obser, so its SDP, candidates,
 * errors and closes come back to be sent or to delete the peer. showNotify builds the notification
 * for an incoming call.
 */
package com.ixletro.video.netty;

import android.os.Bundle;
import android.text.TextUtils;

import batprotobuf.Message;

import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.bean.nio.webrtc.CandidateBean;
import com.ixletro.joylibrary.bean.nio.webrtc.NioWebRtcBean;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.video.utils.singlecall.SingleCallUtils;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.ixletro.webrtc.message.MessagePeerConnectionClient;
import com.ixletro.webrtc.utils.PeerConnectionClient;
import com.ixletro.webrtc.utils.PeerConnectionFactoryUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class WebRtcHandler {

    /**
     * Built when the class is first initialised, so the application returned by
     * Iapplication.getInstance() must already provide its Gson by then.
     */
    private static final WebRtcHandler single = new WebRtcHandler();
    private static final String TAG = "WebRtcHandler";
    /**
     * Shared by candidate parsing in HandleWebRtcSdpExchange and by obser.candidata, so both use
     * one JSON format for CandidateBean.
     */
    private static Gson gson;

    public static WebRtcHandler getInstance() {
        return single;
    }

    private WebRtcHandler() {
        gson = Iapplication.getInstance().getmGson();
    }

    /**
     * 处理离线的P2P消息
     */
    void handleOfflienP2PMsg(NioWebRtcBean webRtcBean) {
        UserFriendsInfoBean userFriendsInfoBean;
        int status = webRtcBean.getStatus();
        // Statuses 5 and 3 start the call engine with 91 and 92 respectively. Status 7 passes type
        // 12 to sendSignalling, which has no case for it, so that path only logs. Other statuses
        // do nothing.
        switch (status) {
            case 5:
                LogUtil.d(TAG, "handleOfflienP2PMsg::WEBRTC_VIDEOINIT");
                // Integer.parseInt throws on a non-numeric uid, and nothing here catches it.
                SingleCallUtils.getInstance().initCallEngine(Integer.parseInt(webRtcBean.getUid()),
                        webRtcBean.getNickname(), 91, false);
                break;
            case 3:
                LogUtil.d(TAG, "handleOfflienP2PMsg::WEBRTC_AUDIOINIT");
                SingleCallUtils.getInstance().initCallEngine(Integer.parseInt(webRtcBean.getUid()),
                        webRtcBean.getNickname(), 92, false);
                break;
            case 7:
                LogUtil.d(TAG, "handleOfflienP2PMsg::WEBRTC_PRIVATEINIT");
                userFriendsInfoBean = new UserFriendsInfoBean();
                userFriendsInfoBean.setFid(Integer.valueOf(webRtcBean.getUid()));
                userFriendsInfoBean.setRemark(webRtcBean.getNickname());
                sendSignalling(12, null, userFriendsInfoBean, -1);
                break;
        }
    }

    public void ReceivedMsgAnwser(NioWebRtcBean webRtcBean) {
        LogUtil.d(TAG, "ReceivedMsgAnwser  setFid:" + webRtcBean.getUid());
        MessagePeerConnectionClient mcc = WebRtcManager.GetMsgPeer(webRtcBean.getUid());
        // Only a peer marked as initiator creates the offer when the reply to its init arrives; a
        // responder waits for the offer instead.
        if (mcc != null && mcc.isInitiator()) {
            mcc.createOffer();
        }
    }

    public void ReceivedMsgInit(NioWebRtcBean webRtcBean) {
        LogUtil.d(TAG, "收到MessagePeerConnectionClient的init  setFid:" + webRtcBean.getUid());
        // Responder side: the peer is registered under the remote uid before the type 2 reply is
        // sent, so it already exists when that side's offer arrives.
        MessagePeerConnectionClient mcc = new MessagePeerConnectionClient(PeerConnectionFactoryUtils.getFactory(), SPUserUtils.getInstance().getUid() + "", webRtcBean.getUid(), obser);
        mcc.setInitiator(false);
        mcc.setFp(UUIDGenerator.getUUID());
        WebRtcManager.AddMsgPeer(webRtcBean.getUid(), mcc);
        UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
        userFriendsInfoBean.setFid(Integer.valueOf(webRtcBean.getUid()));
        userFriendsInfoBean.setRemark(webRtcBean.getNickname());
        sendSignalling(2, null, userFriendsInfoBean, -1);
    }

    public void HandleWebRtcSdpExchange(NioWebRtcBean webRtcBean) {
        String sfid = webRtcBean.getUid();
        // A state of 1 sends the SDP to the message peer, any other value except 0 and -1 sends it
        // to the media peer, and 0 or -1 only logs.
        int p2pState = WebRtcManager.getP2PTypeByUid(sfid);
        LogUtil.d(TAG, "HandleWebRtcSdpExchange p2p state is: " + p2pState);
        if (p2pState == -1) {
            LogUtil.d(TAG, "删除p2p通道 uid:" + sfid);
            UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
            userFriendsInfoBean.setFid(Integer.valueOf(webRtcBean.getUid()));
            userFriendsInfoBean.setRemark(webRtcBean.getNickname());
            // Type 9 matches an empty case in sendSignalling, so nothing is sent. The switch below
            // still runs and, because the state is -1, only logs.
            sendSignalling(9, null, userFriendsInfoBean, -1);
        }
        PeerConnectionClient pcc;
        MessagePeerConnectionClient mcc;
        int type = webRtcBean.getType();
        String msg = "";
        // Type 0 carries an offer, 1 an answer, and 2 a JSON CandidateBean.
        switch (type) {
            case 0:
                if (p2pState == 1) {
                    mcc = WebRtcManager.GetMsgPeer(sfid);
                    LogUtil.d(TAG, "收到：MSGoffer" + ":" + webRtcBean.getContent());
                    // The remote offer must be set before createAnswer, since the answer is
                    // produced against it.
                    mcc.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"), webRtcBean.getContent()));
                    mcc.createAnswer();
                    LogUtil.d(TAG, "MSGoffer发送者" + webRtcBean.getUid());
                } else if (p2pState != 0 && p2pState != -1) {
                    pcc = WebRtcManager.GetMediaPeer(sfid);
                    LogUtil.d(TAG, "收到：音视频offer" + webRtcBean.getContent());
                    SessionDescription.Type Type_offer = SessionDescription.Type.fromCanonicalForm("offer");
                    SessionDescription sdp = new SessionDescription(Type_offer, webRtcBean.getContent());
                    pcc.setRemoteDescription(sdp);
                    pcc.createAnswer();
                    LogUtil.d(TAG, "音视频offer发送者" + webRtcBean.getUid());
                } else {
                    LogUtil.d(TAG, "P2P类型混乱");
                }
                break;
            case 1:
                if (p2pState == 1) {
                    mcc = WebRtcManager.GetMsgPeer(sfid);
                    LogUtil.d(TAG, "收到：MSGanswer");
                    SessionDescription.Type Type_answer = SessionDescription.Type.fromCanonicalForm("answer");
                    SessionDescription sdp = new SessionDescription(Type_answer, webRtcBean.getContent());
                    // An answer only completes negotiation, so nothing further is created here.
                    mcc.setRemoteDescription(sdp);
                } else if (p2pState != 0 && p2pState != -1) {
                    pcc = WebRtcManager.GetMediaPeer(sfid);
                    LogUtil.d(TAG, "收到：音视频answer" + webRtcBean.getContent());
                    SessionDescription.Type Type_answer = SessionDescription.Type.fromCanonicalForm("answer");
                    SessionDescription sdp = new SessionDescription(Type_answer, webRtcBean.getContent());
                    pcc.setRemoteDescription(sdp);
                    LogUtil.d(TAG, "音视频answer发送者" + webRtcBean.getUid());
                } else {
                    LogUtil.d(TAG, "P2P类型混乱");
                }
                break;
            case 2:
                if (p2pState == 1) {
                    mcc = WebRtcManager.GetMsgPeer(sfid);
                    LogUtil.d(TAG, "收到：" + "ice_candidate");
                    msg = webRtcBean.getContent();
                    // Parses the same shape that obser.candidata writes: id holds sdpMid, label
                    // holds sdpMLineIndex and candidate holds the SDP line. These map in that
                    // order to IceCandidate's constructor.
                    CandidateBean cb = gson.fromJson(msg, CandidateBean.class);
                    IceCandidate ic = new IceCandidate(cb.getId(), cb.getLabel(), cb.getCandidate());
                    if (mcc != null) {
                        mcc.addRemoteIceCandidate(ic);
                    } else {
                        LogUtil.e(TAG, "=================create mpcc error=================");
                    }
                } else if (p2pState != 0 && p2pState != -1) {
                    pcc = WebRtcManager.GetMediaPeer(sfid);
                    LogUtil.d(TAG, "收到：音视频" + "ice_candidate");
                    msg = webRtcBean.getContent();
                    CandidateBean cb = gson.fromJson(msg, CandidateBean.class);
                    IceCandidate ic = new IceCandidate(cb.getId(), cb.getLabel(), cb.getCandidate());
                    pcc.addRemoteIceCandidate(ic);
                    LogUtil.d(TAG, "音视频" + "ice_candidate发送者" + webRtcBean.getUid());
                } else {
                    LogUtil.d(TAG, "P2P类型混乱");
                }
                break;
        }
    }

    /**
     * 发送信令消息
     *
     * @param type
     * @param userFriendsInfoBean
     */
    public void sendSignalling(final int type, String fp, final UserFriendsInfoBean userFriendsInfoBean, int roomType) {
        LogUtil.d(TAG, "sendSignalling::the status is: " + type);
        switch (type) {
            // Each type maps to one TcpRequestHelper call; the final number passed to requestRoom
            // or requestAcceptRoom, 1, 2 or 3 in the fixed cases, selects the room kind.
            case 1://发起init
                TcpRequestHelper.getInstance().requestRoom(userFriendsInfoBean.getFid(), 1);
                break;
            case 2://回复init
                TcpRequestHelper.getInstance().requestAcceptRoom(userFriendsInfoBean.getFid(), true, 1);
                break;
            case 4:
                TcpRequestHelper.getInstance().requestAcceptRoom(userFriendsInfoBean.getFid(), true, 2);
                // Accepts a room of kind 2 and records P2P type 2 in shared preferences.
                SPCommonUtils.getInstance().setP2PType(2);
                break;
            case 6:
                // Accepts kind 3 only when no match info is stored; otherwise this type sends
                // nothing.
                if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    TcpRequestHelper.getInstance().requestAcceptRoom(userFriendsInfoBean.getFid(), true, 3);
                    SPCommonUtils.getInstance().setP2PType(3);
                }
                break;
            // These types send nothing, although close() and HandleWebRtcSdpExchange still pass 9
            // and 15.
            case 3:
            case 5:
            case 9:
            case 15:
                break;
            case 10://视频转音频
                TcpRequestHelper.getInstance().videoToAudio(userFriendsInfoBean.getFid());
                break;
            case 13:
                LogUtil.d(TAG, "sendSignalling::WEBRTC_MEDIA_BYE");
                // Types 13 and 16 both leave the room whose kind the caller supplies in roomType.
                TcpRequestHelper.getInstance().requestQuitRoom(userFriendsInfoBean.getFid(), roomType, true);
                break;
            case 14:
                LogUtil.d(TAG, "sendSignalling::WEBRTC_NO_MEDIA_BYE");
                // Declines the room by passing false, then clears the stored match info and resets
                // the P2P type to 0.
                TcpRequestHelper.getInstance().requestAcceptRoom(userFriendsInfoBean.getFid(), false, roomType);
                SPCommonUtils.getInstance().setMatchInfo("");
                SPCommonUtils.getInstance().setP2PType(0);
                break;
            case 16:
                LogUtil.d(TAG, "sendSignalling::WEBRTC_TIME_OUT");
                TcpRequestHelper.getInstance().requestQuitRoom(userFriendsInfoBean.getFid(), roomType, true);
                break;
        }
    }

    /**
     * 发送sdp
     */
    public void sendSdp(String json, int type, String uid) {
        LogUtil.d(TAG, "sendSdp::and sdp is: " + json + " and sdp size is: " + json.length());
        // Type 0 marks the SDP as an offer and any other value as an answer. uid must be numeric,
        // and the JSON is sent as bytes in the platform default charset.
        boolean isOffer = (type == 0);
        TcpRequestHelper.getInstance().changeSdq(Integer.parseInt(uid), json.getBytes(), isOffer);
    }


    /**
     * 发起P2P
     *
     * @param type
     * @param userFriendsInfoBean
     */
    public void sendPrivateP2P(final int type, final UserFriendsInfoBean userFriendsInfoBean) {
        LogUtil.d(TAG, "sendPrivateP2P");
        String to_uid = userFriendsInfoBean.getFid() + "";
        MessagePeerConnectionClient mcc = WebRtcManager.GetMsgPeer(to_uid);
        // A ready existing peer is reused and only flagged private, and no signalling is sent in
        // that case.
        if (mcc != null && mcc.isReady()) {
            mcc.setPrivate(true);
        } else {
            mcc = new MessagePeerConnectionClient(PeerConnectionFactoryUtils.getFactory(), SPUserUtils.getInstance().getUid() + "", to_uid, obser);
            mcc.setFp(UUIDGenerator.getUUID());

            // Type 7 makes this side the initiator; any other type makes it the responder.
            if (type == 7) {
                mcc.setInitiator(true);
            } else {
                mcc.setInitiator(false);
            }
            mcc.setPrivate(true);
            WebRtcManager.AddMsgPeer(to_uid, mcc);
            // The type goes straight to sendSignalling, so a type with no case there, 7 for
            // example, sends nothing.
            sendSignalling(type, mcc.getFp(), userFriendsInfoBean, -1);
        }
    }

    /**
     * 判断是否连接
     *
     * @param sfid
     */
    public void WhetherP2P(int sfid) {
        LogUtil.d(TAG, "WhetherP2P::the channel exist state is: " + WebRtcManager.IsHaveOnePeer("" + sfid));
        // Uid 1 never gets a P2P channel.
        if (sfid == 1) {
            LogUtil.d(TAG, "WhetherP2P::uid 1 con't use p2p");
            return;
        }
        // A new channel is built only when no peer exists for this uid and no group media is
        // active. This side becomes initiator, type 1 requests a room of kind 1, and
        // ReceivedMsgAnwser later creates the offer.
        if (!WebRtcManager.IsHaveOnePeer(String.valueOf(sfid)) && !WebRtcManager.isIsGroupMedia()) {
            MessagePeerConnectionClient mcc = new MessagePeerConnectionClient(PeerConnectionFactoryUtils.getFactory(), SPUserUtils.getInstance().getUid() + "", String.valueOf(sfid), obser);
            mcc.setFp(UUIDGenerator.getUUID());
            mcc.setInitiator(true);
            WebRtcManager.AddMsgPeer(String.valueOf(sfid), mcc);
            UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
            userFriendsInfoBean.setFid(sfid);
            sendSignalling(1, null, userFriendsInfoBean, -1);
            LogUtil.d(TAG, "WhetherP2P::to uid is:" + sfid);
        }
    }

    /**
     * 发送IceCandidate
     */
    public void sendIceCandidata(String json, int to_uid) {
        LogUtil.d(TAG, "sendIceCandidata::and toUid is: " + to_uid + " and ice is: " + json);
        // The candidate JSON is sent as bytes in the platform default charset.
        TcpRequestHelper.getInstance().changeIce(to_uid, json.getBytes());
    }

    /**
     * Receives events from every message peer this class creates and turns them into signalling or
     * peer removal.
     */
    private MessagePeerConnectionClient.SendListener obser = new MessagePeerConnectionClient.SendListener() {
        @Override
        public void Sdp(String sfid, String stype, String json) {
            LogUtil.d(TAG, "发送Sdp:  " + stype + "\n" + sfid + "\n" + json);
            // Any stype other than "offer" is sent as an answer.
            if (stype.equals("offer")) {
                sendSdp(json, 0, sfid);
            } else {
                sendSdp(json, 1, sfid);
            }
        }

        @Override
        public void candidata(String sfid, int sdpMLineIndex, String sdpMid,
                              String sdp) {
            LogUtil.d(TAG, "发送icecandidata");
            CandidateBean cb = new CandidateBean();
            cb.setCandidate(sdp);
            cb.setLabel(sdpMLineIndex);
            cb.setId(sdpMid);
            String json = gson.toJson(cb);
            // Integer.valueOf throws on a non-numeric sfid, which is not caught here.
            sendIceCandidata(json, Integer.valueOf(sfid));
        }

        @Override
        public void error(boolean isPrivate, String touid) {
            LogUtil.d(TAG, "error  isPrivate :" + isPrivate + "   touid:" + touid);
            // On error the peer is only removed from WebRtcManager; no signalling is sent.
            WebRtcManager.DeleteMsgPeer(touid);
        }

        @Override
        public void getWebOneChatListener(boolean isPrivate, Message.Msg_record msg_record) {
            LogUtil.d(TAG, "getWebOneChatListener::isPrivate :" + isPrivate + "   msg:" + msg_record);
            HashMap<String, Object> other_params = new HashMap<>();
            other_params.put("is_offline", false);
            other_params.put("is_p2p", true);
            // Converts the record into a chat bean, passing is_offline false and is_p2p true in
            // the extra parameters.
            ChatMessageHelperBean chatMessageHelperBean = TempChatReceiverManagement.getInstance().handleProtoDataToMsgBean(msg_record, null, 1, other_params);
            LogUtil.d(TAG, "getWebOneChatListener::fid is: " + chatMessageHelperBean.getChatMessageBean().getUid() + " and status is: " + chatMessageHelperBean.getChatMessageBean().getStatus());
            try {
                if (isPrivate) {
                    // Private channels get chat type 100 and others get 1.
                    chatMessageHelperBean.setChatType(100);
                } else {
                    chatMessageHelperBean.setChatType(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close(boolean isPrivate, String fp, String touid) {
            LogUtil.d(TAG, "close  isPrivate :" + isPrivate + "   fp:" + fp + "   touid:" + touid);
            // A private close first posts a BaseBean with code 1008 on the default EventBus, with
            // any exception caught and printed.
            if (isPrivate) {
                try {
                    BaseBean baseBean = new BaseBean();
                    baseBean.setCode(1008);
                    EventBus.getDefault().post(baseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WebRtcManager.DeleteMsgPeer(touid);
            UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
            userFriendsInfoBean.setFid(Integer.valueOf(touid));
            // Private closes pass type 15 and others type 9; both match empty cases in
            // sendSignalling, so only the peer deletion above takes effect.
            if (isPrivate) {
                sendSignalling(15, fp, userFriendsInfoBean, -1);
            } else {
                sendSignalling(9, null, userFriendsInfoBean, -1);
            }
        }

        @Override
        public void onIceConnected(String touid) {
            LogUtil.d(TAG, "onIceConnected");
        }

        @Override
        public void onIceDisconnected(String touid) {
            LogUtil.d(TAG, "onIceDisconnected   toUid" + touid);
            // An ICE disconnect removes the peer without sending any signalling.
            WebRtcManager.DeleteMsgPeer(touid);
        }

    };

    /**
     * 音视频通话弹出的通知
     */
    public void showNotify(NioWebRtcBean webRtcBean, String title, String textContent, Class cls, Bundle bundle) {
        try {
            String tofileName = webRtcBean.getUid();
            NotifyUtils.getInstance().setmIsVideoOrVoice(true);
            NotifyUtils.getInstance().setmNotifyAudio(R.raw.emty_audio_noitfy);
            // Mutes the notification when the single-message notify setting is off.
            NotifyUtils.getInstance().muteNotify(!SPUserUtils.getInstance().getSetting_SingleMsgNotify());

            if (!SPUserUtils.getInstance().getSetting_SingleMsgPreview()) {
                // With preview turned off, the real text is replaced by the generic new-message
                // string.
                textContent = Iapplication.getInstance().getmActivity().getResources().getString(R.string.new_msg);
            }
            String friendsRemark = webRtcBean.getNickname();
            // Name fallback: the bean's nickname first, then the stored friend's remark, then that
            // friend's nickname.
            if (TextUtils.isEmpty(friendsRemark) && !TextUtils.isEmpty(tofileName)) {
                UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(Integer.valueOf(tofileName));
                if (userFriendsInfoBean != null) {
                    friendsRemark = userFriendsInfoBean.getRemark();
                    String remarkStr = userFriendsInfoBean.getNickname();
                    if (TextUtils.isEmpty(friendsRemark)) {
                        friendsRemark = remarkStr;
                    }
                }
            }
            // The uid parsed as an int serves as the notification id. Any exception, such as a
            // non-numeric uid, is caught and printed, so no notification is shown.
            NotifyUtils.getInstance().createNotification(Iapplication.getInstance(), title, friendsRemark + textContent, Integer.valueOf(tofileName), cls, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
