package com.ixletro.joylibrary.bean.chatbean.search;

/**
 * One matching record; stringAddr is where the match lies in msg.
 */
public class SearchChatHistoryUserBean {
    private String msg;
    private StringAddr stringAddr;

    public String getMsg() {
        return msg;
    }

    public StringAddr getStringAddr() {
        return stringAddr;
    }

    public static class StringAddr {
        private int start;
        private int count;

        public int getStart() {
            return start;
        }

        public int getCount() {
            return count;
        }
    }
}
