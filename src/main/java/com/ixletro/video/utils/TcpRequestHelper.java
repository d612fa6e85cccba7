/*
 * Singleton that turns app-level actions into outgoing requests. Most methods fill an SrpBean, a
 * protobuf builder or a plain value and pass it to ServiceHandler.newSend with a channel name
 * ("login", "setting", "chat", "p2p", "balance", "contacts") and a request code. The four file
 * methods instead queue a RequestFileBean on MainFileTask. The isDcRun and autoLogin flags block
 * repeated DC and auto-login requests. One shared CheckRepeatRun, posted on the application's
 * delay handler, clears one of those flags after a few seconds so a later call can send again.
 */
package com.ixletro.video.utils;

import android.text.TextUtils;
import android.util.Log;

import batprotobuf.Charge;
import batprotobuf.Message;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.data.sql.sqlhelper.UserSplitFileHelper;
import com.ixletro.joylibrary.bean.nio.SrpBean;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserKeyUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.MainFileTask;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.service.MsgService;
import com.ixletro.webrtc.manager.WebRtcManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no connection of its own; each call builds a fresh payload and forwards it at once, so
 * calls are independent apart from the two guard flags.
 */
public class TcpRequestHelper {
    private static volatile TcpRequestHelper tcpRequestHelper = null;
    /**
     * Lazy singleton using double-checked locking: the volatile field makes a fully built instance
     * visible to other threads, and the second null check inside the class lock stops two threads
     * that both saw null from each constructing one.
     */
    public static TcpRequestHelper getInstance() {
        if (tcpRequestHelper == null) {
            synchronized (TcpRequestHelper.class) {
                if (tcpRequestHelper == null) {
                    tcpRequestHelper = new TcpRequestHelper();
                }
            }
        }
        return tcpRequestHelper;
    }
    /**
     * Taken from the application in the constructor and passed to NettyMsgUtils.getInstance when
     * changeSdq slices the SDP bytes.
     */
    private Gson mGson;

    private static final String TAG = "TcpRequestHelper";

    /**
     * True from the moment requestDC sends until CheckRepeatRun runs; while true, further
     * requestDC calls send nothing.
     */
    private boolean isDcRun;

    /**
     * True once autoLogin has sent; while true, autoLogin returns early unless the tag contains
     * "CRC_SET_SESSION_INFO". Cleared by CheckRepeatRun (when no DC is in flight) or by
     * setAutoLogin.
     */
    private boolean autoLogin;

    private final String encodedValueA = "yYOX75rebudtxdoYas6N6Q1cuOLyq7fOU7W3xYkEpIud0NJ1v1/3bISpOt/EFRr59Ln6yFQFm0YWzhElD5ihHCm2MJsteHZas8XnMxSNS2Kaoxz90SNDPQLrJ5r65lWT59v9l2Z4q5rNDl5Kk=";

    private final String encodedValueB = "uBD+BMsa1EBPnOhQ0lGIky99juyn/3Izxbt6z0PE0E4=";



    public int TAG_AUTOLOGIN_PWD = 0;

    public int TAG_LOGIN_PWD = 1;


    public int REPORT_USER = 1;
    public int REPORT_GROUP = 2;

    public int NICKNAME = 1;
    public int AVATAR = 2;
    public int GENDER = 6;
    public int BIRTHDAY = 7;
    public int LIVE_TAG = 8;

    /**
     * A single instance is kept so that removeCallbacks in autoLogin can cancel an earlier pending
     * post of the very same Runnable before posting it again.
     */
    private CheckRepeatRun mCheckRepeatRun = new CheckRepeatRun();
    private CheckRegisterRun mCheckRegisterRun = new CheckRegisterRun();


    private boolean isCanRegister = false;

    /**
     * Reads the shared Gson from Iapplication, so the application instance must be ready before
     * the first getInstance call.
     */
    public TcpRequestHelper() {
        mGson = Iapplication.getInstance().getmGson();
    }


