/*
 * Wraps one GroupChatMessageBean with per-row display and delivery state: a local path, whether to
 * show a time, a seed string, numeric state and source type, and flags for welcome messages,
 * attached replies and new-message reminders. The wrapped bean is held by reference, so changes
 * made through either object are seen by both. Unlike the wrapped bean, it is not Serializable and
 * has no toString, so it prints as the default class name and hash.
 */
package com.ixletro.joylibrary.bean.nio.group;

public class GroupChatMessageHelperBean {
    private String loaclPath;
    private boolean isShowTime;
    private String seed;
    private int state;
    private int sourceType;
    /**
     * Null until setGroupChatMessageBean is called, and the getter returns it unchanged, so
     * callers must check for null.
     */
    private GroupChatMessageBean groupchatMessageBean;
    private boolean is_welcom_msg;//是否为进群欢迎消息
    private boolean hava_reply_msg;//是否有回复消息
    private boolean is_remain_offline;//是否是新消息提醒 false 不是  true 是

    public String getLoaclPath() {
        return loaclPath;
    }

    public void setLoaclPath(String loaclPath) {
        this.loaclPath = loaclPath;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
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


    public GroupChatMessageBean getGroupChatMessageBean() {
        return groupchatMessageBean;
    }

    public void setGroupChatMessageBean(GroupChatMessageBean groupchatMessageBean) {
        this.groupchatMessageBean = groupchatMessageBean;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public boolean isIs_welcom_msg() {
        return is_welcom_msg;
    }

    public void setIs_welcom_msg(boolean is_welcom_msg) {
        this.is_welcom_msg = is_welcom_msg;
    }

    public boolean isHava_reply_msg() {
        return hava_reply_msg;
    }

    public void setHava_reply_msg(boolean hava_reply_msg) {
        this.hava_reply_msg = hava_reply_msg;
    }

    public boolean isIs_remain_offline() {
        return is_remain_offline;
    }

    public void setIs_remain_offline(boolean is_remain_offline) {
        this.is_remain_offline = is_remain_offline;
    }
}
