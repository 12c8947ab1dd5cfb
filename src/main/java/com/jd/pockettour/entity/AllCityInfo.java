/*
 * Serializable container that pairs city names in city_list with CityInfo records in cityList,
 * plus a defalut string that starts empty.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCityInfo implements Serializable {

    private static final long serialVersionUID = 5048193710921997412L;

    public ArrayList<String> city_list = new ArrayList<String>();

    public String defalut = "";
    public ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();

}