    /**
     * Synchronized on this instance, so the check of isDcRun and the setting of it cannot
     * interleave between two callers.
     */
    public synchronized void requestDC(String from) {
        boolean regDC = SPCommonUtils.getInstance().getIsDC();
        LogUtil.d(TAG, "========do requestDC======== tag is: " + from + " and DC run is: " + isDcRun + " and int dc is: " + regDC);
        // Nothing is sent when the stored DC flag is already true or a request from this instance
        // is still within its timeout window.
        if (regDC || isDcRun) {
            LogUtil.d(TAG, "========do requestDC========exit");
            if (MsgService.getDataListner("PonyMainActivity") != null) {
                LogUtil.d(TAG, "================ChatMainActivty================");
                // The main-screen listener, if registered under "PonyMainActivity", gets ResNoData
                // with a fixed code and true in place of a server reply.
                MsgService.getDataListner("PonyMainActivity").ResNoData("56789012", true, PonyMainActivity.class);
            }
            return;
        }
        // The flag is set and the timeout posted before sending, so isDcRun is cleared after 5 s
        // even if newSend fails. Because autoLogin reposts the same Runnable with 2 s, an
        // auto-login during this window shortens it; e.g. DC at 0 s, autoLogin at 1 s, the run at
        // 3 s clears isDcRun and leaves autoLogin true.
        isDcRun = true;
        Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 5 * 1000L);
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_DC);
    }


    public void setSoundNotify(boolean isOn) {
        LogUtil.d(TAG, "========do setSoundNotify========");
        // Switching on sends the code one above the base constant and switching off sends the base
        // itself, e.g. base 10 gives 11 for on and 10 for off; the value is the payload, with
        // request code 0.
        int type = NettyMsgUtils.NOTIFY_SOUND + 1;

        if (!isOn) {
            type = NettyMsgUtils.NOTIFY_SOUND;
        }
        ServiceHandler.getInstance().newSend(type, "setting", 0);
    }

    public void setVibrateNotify(boolean isOn) {
        LogUtil.d(TAG, "========do setVibrateNotify========");
        // Same on/off encoding as setSoundNotify, based on NOTIFY_VIBRATE.
        int type = NettyMsgUtils.NOTIFY_VIBRATE + 1;

        if (!isOn) {
            type = NettyMsgUtils.NOTIFY_VIBRATE;
        }
        ServiceHandler.getInstance().newSend(type, "setting", 0);
    }

    public void setInputStatus(boolean isOn) {
        LogUtil.d(TAG, "========do setInputStatus========");
        // Same on/off encoding as setSoundNotify, based on PRIVACY_INPUT_STATUS.
        int type = NettyMsgUtils.PRIVACY_INPUT_STATUS + 1;

        if (!isOn) {
            type = NettyMsgUtils.PRIVACY_INPUT_STATUS;
        }
        ServiceHandler.getInstance().newSend(type, "setting", 0);
    }

    public void setScreenCaptured(boolean isOn) {
        LogUtil.d(TAG, "========do setScreenCaptured========");
        // Same on/off encoding as setSoundNotify, based on PRIVACY_OPEN_SCREEN_CAPTURE.
        int type = NettyMsgUtils.PRIVACY_OPEN_SCREEN_CAPTURE + 1;

        if (!isOn) {
            type = NettyMsgUtils.PRIVACY_OPEN_SCREEN_CAPTURE;
        }
        ServiceHandler.getInstance().newSend(type, "setting", 0);
    }


    public void getContactUserInfo(int uid) {
        LogUtil.d(TAG, "========do getContactUserInfo========");
        // Ids 1, 0 and negatives are dropped with only a log line; the caller gets no signal.
        if (uid <= 1) {
            LogUtil.d(TAG, "do not request user info by fid is： " + uid);
            return;
        }
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", NettyMsgUtils.REQUEST_GET_CONTACT_INFO);
    }



    public void getDialogInfo() {
        LogUtil.d(TAG, "========do getDialogInfo========");
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_GET_DIALOG);
    }

    /**
     * Pages offline messages: msgId is the offset to continue from and unReadCount how many unread
     * remain, both carried in the SrpBean alongside the chat id and type.
     */
    public void getOfflineMsgOrNotifyMsgList(int chatId, int type, long msgId, int unReadCount) {
        LogUtil.d(TAG, "========do getOfflineMsgOrNotifyMsgList======== reamin_unread_count is: " + unReadCount + " type:" + type);
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(chatId);
        srpBean.setWith_type(type);
        srpBean.setOffset_id(msgId);
        srpBean.setRemain_unread_count(unReadCount);
        ServiceHandler.getInstance().newSend(srpBean, "login", NettyMsgUtils.REQUEST_GET_OFFLINE);
    }

    public boolean sendPing() {
        // Uses newSendAddExtData with request code -1 on "keepAlive" and returns whether
        // ServiceHandler accepted the send.
        return ServiceHandler.getInstance().newSendAddExtData(null, "keepAlive", -1, null);
    }

    public void sendInputing(int fid) {
        LogUtil.d(TAG, "========do sendInputing========");
        ServiceHandler.getInstance().newSend(fid, "chat", NettyMsgUtils.REQUEST_INFO_INPUTING);
    }

    public void resServerReadSingleMsg(int chatId, String fp, boolean isTrue, boolean isActive, int burnTime) {
        LogUtil.d(TAG, "========do resServerReadSingleMsg======== withId is: " + chatId + " and fp is: " + fp + " isRead:" + isTrue + " isBurn:" + isActive);
        // Skipped when the fingerprint is null or empty, or when the chat id is the logged-in
        // user's own uid.
        if (TextUtils.isEmpty(fp) || chatId == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "========do resServerReadSingleMsg error of fp is null========");
            return;
        }
        // The fingerprint and burnTime are wrapped in one Fp_limit and keyed by chat id in a
        // one-entry map; isTrue goes into agree and isActive into active.
        Message.Fp_limit fp_limit = Message.Fp_limit.newBuilder().setFp(fp).setLimit(burnTime).build();
        SrpBean srpBean = new SrpBean();
        Map<Integer, Message.Fp_limit> map = new HashMap<>();
        map.put(chatId, fp_limit);
        srpBean.setObject(map);
        srpBean.setAgree(isTrue);
        srpBean.setActive(isActive);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_OFFLINE_SINGE_OK_V2);
    }


    /**
     * Sends the fingerprints in batches of at most 20. E.g. 45 items go as 0–20, 20–40, then
     * 40–45; exactly 40 go as 0–20 then 20–40 through the tail branch. An empty list sends nothing
     * and a null list throws.
     */
    public void requestOfflineBurnReadMsg(List<String> listFps) {
        LogUtil.d(TAG, "========do requestOfflineBurnReadMsg========");
        int sendNums = 20;
        int len = listFps.size();
        LogUtil.d(TAG, "requestOfflineBurnReadMsg::len is: " + len);
        int startIndex = 0;
        while (len > sendNums) {
            int endIndex = startIndex + sendNums;
            // subList returns a view on listFps, so the caller must not change the list while this
            // method runs.
            List<String> list = listFps.subList(startIndex, endIndex);
            ServiceHandler.getInstance().newSend(list, "chat", NettyMsgUtils.REQUEST_READ_BAR_MSG_CONFIRM);
            len = len - sendNums;
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::after send index is: " + endIndex + " and len is: " + len);
            startIndex = endIndex;
        }
        if (len > 0) {
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::send last msg index is: " + startIndex + " and len is: " + listFps.size());
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::strings size is: " + listFps.subList(startIndex, listFps.size()).size());

            // Logs each fingerprint of the final batch before it is sent.
            for (int i = 0; i < listFps.size() - startIndex; i++) {
                LogUtil.d(TAG, "requestOfflineBurnReadMsg::index is: " + i + " and value is: " + listFps.subList(startIndex, listFps.size()).get(i));
            }
            ServiceHandler.getInstance().newSend(listFps.subList(startIndex, listFps.size()), "chat", NettyMsgUtils.REQUEST_READ_BAR_MSG_CONFIRM);
        }
    }


    public void loginOut() {
        LogUtil.d(TAG, "========do loginOut========");
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_LOGIN_OUT);
    }



    /**
     * Parameters are stored in SrpBean fields with other names: types in uid, days in roomType,
     * reason in with_type, mlist in object and onefid in fid.
     */
    public void report(int types, int days, int reason, List<String> mlist, int onefid) {
        LogUtil.d(TAG, "========do report========");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(types);
        srpBean.setRoomType(days);
        srpBean.setWith_type(reason);
        srpBean.setObject(mlist);
        srpBean.setFid(onefid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_REPORT);
    }


    /**
     * reason goes into reqId, msg into greet and the image list into stringList, sent on the
     * "chat" channel.
     */
    public void reportUser(String reason, List<String> reportList, String msg) {
        LogUtil.d(TAG, "reportUser start modelId:" + reason + " imgList:" + reportList + " reportMsg:" + msg);

        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(reason);
        srpBean.setGreet(msg);
        srpBean.setStringList(reportList);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_COMPLAIN_MODEL);
    }



    /**
     * The field kind goes into with_type and the new value, always as a string, into greet;
     * setSwitch reuses this with kind 9.
     */
    public void updateUserInfo(int itpType, String str) {
        LogUtil.d(TAG, "========do updateUserInfo========");
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_type(itpType);
        srpBean.setGreet(str);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_UPDATE_USER_INFO);
    }


    public void getAllSetting(int showBaseInfo) {
        LogUtil.d(TAG, "========do getAllSetting========");
        // Sent at most until the stored settings are marked initialised; this method does not set
        // that mark itself.
        if (SPCommonUtils.getInstance().isSettingInit()) {
            LogUtil.d(TAG, "========do getAllSetting cancel by already init========");
            return;
        }
        int uid = SPUserUtils.getInstance().getUid();
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setWith_type(showBaseInfo);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_GET_ALL_SETTING);
    }


    /**
     * Sends the logged-in uid together with the target fid and the new remark name.
     */
    public void setFriendRemark(int clubId, String name) {
        LogUtil.d(TAG, "========do setFriendRemark======== and fid is: " + clubId);
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(SPUserUtils.getInstance().getUid());
        srpBean.setFid(clubId);
        srpBean.setRemark(name);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_SET_FRIEND_REMARK);
    }


    public void deleteFriend(int fid) {
        LogUtil.d(TAG, "========do deleteFriend========");
        SrpBean srpBean = new SrpBean();
        // The own uid is read from preferences at call time and sent with the fid to remove.
        srpBean.setUid(SPUserUtils.getInstance().getUid());
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_DELETE_FRIEND);
    }


    /**
     * Returns whether ServiceHandler accepted the send, not whether the server answered.
     */
    public boolean syncTime() {
        LogUtil.d(TAG, "========do syncTime========");
        return ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_SYC_TIEM);
    }


    public void errorReport(int withType, int withId, int fid, String greet, String fpStr) {
        // Only sends when a local friend record exists for fid, because the report includes that
        // friend's stored public key; otherwise the call does nothing.
        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (userFriendsInfoBean != null) {
            String pubkey = userFriendsInfoBean.getPubkey();
            SrpBean srpBean = new SrpBean();
            srpBean.setWith_id(withId);
            srpBean.setWith_type(withType);
            srpBean.setPubkey(pubkey);
            srpBean.setGreet(greet);
            srpBean.setFid(fid);
            srpBean.setFp(fpStr);
            ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_ERROR_REPORT);
        }
    }


    /**
     * Locks the instance and then the class monitor. Returns false only when stored keys are
     * missing: no server public key, no client private key, or authKeyId 0.
     */
    public synchronized boolean autoLogin(String loginTag) {
        synchronized (TcpRequestHelper.class) {
            long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
            byte[] clientPriKey = SPCommonUtils.getInstance().getClientPriKey();

            LogUtil.d(TAG, "========do autoLogin========authKeyId is: " + authKeyId + " and tag is: " + loginTag);
            if (serverPubKey == null || clientPriKey == null || authKeyId == 0) {
                LogUtil.d(TAG, "========no key to do autoLogin========");
                return false;
            }

            // When a login is already flagged, this returns true without sending; a tag containing
            // "CRC_SET_SESSION_INFO" forces a new send. loginTag must be non-null whenever the
            // flag is set, since contains is called on it.
            if (autoLogin && !loginTag.contains("CRC_SET_SESSION_INFO")) {
                LogUtil.d(TAG, "========no need do autoLogin========");
                return true;
            }

            autoLogin = true;
            LogUtil.d(TAG, "========do autoLogin========in");
            // Removing the pending run before posting leaves exactly one scheduled. After 2 s it
            // clears autoLogin if no DC is in flight, which lets a later call send again.
            if (mCheckRepeatRun != null) {
                Iapplication.getInstance().getDelyHander().removeCallbacks(mCheckRepeatRun);
                Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 2 * 1000L);
            } else {
                autoLogin = false;
            }



            SrpBean srpBean = new SrpBean();
            // The result of newSend is only logged; the method returns true once keys exist, even
            // if the send failed.
            boolean isSend = ServiceHandler.getInstance().newSend(srpBean, "login", NettyMsgUtils.REQUEST_AUTO_LOGIN_NEW);
            LogUtil.d("----AutoLoginStatus---", "" + isSend);
            return true;
        }
    }





    public void updateLanguageType(String type) {
        LogUtil.d(TAG, "========do updateLanguageType========language is: " + type);

        SrpBean srpBean = new SrpBean();
        srpBean.setLanguageType(type);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_UPDATE_USER_LANGUAGE_TYPE);
    }


    public void getDeviceManage() {
        LogUtil.d(TAG, "=============getDeviceManage============");
        ServiceHandler.getInstance().newSend(null, "setting", NettyMsgUtils.REQUEST_DEVICE_MANAGE);
    }


    public void requestTurnIp() {
        LogUtil.d(TAG, "========do requestTurnIp========");

    }

    public void requestRoom(int fid, int room_typ) {
        // Without a network connection the request is dropped after a log line and the caller is
        // not told.
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "========do requestRoom========");

            SrpBean srpBean = new SrpBean();
            srpBean.setFid(fid);
            srpBean.setRoomType(room_typ);
            ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_P2P_ROOM);
        } else {
            LogUtil.d(TAG, "requestRoom::request room error by no network");
        }

    }

    /**
     * roomType 1 can never be accepted, because isAgree is forced to false. Any refusal clears all
     * WebRTC peers before the reply is sent.
     */
    public void requestAcceptRoom(int itpaddress, boolean isAgree, int roomType) {
        LogUtil.d(TAG, "========do requestAcceptRoom========");
        if (roomType == 1) {
            isAgree = false;
        }
        if (!isAgree) {
            WebRtcManager.ClearAllPeer();
        }

        LogUtil.d(TAG, "requestAcceptRoom isAgree:" + isAgree);
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(itpaddress);
        srpBean.setAgree(isAgree);
        srpBean.setRoomType(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_ACCEPT_ROOM);
    }


    public void pushToken() {
        String token = SPUserKeyUtils.getInstance().getPushToken();
        LogUtil.d(TAG, "========do pushToken======== has token: " + !TextUtils.isEmpty(token));
        // Type 5 goes with a real token; a null or empty token is replaced by "nopush" with type
        // -1, so the server always gets a value.
        int typ = 5;
        requestTurnIp();
        if (TextUtils.isEmpty(token)) {
            LogUtil.d(TAG, "this devices no need push");
            token = "nopush";
            typ = -1;
        }
        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(token);
        srpBean.setWith_type(typ);
        ServiceHandler.getInstance().newSend(srpBean, "login", NettyMsgUtils.REQUEST_PUSH_TOKEN);
    }


    /**
     * Locks the instance and then the class, like autoLogin.
     */
    public synchronized void requestQuitRoom(int fid, int type, boolean isAgree) {
        synchronized (TcpRequestHelper.class) {
            LogUtil.d(TAG, "========do requestQuitRoom========");
            // Local match info, P2P type and the WebRTC peer keyed by the fid string are cleared
            // before the quit is sent, so they are gone even if the send fails.
            SPCommonUtils.getInstance().setMatchInfo("");
            SPCommonUtils.getInstance().setP2PType(0);
            WebRtcManager.DeleteMsgPeer(String.valueOf(fid));


            SrpBean srpBean = new SrpBean();
            srpBean.setFid(fid);
            srpBean.setRoomType(type);
            srpBean.setAgree(isAgree);
            ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_QUIT_ROOM);
        }
    }

    /**
     * Splits the SDP bytes into packets of at most 1750 bytes. Each packet has its own UUID, seq
     * as its zero-based index and endSeq as the packet count. isAns is carried in active. A null
     * sdp throws.
     */
    public void changeSdq(int fid, byte[] sdp, boolean isAns) {
        LogUtil.d(TAG, "send sdq start");
        LogUtil.d(TAG, "========do changeSdq========");

        int everyMaxLen = 1750;
        // count is the number of full slices. E.g. 1000 bytes give 0 and one packet (seq 0, endSeq
        // 1); 3500 give 2 with no remainder and two packets with endSeq 2; 4000 give 2 plus a
        // 500-byte tail, so three packets with endSeq 3.
        int count = sdp.length / everyMaxLen;
        // An empty array also lands here and is sent as a single empty packet.
        if (count == 0) {
            SrpBean srpBean = new SrpBean();
            srpBean.setFid(fid);
            srpBean.setFp(UUIDGenerator.getUUID());
            srpBean.setActive(isAns);
            srpBean.setEndSeq(1);
            srpBean.setSeq(0);
            srpBean.setSdp(sdp);
            ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_CHANGE_SDP_TO);
        } else {
            int lastNum = sdp.length % everyMaxLen;
            if (lastNum == 0) {
                for (int i = 0; i < count; i++) {

                    byte[] bytes = NettyMsgUtils.getInstance(mGson).subBytes(sdp, i * everyMaxLen, everyMaxLen);
                    SrpBean srpBean = new SrpBean();
                    srpBean.setFid(fid);
                    srpBean.setFp(UUIDGenerator.getUUID());
                    srpBean.setActive(isAns);
                    srpBean.setEndSeq(count);
                    srpBean.setSeq(i);
                    srpBean.setSdp(bytes);
                    ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_CHANGE_SDP_TO);
                }
            } else {
                for (int i = 0; i < count; i++) {

                    byte[] bytes = NettyMsgUtils.getInstance(mGson).subBytes(sdp, i * everyMaxLen, everyMaxLen);
                    SrpBean srpBean = new SrpBean();
                    srpBean.setFid(fid);
                    srpBean.setFp(UUIDGenerator.getUUID());
                    srpBean.setActive(isAns);
                    srpBean.setEndSeq(count + 1);
                    srpBean.setSeq(i);
                    srpBean.setSdp(bytes);
                    ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_CHANGE_SDP_TO);
                }
                // The tail starts right after the last full slice, at count × 1750, and is lastNum
                // bytes long; it takes the final seq, equal to count.
                byte[] bytes = NettyMsgUtils.getInstance(mGson).subBytes(sdp, count * everyMaxLen, lastNum);
                SrpBean srpBean = new SrpBean();
                srpBean.setFid(fid);
                srpBean.setFp(UUIDGenerator.getUUID());
                srpBean.setActive(isAns);
                srpBean.setEndSeq(count + 1);
                srpBean.setSeq(count);
                srpBean.setSdp(bytes);
                ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_CHANGE_SDP_TO);
            }
        }
        LogUtil.d(TAG, "send sdq end");
    }

    /**
     * Unlike changeSdq, the ICE data is sent as a single packet whatever its size, with a fresh
     * UUID as fp.
     */
    public void changeIce(int fid, byte[] ice) {
        LogUtil.d(TAG, "========do changeIce========");
        LogUtil.i(TAG, "send ice start");

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setIce(ice);
        ServiceHandler.getInstance().newSend(srpBean, "p2p", NettyMsgUtils.REQUEST_CHANGE_ICE_TO);
        LogUtil.i(TAG, "send ice end");
    }

    public void videoToAudio(int fid) {
        ServiceHandler.getInstance().newSend(fid, "p2p", NettyMsgUtils.REQUEST_VIDEO_TO_AUDIO);
    }


    /**
     * Goes through MainFileTask, not ServiceHandler, as request code 97. The fid parameter fills
     * msgFp, sheetHash fills loadHash, and the caller tag given to setFileTotal identifies this
     * call site.
     */
    public void upFile(String fid, String sheetHash, int index, int fileTotal, String perHash, byte[] data) {
        RequestFileBean bean = new RequestFileBean();
        bean.setMsgFp(fid);
        bean.setLoadHash(sheetHash);
        bean.setPerHash(perHash);
        bean.setFileIndex(index);
        bean.setFileTotal("TcpRequestHelper_upFile", fileTotal);
        bean.setData(data);
        bean.setRequestCode(97);
        MainFileTask.getInstance().insertTask(bean);
    }


    /**
     * Queued on MainFileTask as request code 98 with only the message fingerprint and sheet hash
     * set.
     */
    public void deleteFile(String msgFp, String sheetHash) {
        RequestFileBean bean = new RequestFileBean();
        bean.setMsgFp(msgFp);
        bean.setLoadHash(sheetHash);
        bean.setRequestCode(98);
        MainFileTask.getInstance().insertTask(bean);
    }


    public void findFile(String fileHash, int type, String sheetHash, String msgFp, boolean isSnap, int snapTime) {
        // A per-file row is written through UserSplitFileHelper, with fileHash passed in two
        // positions, before the request-code-99 task is queued.
        UserSplitFileHelper.getInstence().insertPerFile("TcpRequestHelper_findFile", fileHash, type, fileHash, null, 0, sheetHash, 0, msgFp, isSnap, snapTime);

        RequestFileBean bean = new RequestFileBean();
        bean.setMsgFp(msgFp);
        bean.setLoadHash(fileHash);
        bean.setRequestType(type);
        bean.setRequestCode(99);
        MainFileTask.getInstance().insertTask(bean);
    }


    /**
     * Queued as request code 100; fileHash fills msgFp and sheetHash fills loadHash, matching
     * upFile's mapping.
     */
    public void getFile(String fileHash, String sheetHash, int index, String perHash, int fileTotal) {
        LogUtil.d(TAG, "getFile start loadHash:" + sheetHash + " index:" + index + " sheetHash:" + perHash + " and total is: " + fileTotal);

        RequestFileBean bean = new RequestFileBean();
        bean.setMsgFp(fileHash);
        bean.setLoadHash(sheetHash);
        bean.setFileIndex(index);
        bean.setFileTotal("TcpRequestHelper_getFile", fileTotal);
        bean.setPerHash(perHash);
        bean.setRequestCode(100);
        MainFileTask.getInstance().insertTask(bean);
    }

    /**
     * Clears one flag per run: isDcRun if a DC request is pending, otherwise autoLogin. So while a
     * DC is pending, the timeout leaves autoLogin set.
     */
    class CheckRepeatRun implements Runnable {
        @Override
        public void run() {
            if (isDcRun) {
                isDcRun = false;
            } else {
                autoLogin = false;
            }
        }
    }

    /**
     * Only clears isCanRegister when it is set.
     */
    class CheckRegisterRun implements Runnable {
        @Override
        public void run() {
            if (isCanRegister) {
                isCanRegister = false;
            }
        }
    }

    /**
     * Lets callers reset the guard directly; passing false makes the next autoLogin call send a
     * request again.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void createChargeOrder(int index, int type) {
        LogUtil.d(TAG, "========do createChargeOrder========goodsId is: " + index + " payType:" + type);
        // checkLogin only reads the stored uid; a negative uid stops the order, while 0 still
        // passes.
        int uid = checkLogin("createChargeOrder");
        if (uid < 0) {
            return;
        }

        SrpBean srpBean = new SrpBean();
        srpBean.setGid(index);
        // The goods id goes into gid and the pay type into agora_type, sent as request code 121 on
        // "balance".
        srpBean.setAgora_type(type);
        ServiceHandler.getInstance().newSend(srpBean, "balance", 121);
    }


    public void checkChargeOrder(String pay, String original_json, long transaction_id) {
        LogUtil.d(TAG, "========do checkChargeOrder========orderId: " + transaction_id);
        int uid = checkLogin("checkChargeOrder");
        if (uid < 0) {
            return;
        }
        // Sent as a protobuf message, not an SrpBean, carrying the signature, the original JSON
        // and the order id, as request code 122.
        Charge.check_charge_order check_charge_order = Charge.check_charge_order.newBuilder().
                setSign(pay)
                .setOriginalJson(original_json)
                .setOrderId(transaction_id)
                .build();
        ServiceHandler.getInstance().newSend(check_charge_order, "balance", 122);
    }

    public void getGoldHistory(int index) {
        LogUtil.d(TAG, "========do getGoldHistory========skip is: " + index);

        int uid = checkLogin("getGoldHistory");
        if (uid < 0) {
            return;
        }
        // index is the number of records to skip; each page is fixed at 20.
        Charge.get_order_list get_order_list = Charge.get_order_list.newBuilder()
                .setSkip(index)
                .setLimit(20).build();
        ServiceHandler.getInstance().newSend(get_order_list, "balance", NettyMsgUtils.REQUEST_GET_GOLD_HISTORY);
    }

    public void getProducts(int index) {
        LogUtil.d(TAG, "getProducts is start");

        ServiceHandler.getInstance().newSend(index, "balance", 124);
    }

    public void checkVersion() {
        LogUtil.d(TAG, "checkVersion is start");

        ServiceHandler.getInstance().newSend(null, "setting", NettyMsgUtils.REQUEST_VERSION_UPDTAE);
    }


    public void getFreeMatch() {
        LogUtil.d(TAG, "getFreeMatch is start");

        ServiceHandler.getInstance().newSend(null, "balance", 191);
    }


    public void getBeanList(int index) {
        ServiceHandler.getInstance().newSend(index, "balance", NettyMsgUtils.REQUEST_GET_BEAN_LIST);
    }


    /**
     * Returns the stored uid unchanged and logs which caller asked; callers decide what counts as
     * not logged in.
     */
    private int checkLogin(String loginTag) {
        int uid = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "checkLogin::request from : " + loginTag + " and login uid is: " + uid);
        return uid;
    }


    public void getBalance() {
        LogUtil.d(TAG, "getBalance is start");

        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_BALANCE);
    }

    public void sendGift(int index, int fid, int gift, String geto) {
        LogUtil.d(TAG, "sendGift is start");
        SrpBean srpBean = new SrpBean();
        // Fields do not follow the parameter names: index goes into fid, fid into with_id, gift
        // into with_type and geto into fp.
        srpBean.setFid(index);
        srpBean.setWith_id(fid);
        srpBean.setWith_type(gift);
        srpBean.setFp(geto);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_SEND_GIFT);
    }


    public void getGiftList(int index) {
        LogUtil.d(TAG, "getGiftList is start page:" + index);

        ServiceHandler.getInstance().newSend(index, "chat", NettyMsgUtils.REQUEST_GET_GIFT_LIST);
    }

    public void beginMatch(int fid, String liveroom, String datas) {
        // Only the exact string "auto" calls freeMatchEven; any other value, including null or
        // empty, calls payMatchEven.
        if (!TextUtils.isEmpty(datas) && datas.equals("auto")) {
            AppsFlyerUtils.INSTANCE.freeMatchEven();
        } else {
            AppsFlyerUtils.INSTANCE.payMatchEven();
        }
        LogUtil.d(TAG, "beginMatch is start uid:" + fid + " roomId:" + liveroom);
        // datas is stored as the match type before sending and also travels in the code field,
        // with the room id in reqId.
        SPUserUtils.getInstance().setMatchType(datas);
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setReqId(liveroom);
        srpBean.setCode(datas);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_BEGIN_MATCH);
    }


    public void cancelMatch(String liveroom) {
        LogUtil.d(TAG, "cancelMatch is start roomId:" + liveroom);
        // The stored match id is cleared before the cancel is sent, whatever the send result.
        SPCommonUtils.getInstance().setMatchId("");
        ServiceHandler.getInstance().newSend(liveroom, "chat", NettyMsgUtils.REQUEST_CANCEL_MATCH);
    }


    public void joinRoom(String liveroom) {
        LogUtil.d(TAG, "joinRoom is roomId:" + liveroom);

        ServiceHandler.getInstance().newSend(liveroom, "chat", NettyMsgUtils.REQUEST_MATCHED_JOIN_ROOM);
    }


    public void quitRoom(String liveroom) {
        Log.e("=====quitRoom", "====quitRoom==========");

        ServiceHandler.getInstance().newSend(liveroom, "chat", NettyMsgUtils.REQUEST_MATCHED_QUIT_ROOM);
    }
    public void addCover(int index,  String target) {
        LogUtil.d(TAG, "addCover cate"  + index + " url:" + target);
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(index);
        srpBean.setGreet(target);

        ServiceHandler.getInstance().newSend(srpBean, "contacts", NettyMsgUtils.REQUEST_ADD_COVER);
    }


    public boolean sendRoomBeat(String roomId) {
        // Returns whether ServiceHandler accepted the room heartbeat.
        return ServiceHandler.getInstance().newSend(roomId, "chat", NettyMsgUtils.REQUEST_ROOM_HEAR_BEAT);
    }

    public void sendLiveGift(int index, int gift) {
        LogUtil.d(TAG, "sendLiveGift fid:" + index + " giftId:" + gift);

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(index);
        srpBean.setWith_id(gift);
        // Each call gets a fresh UUID as fp, so two identical gifts are still distinct requests.
        srpBean.setFp(UUIDGenerator.getUUID());
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_LIVE_GIFT);
    }

    public void getMatchHistoryList(int index) {
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(index);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUETS_MATCH_HISTORY_LIST);
    }


    public void clearMatchHistory() {
        ServiceHandler.getInstance().newSend(null, "chat", NettyMsgUtils.REQUEST_CLEAR_MATCH_HISTORY);
    }

    public void SfDialAgora(int index, int method, int roomType) {
        // index goes into fid, method into agora_type and roomType into roomType.
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(index);
        srpBean.setAgora_type(method);
        srpBean.setRoomType(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUETS_SF_DIAL_AGORA);
    }


    public void SfRejectAgora(String cred) {
        ServiceHandler.getInstance().newSend(cred, "chat", NettyMsgUtils.REQUETS_SF_REJECT_AGORA);
    }

    public void cancelAgora(int index, String cred) {
        // The target id goes into fid and cred into reqId.
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(index);
        srpBean.setReqId(cred);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUETS_CANCEL_AGORA);
    }


    public void getModelPrice(int index) {
        ServiceHandler.getInstance().newSend(index, "chat", NettyMsgUtils.REQUEST_GET_MODEL_PRICE);
    }

    public void thirdLogin(String accessToken) {
        ServiceHandler.getInstance().newSend(accessToken, "login", NettyMsgUtils.REQUEST_THIRD_LOGIN);
    }

    public void getChoosePrice() {
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_MATCH_CRITERIA_PRICE);
    }

    public void getPlusInfo() {
        ServiceHandler.getInstance().newSend(null, "balance", 165);
    }

    public void createPlusOrder(int datas, int xpay) {
        LogUtil.d(TAG, "createPlusOrder is start plusGoodId:" + datas + " payType:" + xpay);
        // The plus goods id goes into gid and the pay type into agora_type, sent as request code
        // 166.
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(datas);
        srpBean.setAgora_type(xpay);
        ServiceHandler.getInstance().newSend(srpBean, "balance", 166);
    }


    public void checkPlusOrder(String sign, String originalJson) {
        LogUtil.d(TAG, "checkPlusOrder is start sign:" + sign + " originalJson:" + originalJson);

        // sign is carried in reqId and the original JSON in greet, request code 167.
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(sign);
        srpBean.setGreet(originalJson);
        ServiceHandler.getInstance().newSend(srpBean, "balance", 167);
    }

    public void checkOrderState(long transactionId, int payType) {
        LogUtil.d(TAG, "checkOrderState is start orderId:" + transactionId + " cate:" + payType);

        // The transaction id travels in offset_id and the pay type in agora_type; roomType is
        // fixed at 10.
        SrpBean srpBean = new SrpBean();
        srpBean.setOffset_id(transactionId);
        srpBean.setAgora_type(payType);
        srpBean.setRoomType(10);

        ServiceHandler.getInstance().newSend(srpBean, "balance", 192);
    }


    public void setCountry() {
        // Sent only while the country is not marked as set; this method does not set the mark, so
        // it keeps sending until something else does.
        if (!SPUserKeyUtils.getInstance().isSetCountry()) {
            ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_SET_COUNTRY);
        }
    }


    public void getHotModelList(int index) {
        ServiceHandler.getInstance().newSend(index, "contacts", NettyMsgUtils.REQUEST_GET_HOT_MOD_LIST);
    }

    public void getModelList(int index) {
        ServiceHandler.getInstance().newSend(index, "contacts", NettyMsgUtils.REQUEST_GET_MODEL_LIST);
    }

    public void getModelDetail(int uid) {
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_MODEL_DETAIL);
    }
    public void getOnlineModeList() {
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_GET_ONLINE_MOD_LIST);
    }

    public void getTaskList() {
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_TASK_LIST);
    }


    public void getRemaining(int uid) {
        ServiceHandler.getInstance().newSend(uid, "balance", NettyMsgUtils.REQUEST_GET_REMAINING_TASK);
    }


    public void sendTempChat(Object uids) {
        LogUtil.d(TAG, "========sendTempChat========");
        ServiceHandler.getInstance().newSend(uids, "chat", NettyMsgUtils.REQUEST_SEND_TEMP_CHAT);
    }


    public void resServerReadTempMsg(int chat, String fp, boolean isSend, boolean isRead, int nums) {
        LogUtil.d(TAG, "========do resServerReadTempMsg======== withId is: " + chat + " and fp is: " + fp + " isRead:" + isSend + " isBurn:" + isRead);
        // Same guard and packing as resServerReadSingleMsg, but sent as REQUEST_READ_TEMP_MSG;
        // isSend goes into agree, isRead into active and nums is the Fp_limit limit.
        if (TextUtils.isEmpty(fp) || chat == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "========do resServerReadTempMsg error of fp is null========");
            return;
        }
        Message.Fp_limit fp_limit = Message.Fp_limit.newBuilder().setFp(fp).setLimit(nums).build();
        SrpBean srpBean = new SrpBean();
        Map<Integer, Message.Fp_limit> map = new HashMap<>();
        map.put(chat, fp_limit);
        srpBean.setObject(map);
        srpBean.setAgree(isSend);
        srpBean.setActive(isRead);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_READ_TEMP_MSG);
    }


    /**
     * Same fields as getOfflineMsgOrNotifyMsgList, but sent on "chat" with
     * REQUEST_GET_TEMP_OFFLINE.
     */
    public void getTempOfflineMsgOrNotifyMsgList(int withId, int withType, long offSetId, int reamin_unread_count) {
        LogUtil.d(TAG, "========do getTempOfflineMsgOrNotifyMsgList======== reamin_unread_count is: " + reamin_unread_count + " type:" + withType);
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(withId);
        srpBean.setWith_type(withType);
        srpBean.setOffset_id(offSetId);
        srpBean.setRemain_unread_count(reamin_unread_count);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_GET_TEMP_OFFLINE);
    }


    public void getOnlineUser(int page) {
        LogUtil.d(TAG, "getOnlineUser is start page:" + page);

        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_ONLINE_USER);
    }
    public void getCover(int page) {
        LogUtil.d(TAG, "getCover id" + page);

        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_COVER);
    }

    public void getContactByUid(int uid) {
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_CONTACT_BY_UID_WITH_GREETING);
    }


    public void getUserCore(int uid) {
        LogUtil.d(TAG, "getUserCore is start uid:" + uid);

        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_USER_CORE);
    }



    public void getFreeMsg() {
        LogUtil.d(TAG, "getFreeMsg is start");

        ServiceHandler.getInstance().newSend(null, "chat", 182);
    }


    public void getUserLastTime(int uid) {
        LogUtil.d(TAG, "=============getUserLastTime============");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", NettyMsgUtils.REQUEST_USER_LAST_TIME);
    }

    public void destoryAcount() {
        LogUtil.d(TAG, "========do destoryAcount========");
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_DESTORY_ACOUNT);
    }


    public void setSwitch(boolean isOpen, int type) {
        // A negative stored uid stops the call before anything is built.
        int login = checkLogin("setNotification");
        if (login < 0) {
            return;
        }
        LogUtil.d(TAG, "setNotification isEnable:" + isOpen + " type:" + type);
        // createSet folds the type and on/off state into one long, which is sent as its decimal
        // string through updateUserInfo with kind 9; e.g. a set of 12 goes out as greet "12" with
        // with_type 9.
        long set = NettyMsgUtils.getInstance(new Gson()).createSet(type, isOpen);
        LogUtil.d(TAG, "setNotification set:" + set);
        updateUserInfo(9, String.valueOf(set));

    }
    public void getOnOffProducts(int index) {
        LogUtil.d(TAG, "========getOnOffProducts is start========");

        ServiceHandler.getInstance().newSend(index, "balance", 183);
    }


    public void getSupportUser() {
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_GET_SUPPORT_USER);
    }


    public void getUserOnlineState(int uid) {
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_USER_ONLINE_STATE);
    }


    /**
     * The goods id is the whole payload, request code 186 on "balance".
     */
    public void createOrderBySerPay(int index) {
        LogUtil.d(TAG, "createOrderBySerPay start goodId:" + index);

        ServiceHandler.getInstance().newSend(index, "balance", 186);
    }


    /**
     * Same as createOrderBySerPay but with request code 187.
     */
    public void createVipOrderBySerPay(int mfid) {
        LogUtil.d(TAG, "createVipOrderBySerPay start vipId:" + mfid);

        ServiceHandler.getInstance().newSend(mfid, "balance", 187);
    }

    public void checkUserInfo() {
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_QUERY_USER_INFO);
    }

    public void tumeStart(String device, long mid, int counts, int type) {
        LogUtil.d(TAG, "tumeStart is start name:" + device + " age:" + mid + " gender:" + counts + " inviteId:" + type);
        // Fields do not follow the parameter names: device goes into userName, mid into msgid,
        // counts into batId and type into fid.
        SrpBean srpBean = new SrpBean();
        srpBean.setUserName(device);
        srpBean.setMsgid(mid);
        srpBean.setBatId(counts);
        srpBean.setFid(type);
        ServiceHandler.getInstance().newSend(srpBean, "login", NettyMsgUtils.REQUEST_TUME_START);
    }


    public void callbackDummyMod(int index, int fid, String place) {
        LogUtil.d(TAG, "callbackDummyMod modId:" + index + " second:" + fid + " RoomId:" + place);
        // index goes into uid, fid into with_id and place into the avater field.
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(index);
        srpBean.setWith_id(fid);
        srpBean.setAvater(place);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", NettyMsgUtils.REQUEST_READ_DUMMY_MOD);
    }

}
