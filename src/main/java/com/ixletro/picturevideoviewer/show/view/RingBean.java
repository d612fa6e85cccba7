package com.ixletro.picturevideoviewer.show.view;

/**
 * Input of RingHeadNetWork's avatar: a nickname, an avatar url (or a JSON list of them for a group)
 * and the chat type. Also read from JSON with gson.
 */
public class RingBean {
    private String name;
    private String avater;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
