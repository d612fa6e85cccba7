/*
 * Converts one stored temporary-chat message record into the chat bean that the chat UI callback
 * consumes. The constructor caches the shared Gson, the record, its source type and its status.
 * bulid then runs handlerChatBean, which picks a handler by status to create the typed bean and
 * set its display type from the source type. It then fills the fields common to every bean, taking
 * sender identity from the user preferences for outgoing messages or from the temp chat list for
 * incoming ones. Any exception during the build yields null.
 */
package com.ixletro.video.utils.msgutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixletro.data.sql.sqlbean.TempChatListBean;
import com.ixletro.data.sql.sqlbean.TempChatMessageBean;
import com.ixletro.data.sql.sqlhelper.TempChatListHelper;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatBaseBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatFileBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatGiftBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatImageBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatTextBean;
import com.ixletro.joylibrary.bean.chatbean.chat.ChatVideoBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;

/**
 * 发送临时消息数据 转 回调数据
 */
public class TempChatDataToInterfaceData {

    private static final String TAG = "TempChatDataToInterfaceData";

    /**
     * Shared application Gson, used to parse the JSON content of image, video and file messages
     * into their bean classes.
     */
    private Gson gson;

    private TempChatMessageBean tempChatMessageBean;

    /**
     * A value of 1 makes the current user the sender in handlerChatBean; handlers map 1 and 2 to
     * display type codes, and any other value keeps the bean's default type.
     */
    private int sourceType;
    /**
     * Selects the handler branch in handlerChatBean and is stored on some beans as their status.
     */
    private int status;

    /**
     * Source type and status are read once here, so later changes to the record are not seen. The
     * record must be non-null, because it is dereferenced here, outside bulid's try block.
     */
    public TempChatDataToInterfaceData(TempChatMessageBean bean) {
        this.gson = Iapplication.getInstance().getmGson();
        this.tempChatMessageBean = bean;
        sourceType = tempChatMessageBean.getSourceType();  // 消息来源
        status = tempChatMessageBean.getStatus();      // 客户端消息状态
        LogUtil.d(TAG, "TempChatDataToInterfaceData::status is: " + status);
    }

    /**
     * 开始构建回调bean文件
     */
    public ChatBaseBean bulid() {
        // Parse errors, cast errors and any other exception are printed and turned into null, the
        // same result as empty content, so callers must check for null.
        try {
            return handlerChatBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对消息进行解析
     * 内容
     * 状态 或者可以说是类型
     */
    private ChatBaseBean handlerChatBean() {
        String content = tempChatMessageBean.getContent();
        // Null or empty content returns null before any handler runs, for every status, including
        // those whose handlers do not parse content.
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "handlerChatBean content is null");
            return null;
        }
        ChatBaseBean chatBaseBean = null;
        switch (status) {
            case 0:
                // 文字消息
                chatBaseBean = handleText(content);
                break;
            case 1:
                // 图片消息
                chatBaseBean = handleImage(content);
                // Progress is treated as a fraction and truncated to a percent: 0.456 becomes
                // 45.6, then 45. The cast holds because handleImage returns a ChatImageBean.
                int progress = (int) (100.00 * tempChatMessageBean.getProgress());
                ((ChatImageBean) chatBaseBean).setCurrentProgress(progress);  // 当前发送进度
                break;
            case 3:
                // 小视频消息
                chatBaseBean = handleVideo(content);
                int prog = (int) (100.00 * tempChatMessageBean.getProgress());
                ((ChatVideoBean) chatBaseBean).setCurrentProgress(prog);
                break;
            case 8:
                // 礼物消息
                chatBaseBean = handleGift(content);
                break;
            // Status 91 falls through to 92, so both use handleCall; status is passed on so the
            // bean still records which kind of call it was.
            case 91:
                // 语音通话
            case 92:
                // 视频通话
                chatBaseBean = handleCall(content, tempChatMessageBean.getCall_state(), status, tempChatMessageBean.getCall_time());
                break;
            case 10:
                // 提示消息
                chatBaseBean = handleNotify(content);
                break;
            case 22:
                // 验证消息
                chatBaseBean = handleVerification(content);
                break;
            // Unknown statuses produce a bare ChatBaseBean whose type is set only for source 2.
            default:
                // 未知消息
                chatBaseBean = handleUnknown();
        }
        int state = tempChatMessageBean.getState();
        long actualTime = tempChatMessageBean.getActualTime();
        LogUtil.d(TAG, "handlerChatBean::out read status is: " + state + " and time is: " + actualTime);
        // These common fields are set on every bean whatever its status: forwarding, read-burn,
        // timed-read and decryption-error flags are cleared, chat_type is 1 and the download
        // status is 0.
        chatBaseBean.setIs_forward(false);
        chatBaseBean.setFp(tempChatMessageBean.getFp());
        chatBaseBean.setShowTime(tempChatMessageBean.getIsShowTime());
        chatBaseBean.setTime(actualTime);
        chatBaseBean.setSendingMode(sourceType);
        chatBaseBean.setReadBurn(false);
        chatBaseBean.setDeleteTime(0);
        chatBaseBean.setTimeMsgRead(false);
        chatBaseBean.setDecryError(false);
        chatBaseBean.setChat_type(1);
        chatBaseBean.setMediamsg_download_status(0);

        // Outgoing messages take their identity from the current user preferences and their send
        // state from the record's state field.
        if (sourceType == 1) {
            // 消息来源: 客户端   {uid, nickname, header , isBestNum, state}
            chatBaseBean.setUid(SPUserUtils.getInstance().getUid());
            chatBaseBean.setNickName(SPUserUtils.getInstance().getNickName());
            chatBaseBean.setBestNum(SPUserUtils.getInstance().isBestNum());
            String header = SPUserUtils.getInstance().getAvatar();
            // An empty avatar is stored as the string "1" instead.
            if (TextUtils.isEmpty(header)) {
                chatBaseBean.setHeader("1");
            } else {
                chatBaseBean.setHeader(header);
            }
            chatBaseBean.setSendState(state);
        } else {
            // 消息来源: 对方
            TempChatListBean tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(tempChatMessageBean.getFid());
            if (null != tempChatListBean) {
                // {uid, nickname, header, remark, state (5),isBestNum}
                chatBaseBean.setUid(tempChatMessageBean.getFid());
                chatBaseBean.setNickName(tempChatListBean.getNickName());
                chatBaseBean.setBestNum(tempChatListBean.getIsBestNum());
                // The remark is filled with the contact's nickname.
                chatBaseBean.setRemark(tempChatListBean.getNickName());
                chatBaseBean.setHeader(tempChatListBean.getUserAvatar());
                // Received messages always get send state 5, whatever the record's own state is.
                chatBaseBean.setSendState(5);
            }
        }
        return chatBaseBean;
    }

