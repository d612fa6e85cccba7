package com.ixletro.joylibrary.bean.chatbean.search;

/**
 * A section title of the results.
 */
public class SearchTitleBean {
    private boolean show;
    private String title;

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }
}
