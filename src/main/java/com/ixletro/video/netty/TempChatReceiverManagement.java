/*
 * Turns one-to-one TCP chat records decoded from protobuf into ChatMessageBean objects wrapped in
 * ChatMessageHelperBean, stores them through TempChatMessageHelper, and shows a system
 * notification for live messages. For a single record, handleMsg calls handleProtoDataToMsgBean,
 * which fills the bean through buildFriendLogic (sender profile), handleMsgLogic (content and
 * flags) and handleP2POfflineNotify (call prompts); handleMsg then sends a read receipt and hands
 * the bean to transferMsgToDataBaseAndUI for the notification and the insert. Service records go
 * through handleNotifyMsg instead. handleRemainSingleOfflienMsg walks a batch of offline
 * templates, sends each one to one of these two entry points, and bulk-inserts the results. The
 * steps share no state of their own: flags such as "is_offline", "remain_offline",
 * "show_in_chatlist", "unread" and "read_fp" travel in the extraMsg map that each caller passes
 * in.
 */
package com.ixletro.video.netty;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Media.Media_record;
import batprotobuf.Message.Msg_record;
import batprotobuf.Message.Msg_service;
import batprotobuf.Message.Msg_template;
import batprotobuf.Message.Res_offline;
import batprotobuf.User.Im_user_summary;

import com.google.protobuf.ByteString;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.data.utils.ShowTimeUtils;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.bean.nio.webrtc.NioWebRtcBean;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TempMediaMessageProtoBufBuilder;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.R;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.tempchat.utils.TempNotifyMsgHandlerUtil;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.notifyutils.NotifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * !!!!!!仅处理TCP单聊消息体的解析处理
 */
public class TempChatReceiverManagement {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = "TempChatReceiverManagement";

    /**
     * Eager singleton created when the class loads; the class has no instance fields, so every
     * method works only on its arguments and on other global singletons.
     */
    private static final TempChatReceiverManagement single = new TempChatReceiverManagement();

    public static TempChatReceiverManagement getInstance() {
        return single;
    }

    /**
     * Private so that getInstance is the only way to reach the class.
     */
    private TempChatReceiverManagement() {

    }

    /**
     * Handles one chat record end to end and returns the row that the insert produces. It returns
     * null when the bean cannot be built, when the sender is the current user, or when msgType is
     * neither 1 nor 3. The bean, including the friend-table refresh in buildFriendLogic, is built
     * before msgType is checked.
     */
    @SuppressWarnings("unchecked")
    public TempChatMessageBean handleMsg(Object o, Map<Integer, Im_user_summary> usrs_map, int msgType, HashMap<String, Object> extraMsg) {


        LogUtil.d(TAG, "===========handleMsg msg in===========");

        boolean isRemainOffline;

        // "remain_offline" is optional and counts as false when absent; within this class only
        // handleRemainSingleOfflienMsg sets it to true.
        if (extraMsg.get("remain_offline") != null)
            isRemainOffline = (boolean) extraMsg.get("remain_offline");
        else
            isRemainOffline = false;

        //根据TCP real response拆解Message
        ChatMessageHelperBean mChatMessageHelperBean = handleProtoDataToMsgBean(o, usrs_map, msgType, extraMsg);

        // A null here comes from the catch in handleProtoDataToMsgBean or from its early return
        // for messages the current user sent.
        if (null == mChatMessageHelperBean) {
            LogUtil.e(TAG, "handleMsg::build msg entity is null");
            return null;
        }

        // Sets these flags on the wrapper so that TempChatMessageHelper sees them at insert time.
        mChatMessageHelperBean.setReceived(true);
        mChatMessageHelperBean.setIs_remain_offline(isRemainOffline);

        boolean is_offline = mChatMessageHelperBean.isOffline();
        ChatMessageBean mChatMessageBean = mChatMessageHelperBean.getChatMessageBean();

        LogUtil.d(TAG, "handleMsg::" + mChatMessageHelperBean.toString() + " and remain_offline is: " + isRemainOffline);

        if (msgType != 1 && msgType != 3) {
            LogUtil.e(TAG, "handleMsg::build msg error by chat type invalid: " + msgType);
            return null;
        }

        // This cast cannot fail at this point, because handleProtoDataToMsgBean already cast o and
        // would have returned null if that had thrown.
        Msg_record msg_record = (Msg_record) o;

        // A read receipt goes to the server only for a live type-1 message. For example, a live
        // type-1 message sends one, while a type-3 message or any message from the
        // remaining-offline batch does not. The receipt carries the sender uid, the fingerprint
        // and the burn flag.
        if (!is_offline && !isRemainOffline && msgType != 3)
            TcpRequestHelper.getInstance().resServerReadTempMsg(mChatMessageBean.getUid(), mChatMessageBean.getFp(), false, mChatMessageBean.isIs_burn(), 1);

        //执行刷表以及UI界面更新
        return transferMsgToDataBaseAndUI(mChatMessageHelperBean, msg_record, extraMsg);
    }

