/*
 * Holds one ad's image address, optional link and name, and sorts ads by their order field so a
 * sorted list plays lowest order first.
 */
package com.jd.pockettour.entity;

/**
 * 广告：图片地址、链接地址（可为空）、名称和播放顺序
 */
public class Ads implements Comparable<Ads> {

    private String imageUrl;
    private String linkUrl;
    private String adName;
    private int order;

    /** In play order. */
    @Override
    public int compareTo(Ads other) {
        // Example: order 2 against 5 gives -3, so the first ad sorts ahead.
        return order - other.order;
    }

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
