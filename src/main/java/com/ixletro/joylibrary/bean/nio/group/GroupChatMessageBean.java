/*
 * Holds one group chat message as a mutable, Java-serializable value. It carries sender and group
 * identity, display data for sender and group, mention targets, message body and local file paths,
 * timing, upload and read counters, and flags for anonymity, forwarding and friend status. Every
 * member is a plain field behind a getter and setter with no checks, so any value, including null
 * strings, is stored as given. A quoted reply travels inside it as a nested ChatReplyBean, and
 * toString prints every field.
 */
package com.ixletro.joylibrary.bean.nio.group;

import com.ixletro.joylibrary.bean.chatbean.chat.ChatReplyBean;

import java.io.Serializable;

public class GroupChatMessageBean implements Serializable {
    /**
     * A fixed version id lets stored or sent instances still deserialize after fields are added,
     * but changing a field's type breaks reading old data.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Int ids and counters default to 0 and booleans to false until set, so a fresh bean looks the
     * same as one that was given zero values.
     */
    private int uid;
    private int gid;//群聊id
    private String remark;
    private String avatar;
    private String group_avatar;
    private String group_name;
    /**
     * Mention data is spread over the int at and three strings, and each setter stores its value
     * on its own, so keeping them consistent is up to callers.
     */
    private int at;
    private String at_members_id;
    private String at_names;
    private String at_name_in_group;
    private int status;
    private long msgid;
    private String fp;
    private String content;
    /**
     * The field name starts with a capital letter, so setLocalpath can assign it without this,
     * because the parameter localpath differs in case.
     */
    private String Localpath;
    private String mThumbnail;
    private long time;
    private int uploadState;
    /**
     * Exposed through getmUnreadOfflineMsgNum and setmUnreadOfflineMsgNum rather than accessors
     * named after the field, so a search for remain_to_read misses its callers.
     */
    private int remain_to_read;
    private boolean isOfflienMsg;
    private int chat_type;//消息类型
    private int identify;//身份标识   0：普通群成员   1：群管理员  2：群主
    private int is_anonymous;//是否匿名 0：否 1：是
    private boolean show_in_chatlist;//是否显示在聊天列表供会话列表使用可省略
    /**
     * Reached through getReply_msg and setReply_msg, not accessors named reply. Java serialization
     * of this bean with a non-null reply succeeds only if ChatReplyBean is itself serializable.
     */
    private ChatReplyBean reply;//被回复消息
    private int is_forward;//是否转发  0:非转发消息 1:转发的消息
    /**
     * Stored as a boolean, so it holds only two states, and it is read through getFriend_state
     * rather than an is-prefixed accessor.
     */
    private boolean friend_state;//uid是否为自己好友标识  0：非好友 1：好友
    private String fileext;//文件扩展名
    private boolean cache_file_send;//是否缓存发送文件
    /**
     * Read and written as isBestNum and setBestNum, so under JavaBeans naming the property is
     * bestNum.
     */
    private boolean isBestNum;//是否为靓号

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalpath() {
        return Localpath;
    }

    public void setLocalpath(String localpath) {
        Localpath = localpath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getmUnreadOfflineMsgNum() {
        return remain_to_read;
    }

    public void setmUnreadOfflineMsgNum(int remain_to_read) {
        this.remain_to_read = remain_to_read;
    }

    public boolean getIsOfflienMsg() {
        return isOfflienMsg;
    }

    public void setIsOfflienMsg(boolean offlienMsg) {
        isOfflienMsg = offlienMsg;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean isShow_in_chatlist() {
        return show_in_chatlist;
    }

    public void setShow_in_chatlist(boolean show_in_chatlist) {
        this.show_in_chatlist = show_in_chatlist;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getAt_members_id() {
        return at_members_id;
    }

    public void setAt_members_id(String at_members_id) {
        this.at_members_id = at_members_id;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public ChatReplyBean getReply_msg() {
        return reply;
    }

    public void setReply_msg(ChatReplyBean reply_msg) {
        this.reply = reply_msg;
    }

    public String getAt_names() {
        return at_names;
    }

    public void setAt_names(String at_names) {
        this.at_names = at_names;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(int is_forward) {
        this.is_forward = is_forward;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public boolean getFriend_state() {
        return friend_state;
    }

    public void setFriend_state(boolean friend_state) {
        this.friend_state = friend_state;
    }

    public String getAt_name_in_group() {
        return at_name_in_group;
    }

    public void setAt_name_in_group(String at_name_in_group) {
        this.at_name_in_group = at_name_in_group;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public boolean isCache_file_send() {
        return cache_file_send;
    }

    public void setCache_file_send(boolean cache_file_send) {
        this.cache_file_send = cache_file_send;
    }

    public boolean isBestNum() {
        return isBestNum;
    }

    public void setBestNum(boolean bestNum) {
        isBestNum = bestNum;
    }

    @Override
    public String toString() {
        // Builds the string by concatenation on every call. Strings are quoted, nulls print as
        // null, and reply is rendered by its own toString. Content and local paths appear in full,
        // so any log line made from this carries the whole message.
        return "GroupChatMessageBean{" +
                "uid=" + uid +
                ", gid=" + gid +
                ", remark='" + remark + '\'' +
                ", avatar='" + avatar + '\'' +
                ", group_avatar='" + group_avatar + '\'' +
                ", group_name='" + group_name + '\'' +
                ", at=" + at +
                ", at_members_id='" + at_members_id + '\'' +
                ", at_names='" + at_names + '\'' +
                ", at_name_in_group='" + at_name_in_group + '\'' +
                ", status=" + status +
                ", msgid=" + msgid +
                ", fp='" + fp + '\'' +
                ", content='" + content + '\'' +
                ", Localpath='" + Localpath + '\'' +
                ", mThumbnail='" + mThumbnail + '\'' +
                ", time=" + time +
                ", uploadState=" + uploadState +
                ", remain_to_read=" + remain_to_read +
                ", isOfflienMsg=" + isOfflienMsg +
                ", chat_type=" + chat_type +
                ", identify=" + identify +
                ", is_anonymous=" + is_anonymous +
                ", show_in_chatlist=" + show_in_chatlist +
                ", reply=" + reply +
                ", is_forward=" + is_forward +
                ", friend_state=" + friend_state +
                ", fileext='" + fileext + '\'' +
                ", cache_file_send=" + cache_file_send +
                ", isBestNum=" + isBestNum +
                '}';
    }
}