    /**
     * 处理文件
     */
    private ChatBaseBean handleFile(String content) {
        // Content is parsed as a ChatFileBean; type 18 is set for source 1 and 5 for source 2.
        ChatFileBean fileBean = gson.fromJson(content, ChatFileBean.class);
        switch (sourceType) {
            case 1:
                fileBean.setType(18);
                break;
            case 2:
                fileBean.setType(5);
                break;
        }
        return fileBean;
    }

    /**
     * 处理视频消息
     */
    private ChatVideoBean handleVideo(String content) {
        ChatVideoBean videoBean = gson.fromJson(content, ChatVideoBean.class);
        // Status is forced to 3, the status code for video in handlerChatBean.
        videoBean.setStatus(3);
        switch (sourceType) {
            case 1:
                videoBean.setType(19);
                // For outgoing videos, a local path replaces the video hash from the JSON only
                // when the path is non-empty and the file exists on disk.
                String localVideo = tempChatMessageBean.getLocalPath();
                if (!TextUtils.isEmpty(localVideo)) {
                    File localVideoFile = new File(localVideo);
                    if (localVideoFile.exists()) {
                        // 若有本地文件，则使用本地路径
                        videoBean.setVideoUrlHash(localVideo);
                    }
                }
                break;
            case 2:
                videoBean.setType(6);
                break;
        }
        return videoBean;
    }

    /**
     * 处理图片消息
     */
    private ChatImageBean handleImage(String content) {
        ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
        // Status is forced to 1, the status code for images.
        imageBean.setStatus(1);
        LogUtil.d("TempChatDataToInterfaceData", "handleImage is start");
        switch (sourceType) {
            case 1:
                imageBean.setType(9);
                // For outgoing images, the local path is set only when the file still exists, so a
                // deleted file leaves the JSON value in place.
                String localImage = tempChatMessageBean.getLocalPath();
                if (!TextUtils.isEmpty(localImage)) {
                    File imageFile = new File(localImage);
                    if (imageFile.exists()) {
                        // 若有本地文件，则使用本地路径
                        imageBean.setLocalPath(localImage);
                    }
                }
                break;
            case 2:
                imageBean.setType(2);
                break;
        }
        return imageBean;
    }

    /**
     * 未知消息
     */
    private ChatBaseBean handleUnknown() {
        ChatBaseBean chatBaseBean = new ChatBaseBean();
        switch (sourceType) {
            case 2:
                chatBaseBean.setType(40);
                break;
        }
        return chatBaseBean;
    }

    /**
     * 礼物消息
     */
    private ChatBaseBean handleGift(String content) {
        // Gift content is stored as the raw string and is not parsed as JSON.
        ChatGiftBean giftBean = new ChatGiftBean();
        giftBean.setContent(content);
        giftBean.setStatus(8);
        switch (sourceType) {
            case 1:
                giftBean.setType(38);
                break;
            case 2:
                giftBean.setType(39);
                break;
        }
        return giftBean;
    }

    /**
     * 文本消息
     */
    private ChatBaseBean handleText(String content) {
        LogUtil.d("TempChatDataToInterfaceData", "handleText is start");
        ChatTextBean chatTextBean = new ChatTextBean();
        // Type 0 is the fallback kept for source types other than 1 and 2; the switch below
        // overwrites it for those two.
        chatTextBean.setType(0);
        chatTextBean.setDeleteTime(0);
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1:
                chatTextBean.setType(8);
                break;
            case 2:
                chatTextBean.setType(1);
                break;
        }
        return chatTextBean;
    }

    /**
     * 通话消息
     */
    private ChatBaseBean handleCall(String content, int callState, int status, String call_time) {
        LogUtil.d("TempChatDataToInterfaceData", "handleCall::call state is: " + callState);
        ChatTextBean chatTextBean = new ChatTextBean();
        // Stores the status passed in, 91 or 92, along with the call state and call time copied
        // from the record.
        chatTextBean.setStatus(status);
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1:
                chatTextBean.setType(8);
                break;
            case 2:
                chatTextBean.setType(1);
                break;
        }
        chatTextBean.setCall_state(callState);
        chatTextBean.setCall_time(call_time);
        return chatTextBean;
    }

    /**
     * 提示消息
     */
    private ChatBaseBean handleNotify(String content) {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        // Notify messages get type 25 for every source type.
        chatTextBean.setType(25);
        return chatTextBean;
    }

    /**
     * 验证消息
     */
    private ChatBaseBean handleVerification(String content) {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        // Verification messages get type 32 for every source type.
        chatTextBean.setType(32);
        return chatTextBean;
    }
}
