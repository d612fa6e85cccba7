/*
 * Holds the data of one one-to-one message as mutable fields with accessors and no logic, so each
 * value stays exactly as set and an unset field keeps Java's default of 0, false or null.
 */
package com.ixletro.joylibrary.bean.nio.single;

/**
 * A one-to-one temp chat message. It travels as JSON (the field names are the wire names)
 * and TempMediaMessageProtoBufBuilder turns it into a Message.Msg_record.
 */
public class ChatMessageBean {
    private int uid;
    private int toUid;
    private String fp;
    private String content;
    private int status;
    /**
     * time is a long here, while NioWebRtcBean keeps its time as a String.
     */
    private long time;
    private String nickname;
    private String remark;
    private String urlPath;
    private boolean bestNum;
    /**
     * Underscore names such as chat_type, is_burn and show_in_chatlist are kept as they are
     * because the field names are the wire names, so renaming a field changes the JSON it reads
     * and writes.
     */
    private int chat_type;
    private boolean decryError;
    private int deletTime;
    private boolean fileEncry;
    private boolean is_burn;
    private boolean kf;
    private boolean show_in_chatlist;
    private int unread_offline_msg_num;
    private boolean cache_file_send;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public void setDecryError(boolean decryError) {
        this.decryError = decryError;
    }

    public int getDeletTime() {
        return deletTime;
    }

    public void setDeletTime(int deletTime) {
        this.deletTime = deletTime;
    }

    public boolean isFileEncry() {
        return fileEncry;
    }

    public void setFileEncry(boolean fileEncry) {
        this.fileEncry = fileEncry;
    }

    /**
     * The accessor name follows the bean pattern of "is" plus the field name, which gives
     * isIs_burn for the field is_burn.
     */
    public boolean isIs_burn() {
        return is_burn;
    }

    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    public boolean isKf() {
        return kf;
    }

    public void setKf(boolean kf) {
        this.kf = kf;
    }

    public boolean isShow_in_chatlist() {
        return show_in_chatlist;
    }

    public void setShow_in_chatlist(boolean show_in_chatlist) {
        this.show_in_chatlist = show_in_chatlist;
    }

    public int getUnread_offline_msg_num() {
        return unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(int unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }

    /**
     * cache_file_send has no setter, so within this class it changes only through direct field
     * access, such as a JSON mapper that writes fields itself; otherwise it stays false.
     */
    public boolean isCache_file_send() {
        return cache_file_send;
    }

    @Override
    public String toString() {
        // Only uid, toUid, fp, status, time and content go into the text, and nickname, remark and
        // the flags are left out. content is printed in full, so a long message gives a long line.
        return "ChatMessageBean{uid=" + uid + ", toUid=" + toUid + ", fp='" + fp + "', status=" + status
                + ", time=" + time + ", content='" + content + "'}";
    }
}
