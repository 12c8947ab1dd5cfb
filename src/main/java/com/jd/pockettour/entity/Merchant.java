/*
 * Serializable merchant record with name, address, phone text and the x and y strings, all
 * read-only through getters and filled from outside.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 商户：名称、地址、电话（多个以“、”分隔）和地图坐标
 */
public class Merchant implements Serializable {

    private String name;
    private String address;
    private String phone;
    private String x;
    private String y;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
