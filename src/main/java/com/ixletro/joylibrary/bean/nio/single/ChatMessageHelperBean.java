/*
 * Pairs one single-chat ChatMessageBean with the flags and codes used around it: chat type, local
 * path, time visibility, state, source type, offline and received flags, a call state and a
 * new-message reminder flag. ChatMessageBean resolves from this same package, since nothing is
 * imported. Every accessor stores or returns its value unchanged, and the wrapped bean is shared
 * by reference.
 */
package com.ixletro.joylibrary.bean.nio.single;

public class ChatMessageHelperBean {
    private int chatType;
    private String Localpath;
    private boolean isShowTime;
    private int state;
    private int sourceType;
    private boolean isOffline;
    private int call_state;
    private boolean isReceived;
    /**
     * Null until set, in which case toString prints chatMessageBean=null rather than failing.
     */
    private ChatMessageBean chatMessageBean;
    private boolean is_remain_offline;

    public boolean isIs_remain_offline() {
        return is_remain_offline;
    }

    public void setIs_remain_offline(boolean is_remain_offline) {
        this.is_remain_offline = is_remain_offline;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getLocalpath() {
        return Localpath;
    }

    public void setLocalpath(String localpath) {
        Localpath = localpath;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    public ChatMessageBean getChatMessageBean() {
        return chatMessageBean;
    }

    public void setChatMessageBean(ChatMessageBean chatMessageBean) {
        this.chatMessageBean = chatMessageBean;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the assignment reach
     * the field.
     */
    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }


    public int getCall_state() {
        return call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }


    public boolean isReceived() {
        return isReceived;
    }


    public void setReceived(boolean received) {
        isReceived = received;
    }

    @Override
    public String toString() {
        // Prints eight fields, the nested bean through its own toString. isReceived and
        // is_remain_offline are not included, so they never appear in output built from this
        // string.
        return "ChatMessageHelperBean{" +
                "chatType=" + chatType +
                ", Localpath='" + Localpath + '\'' +
                ", isShowTime=" + isShowTime +
                ", state=" + state +
                ", sourceType=" + sourceType +
                ", isOffline=" + isOffline +
                ", call_state=" + call_state +
                ", chatMessageBean=" + chatMessageBean +
                '}';
    }
}
