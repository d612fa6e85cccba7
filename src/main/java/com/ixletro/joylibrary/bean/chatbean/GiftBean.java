/*
 * Plain value object for one gift, read and written through its accessors with no checks on ranges
 * or nulls. A new instance holds id 0, price 0, null texts and diamond false until set.
 */
package com.ixletro.joylibrary.bean.chatbean;

/**
 * Gift carried as JSON in a status-8 chat message.
 */
public class GiftBean {
    private int id;
    private String url;
    private String name;
    private String desc;
    private int price;
    private boolean diamond;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Reads the flag, which is false in a new instance.
     */
    public boolean isDiamond() {
        return diamond;
    }
}
