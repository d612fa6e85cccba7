package com.ixletro.joylibrary.bean.responsebean;

/**
 * A picture of a feed banner.
 */
public class BannerBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
