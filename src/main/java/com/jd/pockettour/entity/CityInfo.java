/*
 * Plain record of a city's numeric id and its display name.
 */
package com.jd.pockettour.entity;

/**
 * 城市实体
 */
public class CityInfo {
    public long id;
    public String name;
}
