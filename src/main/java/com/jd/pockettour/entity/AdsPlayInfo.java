/*
 * Holds ad playback state: a play order index, a timing value and the pool of ads, which toString
 * summarises by its size.
 */
package com.jd.pockettour.entity;

import java.util.ArrayList;

/**
 * 播放广告实体类
 */
public class AdsPlayInfo {
    public int playingOrder;
    public long timing;
    public ArrayList<Ads> pool = new ArrayList<>();

    @Override
    public String toString() {
        return "playingOrder:" + playingOrder + "|||timing:" + timing + "|||adpool.size:" + pool.size();
    }
}
