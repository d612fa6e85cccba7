/*
 * Search hit for one chat whose fields have getters but no setters, so they keep Java defaults
 * (null or 0) unless something writes the fields directly.
 */
package com.ixletro.joylibrary.bean.chatbean.search;

/**
 * A chat found by name (chatType 2 is a group).
 */
public class SearchChatBean {
    private String nickname;
    private String avater;
    private int chatType;
    private int index;
    private String membernickname;
    private String memberremark;

    public String getNickname() {
        return nickname;
    }

    public String getAvater() {
        return avater;
    }

    public int getChatType() {
        return chatType;
    }

    public int getIndex() {
        return index;
    }

    public String getMembernickname() {
        return membernickname;
    }

    public String getMemberremark() {
        return memberremark;
    }
}
