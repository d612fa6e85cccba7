/*
 * Getter-only holder for one matching chat: list holds one SearchChatHistoryUserBean per matched
 * record, each with its own match position, and the other fields describe the chat itself.
 */
package com.ixletro.joylibrary.bean.chatbean.search;

import java.util.ArrayList;

/**
 * A chat whose records match the search.
 */
public class SearchChatHistoryBean {
    private String nickname;
    private String remarks;
    private int queryId;
    private int plusStep;
    private boolean bestNum;
    private int chatType;
    /**
     * Null when never filled, since no constructor or setter here creates it; check it before
     * iterating.
     */
    private ArrayList<SearchChatHistoryUserBean> list;
    private String eqStr;
    private String avater;

    public String getNickname() {
        return nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getQueryId() {
        return queryId;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public int getChatType() {
        return chatType;
    }

    public ArrayList<SearchChatHistoryUserBean> getList() {
        return list;
    }

    public String getEqStr() {
        return eqStr;
    }

    public String getAvater() {
        return avater;
    }
}
