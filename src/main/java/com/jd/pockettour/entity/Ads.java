package com.jd.pockettour.entity;

/**
 * 广告：图片地址、链接地址（可为空）和名称
 */
public class Ads {

    private String imageUrl;
    private String linkUrl;
    private String adName;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAdName() {
        return adName;
    }
}
