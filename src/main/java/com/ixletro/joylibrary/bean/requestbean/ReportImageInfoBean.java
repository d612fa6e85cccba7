/*
 * Holds the outcome of one upload as a count, a path and a type that takes SUCCESS or ERROR.
 */
package com.ixletro.joylibrary.bean.requestbean;

/**
 * Result of one report image upload.
 */
public class ReportImageInfoBean {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    private int count;
    private String path;
    /**
     * SUCCESS is 0, so a new bean reads as a success until setType(ERROR) is called.
     */
    private int type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
