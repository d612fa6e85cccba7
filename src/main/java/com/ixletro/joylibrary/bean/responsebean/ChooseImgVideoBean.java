/*
 * Groups the picked media files under one date string, one bean for each date heading.
 */
package com.ixletro.joylibrary.bean.responsebean;

import com.ixletro.joylibrary.bean.chatbean.FileInfoBean;
import java.util.List;

/**
 * The media of one date.
 */
public class ChooseImgVideoBean {
    private String date;
    private List<FileInfoBean> imgVideoBeans;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FileInfoBean> getImgVideoBeans() {
        return imgVideoBeans;
    }

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getImgVideoBeans.
     */
    public void setImgVideoBeans(List<FileInfoBean> imgVideoBeans) {
        this.imgVideoBeans = imgVideoBeans;
    }
}
