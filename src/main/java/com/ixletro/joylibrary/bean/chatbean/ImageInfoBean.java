/*
 * Holds an image's file string and its integer width and height, written through setters; only the
 * file is read back here.
 */
package com.ixletro.joylibrary.bean.chatbean;

/**
 * An image of the media store.
 */
public class ImageInfoBean {
    private String file;
    private int width;
    private int height;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