    /**
     * Handles service records rather than chat records. Only action type 5, logged as the P2P room
     * being destroyed, is handed to TempNotifyMsgHandlerUtil. Every other action returns null,
     * which the batch loop treats as nothing to store.
     */
    public TempChatMessageBean handleNotifyMsg(Msg_service msgService, Map<Integer, Im_user_summary> usrs_map, HashMap<String, Object> extraMsg) {

        int status = msgService.getAction().getActionType();

        LogUtil.d(TAG, "handleNotifyMsg::status is: " + status);

        if (status == 5) {

            LogUtil.d(TAG, "ACT_P2P_ROOM_DESTROY");

            return TempNotifyMsgHandlerUtil.getmInstence().handleOfflineCallLogic(msgService, usrs_map, extraMsg);

        } else {

            return null;
        }
    }

    /**
     * 拆分protobuf转bean对象为json对象
     *
     * @param o:msgBody
     * @param usrs_map:好友列表信息
     * @param chat_type:消息类型
     * @param extraMsg:透传数据
     * @return
     */
    @SuppressWarnings("unchecked")
    public ChatMessageHelperBean handleProtoDataToMsgBean(Object o, Map<Integer, Im_user_summary> usrs_map, int chat_type, HashMap<String, Object> extraMsg) {

        // Builds the wrapper in a fixed order: sender profile, then content and flags, then
        // call-prompt handling, then wrapper metadata. Any exception is caught and turned into
        // null, for example when o is not a Msg_record or when extraMsg has no "is_offline" key.
        try {

            // Read once so it can serve as the conversation key in the time-header check.
            int self_uid = SPUserUtils.getInstance().getUid();

            ChatMessageBean mChatMessageBean = new ChatMessageBean();

            Msg_record msg_record = (Msg_record) o;
            Media_record media_record = msg_record.getMedia();

            // This key is required: a missing value throws a NullPointerException when it is
            // unboxed, and the catch below turns that into null.
            boolean is_offline = (boolean) extraMsg.get("is_offline");

            int uid = msg_record.getFrom();
            int fid = msg_record.getTo();

            // The profile is looked up by the sender id ("from"). It has to run before
            // handleMsgLogic, because the media builder reads the Kf flag that this call sets.
            buildFriendLogic(mChatMessageBean, usrs_map, uid);

            LogUtil.d(TAG, "handleProtoDataToMsgBean::uid is: " + uid + " and fid is: " + fid + " and chat_type is: " + chat_type + " and is_offline is: " + is_offline);

            // Sets status, content, fingerprint and time, which handleP2POfflineNotify and the
            // time-header check both read later.
            handleMsgLogic(mChatMessageBean, msg_record, chat_type, media_record, extraMsg);

            // The call prompt needs the sender and receiver ids.
            mChatMessageBean.setUid(uid);
            mChatMessageBean.setToUid(fid);
            // Reads the status from handleMsgLogic and the ids set on the two lines above, so this
            // order is required; for live messages it returns at once.
            handleP2POfflineNotify(mChatMessageBean, is_offline);

            //封装消息类型给UI
            ChatMessageHelperBean mChatMessageHelperBean = new ChatMessageHelperBean();

            // Messages sent by the current user are dropped here, after the call-prompt step has
            // already run. For every other message the recipient is set to the current user.
            if (uid == SPUserUtils.getInstance().getUid()) {
                return null;
            } else {
                mChatMessageBean.setToUid(SPUserUtils.getInstance().getUid());
                mChatMessageBean.setUid(uid);
            }

            mChatMessageHelperBean.setSourceType(2);
            // Because self-sent messages have already returned, the ternary in the time check
            // below always resolves to uid. ShowTimeUtils is asked, for that peer and type 1,
            // whether this message's time needs a header.
            mChatMessageHelperBean.setState(5);//UI收到响应

            //处理是否显示时间标题
            if (ShowTimeUtils.isShowTime(uid == self_uid ? fid : uid, 1, mChatMessageBean.getTime()))
                mChatMessageHelperBean.setShowTime(true);
            else
                mChatMessageHelperBean.setShowTime(false);

            mChatMessageHelperBean.setChatType(chat_type);

            // Copied onto the wrapper because handleMsg and transferMsgToDataBaseAndUI read the
            // offline flag from here, not from extraMsg.
            mChatMessageHelperBean.setOffline(is_offline);

            mChatMessageHelperBean.setChatMessageBean(mChatMessageBean);

            return mChatMessageHelperBean;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解析消息体具体内容以及TCP消息header标记位
     *
     * @param mChatMessageBean
     * @param msg_record
     * @param chat_type
     * @param media_record
     * @param extraMsg
     */
    private void handleMsgLogic(ChatMessageBean mChatMessageBean, Msg_record msg_record, int chat_type, Media_record media_record, HashMap<String, Object> extraMsg) {

        // Fills status, content, fingerprint, time, burn flag and chat type from the record. When
        // media is present, status is the media type, or 0 with error text after a failed
        // decryption. Without media, status is -1, -2, 0 for record type 3, 9 when "read_fp" is
        // present, and otherwise 0 for plain text.
        boolean show_in_chatlist = false;
        int unread = 0;
        // Required key again; if it is missing, the exception ends in the caller's catch.
        boolean is_offline = (boolean) extraMsg.get("is_offline");

        // show_in_chatlist and unread are read only for offline messages; both keys are optional
        // and default to false and 0.
        if (is_offline) {
            Object obj = extraMsg.get("show_in_chatlist");
            show_in_chatlist = (null != obj) ? (boolean) obj : false;

            obj = extraMsg.get("unread");
            unread = (null != obj) ? (int) obj : 0;
        }

        long msg_id = msg_record.getMsgIncreasId();
        int status = msg_record.getMsgType();

        LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline + " and show_in_chatlist is: " + show_in_chatlist + " and msg_id is: : " + msg_id + " and unread is: " + unread
                + " and msg type is: " + status + " and burn state is: " + msg_record.getDelSwitch());

        //TCP断线重连离线消息处理：显示消息列表角标
        if (is_offline && show_in_chatlist) {
            LogUtil.d(TAG, "buildMsgLogic::find show in chat list msg");
            // Only offline messages marked show_in_chatlist get a badge count. For example, unread
            // 4 becomes Unread_offline_msg_num 4, which showNotify later puts into the
            // notification bundle.
            mChatMessageBean.setShow_in_chatlist(true);
            mChatMessageBean.setUnread_offline_msg_num(unread);
        }

        // A protobuf getter returns a default instance rather than null, so the toString check is
        // what separates records with media fields set (non-empty text form) from plain text
        // records.
        if (null != media_record && !TextUtils.isEmpty(media_record.toString())) {

            int type = media_record.getMediaType();

            LogUtil.d(TAG, "handleMsgLogic::media type is: " + type);

            ByteString mByteCoder64 = media_record.getMediaContent();
            ByteString mThumbnail = media_record.getThumbnail();

            String url = media_record.getUrl();

            boolean encrypted = media_record.getEncrypted();

            LogUtil.d(TAG, "handleMsgLogic::encrypted:" + encrypted);

            // The thumbnail is passed to the builder as a Base64 string; the DEFAULT flag inserts
            // line breaks into long output.
            String mThumbnailBaseString = Base64.encodeToString(mThumbnail.toByteArray(), Base64.DEFAULT);

            // The builder returns the content string to store. The value "-1" marks a failed
            // decryption, and an empty result is stored as it is in the else branch.
            String mediaContent = TempMediaMessageProtoBufBuilder
                    .getInstence(Iapplication.getInstance().getmGson()).buildMediaBean(mByteCoder64, type, mThumbnailBaseString, chat_type,
                            mChatMessageBean.isKf(), url, encrypted);

            if (!TextUtils.isEmpty(mediaContent)) {

                if (mediaContent.equals("-1")) {
                    LogUtil.d(TAG, "handleMsgLogic::decry error");
                    // handleDecryError changes and returns the same object the caller holds, so
                    // its changes reach the caller.
                    mChatMessageBean = handleDecryError(mChatMessageBean);
                } else {
                    mChatMessageBean.setStatus(type);
                    mChatMessageBean.setContent(mediaContent);
                    LogUtil.d(TAG, "handleMsgLogic::media_type:" + type + " deleteTime:" + msg_record.getDelAfterSecs() + " and media content is: " + mediaContent);
                    // Only media type 1 takes the delete timer here; transferMsgToDataBaseAndUI
                    // later sets it again from the same record for every status.
                    if (type == 1) {
                        mChatMessageBean.setDeletTime(msg_record.getDelAfterSecs());
                    }
                }
            } else {
                // Even with empty content, the media type is kept as the status, so the message
                // still takes the matching branch when it is stored.
                LogUtil.d(TAG, "handleMsgLogic::get media content is null!!!");
                mChatMessageBean.setStatus(type);
                mChatMessageBean.setContent(mediaContent);
            }
        } else {
            LogUtil.d(TAG, "handleMsgLogic::text type");

            // Here status is the record's own message type, not a media type.
            if (status == -1) {
                mChatMessageBean.setStatus(-1);
            } else if (status == -2) {//黑名单
                mChatMessageBean.setStatus(-2);
            } else if (status == 3) {//礼物
                mChatMessageBean.setStatus(0);
                mChatMessageBean.setContent(msg_record.getMsg());
            } else if (!TextUtils.isEmpty((String) extraMsg.get("read_fp"))) {
                String read_fp = (String) extraMsg.get("read_fp");
                LogUtil.d(TAG, "handleMsgLogic::find read fp is: " + read_fp);
                mChatMessageBean.setStatus(9);
                mChatMessageBean.setFp(read_fp);
            } else {

                LogUtil.d(TAG, "nickname==>" + mChatMessageBean.getNickname() + "==remark==>" + mChatMessageBean.getRemark());

                mChatMessageBean.setDecryError(false);
                mChatMessageBean.setStatus(0);
                mChatMessageBean.setDeletTime(msg_record.getDelAfterSecs());
                LogUtil.d(TAG, "handleMsgLogic::msg is: " + msg_record.getMsg());
                mChatMessageBean.setContent(msg_record.getMsg());
            }
        }

        // This keeps the "read_fp" value for status 9. For example, a receipt with read_fp "a"
        // keeps "a", while a text message takes the record's own fingerprint.
        if (mChatMessageBean.getStatus() != 9)
            mChatMessageBean.setFp(msg_record.getMsgFp());

        mChatMessageBean.setTime(msg_record.getSendTime());
        mChatMessageBean.setIs_burn(msg_record.getDelSwitch());
        mChatMessageBean.setChat_type(chat_type);

        LogUtil.d(TAG, "handleMsgLogic::read burn state is: " + msg_record.getDelSwitch());
    }

    /**
     * 封装发消息好友基本信息
     *
     * @param mChatMessageBean:消息体
     * @param usrs_map:消息执行者信息体
     * @param receiverId:发消息者ID
     */
    public void buildFriendLogic(ChatMessageBean mChatMessageBean, Map<Integer, Im_user_summary> usrs_map, int receiverId) {
        // Copies the sender's profile onto the bean and saves it to the friend table. The bean is
        // left untouched when the sender is the current user.
        LogUtil.d(TAG, "buildFriendLogic::userId is: " + receiverId);

        if (receiverId == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "buildFriendLogic::self msg no need build friend info");
            return;
        }

        // A null or empty map leaves nickname and Kf unset, unlike a missing user in the branch
        // below, which gets a placeholder name.
        if (null != usrs_map && usrs_map.size() > 0) {
            Im_user_summary mIm_user_summary = usrs_map.get(receiverId);

            if (null != mIm_user_summary && !TextUtils.isEmpty(mIm_user_summary.toString())) {

                int userType = mIm_user_summary.getUserType();

                LogUtil.d(TAG, "buildFriendLogic::userType is: " + userType);

                String remark = mIm_user_summary.getRemarkByMe();

                mChatMessageBean.setNickname(mIm_user_summary.getNickName());
                mChatMessageBean.setBestNum(mIm_user_summary.getIsBestNum() == 1 ? true : false);
                mChatMessageBean.setRemark(remark);
                mChatMessageBean.setUrlPath(mIm_user_summary.getAvatar());
                // Kf is true when the user type is 1 or when the sender id is 2.
                mChatMessageBean.setKf((userType == 1 || receiverId == 2) ? true : false);

                //刷新好友信息
                UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(mIm_user_summary));

            } else {
                // The user is not in the map: only the sender-id-2 rule sets Kf, and a fixed
                // placeholder stands in for the nickname.
                mChatMessageBean.setKf(receiverId == 2 ? true : false);
                mChatMessageBean.setNickname("ANONYMOUS");
                LogUtil.d(TAG, "buildFriendLogic::get user info is null");
            }
        }
    }

    /**
     * 把消息体刷入表
     *
     * @param mChatMessageHelperBean
     * @return
     */
    private TempChatMessageBean transferMsgToDataBaseAndUI(ChatMessageHelperBean mChatMessageHelperBean, Msg_record msg_record, HashMap<String, Object> extraMsg) {

        // Every status ends in insertData(is_offline, wrapper), whose result is returned. The
        // statuses differ only in the notification text, and only live messages raise a
        // notification. Status -2 also posts an event.
        ChatMessageBean mChatMessageBean = mChatMessageHelperBean.getChatMessageBean();
        // Sets the delete timer from the record for every status, overriding whatever
        // handleMsgLogic chose.
        mChatMessageBean.setDeletTime(msg_record.getDelAfterSecs());
        boolean is_offline = mChatMessageHelperBean.isOffline();

        int status = mChatMessageBean.getStatus();
        int uid = mChatMessageBean.getUid();

        LogUtil.d(TAG, "transferMsgToDataBaseAndUI::status is: " + status + " and uid is： " + uid + " and to uid is: " + mChatMessageBean.getToUid());

        // Status comes from handleMsgLogic. For example, text is 0, and media types 1 and 3 are
        // image and video. Any value without a case, such as -1 or 9, falls to the default branch.
        switch (status) {

            case 0://文本消息
                LogUtil.d(TAG, "TCP_SEND_TEXT::contentMsg is: " + mChatMessageBean.getContent() + "and is_return:" + mChatMessageBean.isIs_burn());
                if (!is_offline) {
                    showNotify(mChatMessageBean, mChatMessageBean.getContent());
                }
                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);
            case 1://图片消息

                if (!is_offline) {
                    String mimage = Iapplication.getInstance().getmActivity().getResources().getString(R.string.image);
                    // For a burn-after-reading message, the notification shows the burn string
                    // instead of the generic image label.
                    showNotify(mChatMessageBean, mChatMessageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : mimage);
                }

                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);

            case 3://视频消息

                if (!is_offline) {
                    String mvideo = Iapplication.getInstance().getmActivity().getResources().getString(R.string.video);
                    showNotify(mChatMessageBean, mChatMessageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : mvideo);
                }

                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);

            case 8://礼物消息

                if (!is_offline) {
                    String gift = Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift);
                    showNotify(mChatMessageBean, gift);
                }

                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);

            case -2: //黑名单状态

                // Posts a BaseBean with code -2 and the sender uid as its message on the default
                // EventBus, for subscribers elsewhere in the app.
                BaseBean mBaseBean = new BaseBean();
                mBaseBean.setCode(-2);
                mBaseBean.setMsg(String.valueOf(uid));
                EventBus.getDefault().post(mBaseBean);

                if (!is_offline) {
                    String gift = Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift);
                    showNotify(mChatMessageBean, gift);
                }

                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);

            default:
                // Statuses this switch does not list still get stored; a live one shows the
                // R.string.vesion_low text.
                if (!is_offline) {
                    String max = Iapplication.getInstance().getmActivity().getResources().getString(R.string.vesion_low);
                    showNotify(mChatMessageBean, max);
                }
                return TempChatMessageHelper.getSingleton().insertData(is_offline, mChatMessageHelperBean);
        }
    }

    private ChatMessageBean handleDecryError(ChatMessageBean mChatMessageBean) {
        // Status 0 makes the decryption failure store and display as a text message, with the
        // localized error string and the DecryError flag.
        mChatMessageBean.setStatus(0);
        mChatMessageBean.setContent(Iapplication.getInstance().getmActivity().getResources().getString(R.string.decry_error_txt));
        mChatMessageBean.setDecryError(true);
        return mChatMessageBean;
    }

    private void handleP2POfflineNotify(ChatMessageBean mChatMessageBean, boolean is_offline) {

        // Runs only for offline messages. Statuses 103, 105 and 107 become 3, 5 and 7 (minus 100)
        // and go to WebRtcHandler; any other status does nothing.
        if (!is_offline)
            return;

        int status = mChatMessageBean.getStatus();
        int toUid = mChatMessageBean.getToUid();

        long time = mChatMessageBean.getTime();

        LogUtil.d(TAG, "p2p offline status is: " + status);

        switch (status) {
            case 103://发起单聊通话提示
                buildP2POfflineNotifyToShow(mChatMessageBean, 3);
                break;

            case 105://对方忙
                buildP2POfflineNotifyToShow(mChatMessageBean, 5);
                break;

            case 107://未响应
                buildP2POfflineNotifyToShow(mChatMessageBean, 7);
                break;
        }
    }

    /**
     * 构建发送给UI消息通知角标
     */
    private void buildP2POfflineNotifyToShow(ChatMessageBean mChatMessageBean, int status) {

        // Copies the sender fields into a NioWebRtcBean, with the ids and time turned into strings
        // and type -1, then hands it to WebRtcHandler.
        long time = mChatMessageBean.getTime();
        String nickname = mChatMessageBean.getNickname();
        int uid = mChatMessageBean.getUid();
        int toUid = mChatMessageBean.getToUid();
        String urlPath = mChatMessageBean.getUrlPath();

        NioWebRtcBean mNioWebRtcBean = new NioWebRtcBean();
        mNioWebRtcBean.setTime(String.valueOf(time));
        mNioWebRtcBean.setToUid(String.valueOf(toUid));
        mNioWebRtcBean.setUrlPath(urlPath);
        mNioWebRtcBean.setNickname(nickname);
        mNioWebRtcBean.setUid(String.valueOf(uid));
        mNioWebRtcBean.setType(-1);
        mNioWebRtcBean.setStatus(status);

        WebRtcHandler.getInstance().handleOfflienP2PMsg(mNioWebRtcBean);
    }

    /**
     * 解析1V1离线消息剩余离线消息
     */
    public Map<String, Object> handleRemainSingleOfflienMsg(Res_offline mRes_offline, int unread) {

        // Processes the batch of remaining offline messages and returns "offline_size",
        // "currentTime" and "msg_fp_single" for the caller to report back.
        Map<String, Object> resultMap = new HashMap<>();

        //离线消息bean封装入库
        List<TempChatMessageBean> offlineMsgList = new ArrayList<>();

        // One map serves the whole batch. is_offline false means handleMsgLogic ignores unread,
        // and the stored rows and notifications follow the live path. remain_offline true makes
        // handleMsg skip the read receipt.
        HashMap<String, Object> extraMsg = new HashMap<>();
        extraMsg.put("is_offline", false);
        extraMsg.put("remain_offline", true);
        extraMsg.put("unread", unread);

        Map<Integer, Im_user_summary> usrs_map = mRes_offline.getRltInfo().getUsrsMapMap();
        List<Msg_template> msgsList = mRes_offline.getMsgsList();

        int size = msgsList.size();
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::offline size is: " + size);

        // Stays at -999 when the list is empty or the last item fails to parse.
        long remain_offline_last_time = -999;

        // Stays empty when the list is empty or the first item fails to parse.
        String msg_read_fp = "";

        Msg_record msg_record;
        Msg_service msg_service;

        for (int i = 0; i < size; i++) {
            try {
                // Each template says whether its bytes hold a Msg_service or a Msg_record, which
                // decides the parser and the handler.
                boolean isService = msgsList.get(i).getIsService();
                ByteString mByteString = msgsList.get(i).getMsgData();

                if (isService) {
                    msg_service = Msg_service.parseFrom(mByteString);

                    TempChatMessageBean bean = handleNotifyMsg(msg_service, usrs_map, extraMsg);

                    if (null != bean) {
                        // Gives every collected row a fingerprint, using a fresh UUID when the
                        // handler left it empty.
                        if (TextUtils.isEmpty(bean.getFp()))
                            bean.setFp(UUIDGenerator.getUUID());
                        offlineMsgList.add(bean);
                    }

                    // The first item's fingerprint is reported back. For example, with three items
                    // the fingerprint comes from index 0 and the time from index 2.
                    if (i == 0)
                        msg_read_fp = msg_service.getMsgFp();

                    if (i == (size - 1))
                        remain_offline_last_time = msg_service.getSendTime();

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + remain_offline_last_time);
                } else {
                    msg_record = Msg_record.parseFrom(mByteString);

                    // The record's message type is passed on as the chat type, and handleMsg only
                    // accepts 1 and 3.
                    int chat_type = msg_record.getMsgType();

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::msgType is: " + chat_type);

                    TempChatMessageBean mChatMessageHelperBean = handleMsg(msg_record, usrs_map, chat_type, extraMsg);

                    if (null != mChatMessageHelperBean) {
                        if (TextUtils.isEmpty(mChatMessageHelperBean.getFp()))
                            mChatMessageHelperBean.setFp(UUIDGenerator.getUUID());
                        offlineMsgList.add(mChatMessageHelperBean);
                    }

                    if (i == 0)
                        msg_read_fp = msg_record.getMsgFp();
                    if (i == (size - 1))
                        remain_offline_last_time = msg_record.getSendTime();

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + msg_record.getSendTime());
                }
            } catch (Exception e) {
                // A failing item is skipped and the loop goes on; the catch covers a parse error
                // or an exception thrown while handling the item.
                e.printStackTrace();
            }
        }

        // This counts the beans collected, not the templates received, so skipped or rejected
        // items are left out.
        int remain_offline_size = offlineMsgList.size();
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline size is: " + remain_offline_size);

        //批量插入
        if (remain_offline_size > 0)
            TempChatMessageHelper.getSingleton().insertList(offlineMsgList);

        // An empty batch still returns all three keys: size 0, time -999 and an empty fingerprint.
        resultMap.put("offline_size", remain_offline_size);//剩余离线消息总大小
        resultMap.put("currentTime", remain_offline_last_time);//剩余离线消息最后一条消息时间戳
        resultMap.put("msg_fp_single", msg_read_fp);// 最新一个消息回执fp上报服务端
        return resultMap;
    }

    /**
     * 接收单聊消息后展示通知栏消息
     */
    private void showNotify(ChatMessageBean mChatMessageBean, String contentMsg) {

        // Shows a system notification for a message from another user; the current user and uid 1
        // (system messages) are skipped.
        try {
            int uid = mChatMessageBean.getUid();
            LogUtil.d(TAG, "show single msg notify and send msg uid is: " + uid);

            //自己发的消息、系统消息不处理通知栏消息推送
            if (uid == SPUserUtils.getInstance().getUid() || uid == 1)
                return;

            // The extras go to PonyMainActivity when the notification is opened: key 9, chat_type
            // 1, the sender as fid, and the offline unread count.
            Bundle mBundle = new Bundle();
            mBundle.putInt("key", 9);
            mBundle.putInt("chat_type", 1);
            mBundle.putInt("fid", uid);
            mBundle.putInt("unread_offline_msg_num", mChatMessageBean.getUnread_offline_msg_num());

            //处理是否静音
            NotifyUtils.getInstance().muteNotify(SPUserUtils.getInstance().getSetting_SingleMsgNotify() ? false : true);

            // With preview off, a generic new-message string replaces the real content.
            String new_msg = SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? contentMsg : Iapplication.getInstance().getmActivity().getResources().getString(R.string.new_msg);

            NotifyUtils.getInstance().createNotification(Iapplication.getInstance(), mChatMessageBean.getNickname(), new_msg, uid, PonyMainActivity.class, mBundle);

        } catch (Exception e) {
            // Any exception stops only the notification; transferMsgToDataBaseAndUI still goes on
            // to insert the message.
            e.printStackTrace();
        }
    }
}
