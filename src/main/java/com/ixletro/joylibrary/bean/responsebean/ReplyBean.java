/*
 * Read-only comment row. All ten fields have getters but no setters, so their values come only
 * from whatever fills the fields directly.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * A feed comment; time is display text.
 */
public class ReplyBean {
    private int uid;
    private int plusStep;
    private String nickname;
    /**
     * The field is named isBestNum, and the getter isBestNum returns it.
     */
    private boolean isBestNum;
    private String time;
    private String content;
    private String replyName;
    private int replyFid;
    /**
     * plusCircle is a String while plusStep above is an int, so the two are read with different
     * types.
     */
    private String plusCircle;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isBestNum() {
        return isBestNum;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getReplyName() {
        return replyName;
    }

    public int getReplyFid() {
        return replyFid;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public String getAvatar() {
        return avatar;
    }
}
