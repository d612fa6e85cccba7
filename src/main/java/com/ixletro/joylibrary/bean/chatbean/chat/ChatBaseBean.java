/*
 * Common state for a chat message shown in a list: sender and time, send and display flags,
 * mention data, call details, burn-after-reading and timed-deletion settings, and decryption-error
 * markers. It implements Parcelable and the adapter library's MultiItemEntity, whose item type is
 * the display type field. Subclasses call super.writeToParcel before writing their own fields and
 * super(in) before reading them. The base fields therefore always sit at the front of the parcel
 * in one fixed order.
 */
package com.ixletro.joylibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBaseBean implements Parcelable, MultiItemEntity {
    //===============================基本聊天信息======================================
    /**
     * 展示类型标识
     */
    private int type;
    /**
     * 时间戳：聊天创建的时间戳
     */
    private long time;
    /**
     * 头像标识：头像的相对路径
     */
    private String header;
    /**
     * 发送者uid
     */
    private int uid;
    /**
     * 昵称标识
     */
    private String NickName;
    /**
     * 发送状态标识
     */
    private int sendState;
    /**
     * 指纹标识：信息的唯一标识
     */
    private String fp;
    /**
     * 发送方式标识：是阅后即焚还是普通发送
     */
    private int SendingMode;
    /**
     * 聊天展示时间标识
     */
    private boolean isShowTime;
    /**
     * 刷新展示时间标识
     */
    private boolean isShowTimeByRefresh;
    /**
     * 备注标识
     */
    private String remark;
    /**
     * 主动搭讪标识
     */
    private boolean isWelcomemsg;
    /**
     * @成员UID：被@人的ID
     */
    private String at_members;
    /**
     * 匿名状态标识
     */
    private int is_anonymous;
    /**
     * 是否长按
     */
    private boolean isCheck;
    /**
     * 用户身份标识
     */
    private int status;
    /**
     * @成员的名字缓存
     */
    private String at_names;
    /**
     * 是否为转发文件
     */
    private boolean is_forward;
    /**
     * 通话状态标识
     */
    private int call_state;
    /**
     * 阅后即焚已读标识
     */
    private boolean isReadBurn;
    /**
     * 通话时间标识
     */
    private String call_time;
    /**
     * 是否点击阅读
     */
    private boolean isClickReadBurn;
    /**
     * 是否为欢迎语
     */
    private boolean isWelcomeMsg;
    /**
     * 聊天类型标识
     */
    private int chat_type;
    /**
     * 定时销毁标识，0 表示不销毁
     */
    private int deleteTime;
    /**
     * 是否为阅后即焚中阅读未读
     */
    private boolean isTimeMsgRead = false;
    /**
     * 媒体文件下载标识
     */
    private int mediamsg_download_status;

    /**
     * Not written to the Parcel, so it is null on a copy rebuilt from one.
     */
    private Object mErrorInfo;//解密异常信息

    /**
     * 是否特标
     */
    private boolean isBestNum;
    /**
     * Not parcelled either, so a rebuilt copy always reads false here.
     */
    private boolean isDecryError;//解密异常

    /**
     * A multi-type list adapter uses this value to choose the row layout. It is the same field as
     * getType, so setType changes both.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public boolean isDecryError() {
        return isDecryError;
    }

    public void setDecryError(boolean decryError) {
        isDecryError = decryError;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getSendingMode() {
        return SendingMode;
    }

    public void setSendingMode(int sendingMode) {
        SendingMode = sendingMode;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isWelcomemsg() {
        return isWelcomemsg;
    }

    public void setWelcomemsg(boolean welcomemsg) {
        isWelcomemsg = welcomemsg;
    }

    public String getAt_members() {
        return at_members;
    }

    public void setAt_members(String at_members) {
        this.at_members = at_members;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAt_names() {
        return at_names;
    }

    public void setAt_names(String at_names) {
        this.at_names = at_names;
    }

    public boolean isIs_forward() {
        return is_forward;
    }

    public void setIs_forward(boolean is_forward) {
        this.is_forward = is_forward;
    }

    public boolean isShowTimeByRefresh() {
        return isShowTimeByRefresh;
    }

    public void setShowTimeByRefresh(boolean showTimeByRefresh) {
        isShowTimeByRefresh = showTimeByRefresh;
    }

    public int getCall_state() {
        return call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    public boolean isReadBurn() {
        return isReadBurn;
    }

    public void setReadBurn(boolean readBurn) {
        isReadBurn = readBurn;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public boolean isClickReadBurn() {
        return isClickReadBurn;
    }

    public void setClickReadBurn(boolean clickReadBurn) {
        isClickReadBurn = clickReadBurn;
    }

    public boolean isWelcomeMsg() {
        return isWelcomeMsg;
    }

    public void setWelcomeMsg(boolean welcomeMsg) {
        isWelcomeMsg = welcomeMsg;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    /**
     * Clamps in place and returns the result. For example, -5 is stored and returned as 0, and 30
     * stays 30. Because the field is overwritten, later reads of the raw field also see 0.
     */
    public int getDeleteTime() {
        if (deleteTime < 1) {
            deleteTime = 0;
        }
        return deleteTime;
    }

    public void setDeleteTime(int deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isTimeMsgRead() {
        return isTimeMsgRead;
    }

    public void setTimeMsgRead(boolean timeMsgRead) {
        isTimeMsgRead = timeMsgRead;
    }

    public int getMediamsg_download_status() {
        return mediamsg_download_status;
    }

    public void setMediamsg_download_status(int mediamsg_download_status) {
        this.mediamsg_download_status = mediamsg_download_status;
    }

    public Object getmErrorInfo() {
        return mErrorInfo;
    }

    public void setmErrorInfo(Object mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }

    public boolean isBestNum() {
        return isBestNum;
    }

    public void setBestNum(boolean bestNum) {
        isBestNum = bestNum;
    }

    /**
     * 0 marks that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every parcelled field in one fixed order. The Parcel constructor must read them in
     * exactly the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeString(this.header);
        dest.writeInt(this.uid);
        dest.writeString(this.NickName);
        dest.writeInt(this.sendState);
        dest.writeString(this.fp);
        dest.writeInt(this.SendingMode);
        // Booleans go out as one byte each, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isShowTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowTimeByRefresh ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeByte(this.isWelcomemsg ? (byte) 1 : (byte) 0);
        dest.writeString(this.at_members);
        dest.writeInt(this.is_anonymous);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeString(this.at_names);
        dest.writeByte(this.is_forward ? (byte) 1 : (byte) 0);
        dest.writeInt(this.call_state);
        dest.writeByte(this.isReadBurn ? (byte) 1 : (byte) 0);
        dest.writeString(this.call_time);
        dest.writeByte(this.isClickReadBurn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWelcomeMsg ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chat_type);
        // Writes the raw field, not getDeleteTime(). A negative value that was set but never read
        // through the getter is parcelled as it is.
        dest.writeInt(this.deleteTime);
        dest.writeByte(this.isTimeMsgRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mediamsg_download_status);
        dest.writeByte(this.isBestNum ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its Java default: 0, null or false.
     */
    public ChatBaseBean() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Adding, removing or reordering a
     * field on only one side shifts every later read, including those in subclasses. It is
     * protected so subclass Parcel constructors can chain to it.
     */
    protected ChatBaseBean(Parcel in) {
        this.type = in.readInt();
        this.time = in.readLong();
        this.header = in.readString();
        this.uid = in.readInt();
        this.NickName = in.readString();
        this.sendState = in.readInt();
        this.fp = in.readString();
        this.SendingMode = in.readInt();
        this.isShowTime = in.readByte() != 0;
        this.isShowTimeByRefresh = in.readByte() != 0;
        this.remark = in.readString();
        this.isWelcomemsg = in.readByte() != 0;
        this.at_members = in.readString();
        this.is_anonymous = in.readInt();
        this.isCheck = in.readByte() != 0;
        this.status = in.readInt();
        this.at_names = in.readString();
        this.is_forward = in.readByte() != 0;
        this.call_state = in.readInt();
        this.isReadBurn = in.readByte() != 0;
        this.call_time = in.readString();
        this.isClickReadBurn = in.readByte() != 0;
        this.isWelcomeMsg = in.readByte() != 0;
        this.chat_type = in.readInt();
        this.deleteTime = in.readInt();
        this.isTimeMsgRead = in.readByte() != 0;
        this.mediamsg_download_status = in.readInt();
        this.isBestNum = in.readByte() != 0;
    }
}
