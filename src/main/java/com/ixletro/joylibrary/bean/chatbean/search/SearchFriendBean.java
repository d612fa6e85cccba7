/*
 * Getter-only contact hit. stringAddr reuses SearchChatHistoryUserBean.StringAddr, so a match
 * position is read as start and count, the same way as for record hits.
 */
package com.ixletro.joylibrary.bean.chatbean.search;

/**
 * A contact found by name or id.
 */
public class SearchFriendBean {
    private int index;
    private int plusStep;
    private boolean bestNum;
    private String remark;
    private String nickname;
    /**
     * Null when the hit carries no position; nothing in this class creates it.
     */
    private SearchChatHistoryUserBean.StringAddr stringAddr;
    private int id;
    private String avater;

    public int getIndex() {
        return index;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public SearchChatHistoryUserBean.StringAddr getStringAddr() {
        return stringAddr;
    }

    public int getId() {
        return id;
    }

    public String getAvater() {
        return avater;
    }
}
