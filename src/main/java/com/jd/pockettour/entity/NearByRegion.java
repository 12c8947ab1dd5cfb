/*
 * Serializable record of one region: a uuid, a name, map and package addresses, a picture string,
 * an integer show_order and four doubles. The fields are public and also have plain getters and
 * setters, so code may read or write either way with the same effect, and nothing checks the
 * values.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

public class NearByRegion implements Serializable {

    /**
     * 附近景区信息
     */
    private static final long serialVersionUID = 1409796748231394224L;

    /**
     * The four double fields default to 0.0 when never set, so a stored 0 cannot be told apart
     * from an unset one.
     */
    public double lrx;

    public double lry;

    public String map_address;

    public String package_address;

    public String region_name;

    public String region_uuid;

    /**
     * An int that defaults to 0 when never set, unlike the String fields, which default to null.
     */
    public int show_order;

    public String show_pic;

    public double ulx;

    public double uly;

    public double getLrx() {
        return lrx;
    }

    public double getLry() {
        return lry;
    }

    public String getMap_address() {
        return map_address;
    }

    public String getPackage_address() {
        return package_address;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_uuid() {
        return region_uuid;
    }

    public int getShow_order() {
        return show_order;
    }

    public String getShow_pic() {
        return show_pic;
    }

    public double getUlx() {
        return ulx;
    }

    public double getUly() {
        return uly;
    }

    public void setLrx(double lrx) {
        this.lrx = lrx;
    }

    public void setLry(double lry) {
        this.lry = lry;
    }

    public void setMap_address(String map_address) {
        this.map_address = map_address;
    }

    public void setPackage_address(String package_address) {
        this.package_address = package_address;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setRegion_uuid(String region_uuid) {
        this.region_uuid = region_uuid;
    }

    public void setShow_order(int show_order) {
        this.show_order = show_order;
    }

    public void setShow_pic(String show_pic) {
        this.show_pic = show_pic;
    }

    public void setUlx(double ulx) {
        this.ulx = ulx;
    }

    public void setUly(double uly) {
        this.uly = uly;
    }

}
