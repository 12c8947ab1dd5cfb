/*
 * Serializable bean for one picture attached to a user comment, with every property held as a
 * String behind a plain getter and setter. It ties the picture to a province and a city, to a
 * region by name and uuid, and to a spot by name and uuid, and it carries its own uuid apart from
 * those two. Nothing in the class checks that any field is set or that related fields agree, and
 * every field starts null until its setter runs.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 用户评论图片信息
 */
public class DownLoadUserPicInfo implements Serializable {

    private static final long serialVersionUID = -7076309289699473205L;

    private String city;

    private String name;

    private String picAddress;

    /**
     * Held as text; the class parses nothing, so its format is whatever the producer supplied.
     */
    private String picTime;

    private String province;

    private String regionName;

    private String regionUuid;

    /**
     * Stored separately from picAddress; neither setter derives one address from the other, so a
     * caller that sets only one leaves the other null.
     */
    private String smallPicAddress;

    private String spotName;

    private String spotUuid;

    /**
     * Independent of regionUuid and spotUuid; setting one of the three never changes the others.
     */
    private String uuid;

    private String x;

    private String y;

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public String getPicTime() {
        return picTime;
    }

    public String getProvince() {
        return province;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionUuid() {
        return regionUuid;
    }

    public String getSmallPicAddress() {
        return smallPicAddress;
    }

    public String getSpotName() {
        return spotName;
    }

    public String getSpotUuid() {
        return spotUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRegionUuid(String regionUuid) {
        this.regionUuid = regionUuid;
    }

    public void setSmallPicAddress(String smallPicAddress) {
        this.smallPicAddress = smallPicAddress;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public void setSpotUuid(String spotUuid) {
        this.spotUuid = spotUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
