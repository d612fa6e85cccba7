/*
 * Turns a server room-quit action into a stored temp-chat call record. It parses the Req_room_quit
 * protobuf from the message's action info and maps room type 2 or 3 to an audio or video call
 * label and status code. It then copies offline and unread flags from msgMap into a
 * ChatMessageBean and fills friend data through TempChatReceiverManagement. Finally it persists
 * the record with TempChatMessageHelper.insertCallData. Any other room type, or any exception
 * during parsing or unboxing, yields null.
 */
package com.ixletro.video.tempchat.utils;

import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.User;

import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatMessageHelper;
import com.ixletro.data.utils.ShowTimeUtils;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageBean;
import com.ixletro.joylibrary.bean.nio.single.ChatMessageHelperBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.video.netty.TempChatReceiverManagement;

import java.util.HashMap;
import java.util.Map;

public class TempNotifyMsgHandlerUtil {
    private final static String TAG="SingleNotifyMsgHandlerUtil";
    private static TempNotifyMsgHandlerUtil mInstence;
    private TempNotifyMsgHandlerUtil(){

    }
    /**
     * Every call takes the class lock; the inner block re-acquires the same monitor, which Java
     * allows because monitors are reentrant.
     */
    public static TempNotifyMsgHandlerUtil getmInstence(){
        synchronized (TempNotifyMsgHandlerUtil.class){
            synchronized(TempNotifyMsgHandlerUtil.class){
                if(mInstence==null){
                    mInstence=new TempNotifyMsgHandlerUtil();
                }
            }
        }
        return mInstence;
    }

    public TempChatMessageBean handleOfflineCallLogic(Message.Msg_service msg, Map<Integer, User.Im_user_summary> userMap, HashMap<String, Object> msgMap) {
        try {
            LogUtil.d(TAG,"=====handleOfflineCallLogic====");
            // A malformed payload throws here and is turned into a null return by the catch below.
            MsgP2P.Req_room_quit req_p2p_msg = MsgP2P.Req_room_quit.parseFrom(msg.getAction().getActionInfo());
            int fromUid = req_p2p_msg.getFromUid();
            int req_type = req_p2p_msg.getRoomType();
            LogUtil.d(TAG,"handleOfflineCallLogic::status is: "+req_type);
            int status;
            String soureType;
            // Room type 2 gives status 92 with the audio label and type 3 gives status 91 with the
            // video label; for example, type 1 returns null before anything is built.
            if(req_type==2){
                soureType="=audio_call_out_show";
                status=92;
            }else if(req_type==3){
                soureType="=video_call_out_show";
                status=91;
            }else{
                return null;
            }
            ChatMessageBean chatmMsgBean = new ChatMessageBean();
            chatmMsgBean.setUid(fromUid);
            boolean is_offline = false;
            boolean show_in_chatlist = false;
            int unread_offline_msg_num = 0;
            // "is_offline" must be present; a missing key unboxes null and throws
            // NullPointerException, which the catch converts to a null result.
            is_offline = (boolean) msgMap.get("is_offline");
            long msg_id = msg.getMsgIncreasId();
            boolean is_remain_offline = false;
            // "remain_offline" is optional and defaults to false when absent.
            if (msgMap.get("remain_offline") != null) {
                is_remain_offline = (boolean) msgMap.get("remain_offline");
            }
            if (is_offline) {
                show_in_chatlist = (boolean) msgMap.get("show_in_chatlist");
                // The unread count is read and copied only when the message is both offline and
                // shown in the chat list; in that case "show_in_chatlist" and "unread" must be in
                // the map.
                if (show_in_chatlist) {
                    unread_offline_msg_num = (int) msgMap.get("unread");
                    chatmMsgBean.setShow_in_chatlist(true);
                    chatmMsgBean.setUnread_offline_msg_num(unread_offline_msg_num);
                }
            }
            // Friend details are filled from userMap before insertion so the stored record carries
            // them.
            TempChatReceiverManagement.getInstance().buildFriendLogic(chatmMsgBean, userMap, fromUid);
            LogUtil.d(TAG,"handleOfflineCallLogic::is_offline is: " + is_offline + " and show_in_chatlist is: " + show_in_chatlist + " and msg_id is::" + msg_id + " and unread is: " + unread_offline_msg_num + " and fromUid is: " + fromUid + " and remain_offline is: " + is_remain_offline);
            // The first argument is true when the sender is the logged-in user; a fresh UUID is
            // generated for each call.
            return TempChatMessageHelper.getSingleton().insertCallData(fromUid == SPUserUtils.getInstance().getUid(), is_offline, is_remain_offline, UUIDGenerator.getUUID(), fromUid, status, 3,
                    chatmMsgBean.isShow_in_chatlist(), soureType, chatmMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a helper bean with state 1, sourceType 2 and chatType 1; showTime comes from
     * ShowTimeUtils.isShowTime using the bean's uid, 1 and its time.
     */
    private ChatMessageHelperBean createHelperBean(boolean is_offline, boolean is_remain_offline, ChatMessageBean chatMessageBean) {
        ChatMessageHelperBean mHelper = new ChatMessageHelperBean();
        mHelper.setState(1);
        mHelper.setSourceType(2);
        if (ShowTimeUtils.isShowTime(chatMessageBean.getUid(), 1, chatMessageBean.getTime())) {
            mHelper.setShowTime(true);
        } else {
            mHelper.setShowTime(false);
        }
        mHelper.setChatType(1);
        mHelper.setOffline(is_offline);
        mHelper.setIs_remain_offline(is_remain_offline);
        mHelper.setChatMessageBean(chatMessageBean);
        return mHelper;
    }


}
