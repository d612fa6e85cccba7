package com.ixletro.joylibrary.bean.chatbean.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the search results: itemType picks the layout, data holds the Search*Bean (or text) it shows.
 */
public class SearchBean implements MultiItemEntity {
    private int itemType;
    private Object data;

    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
