/*
 * Serializable wrapper holding region_list, a list of RegionInfo objects that starts empty rather
 * than null.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NearRegionInfo implements Serializable {

    /**
     * 附近景区信息
     */
    private static final long serialVersionUID = 2104761535108666325L;

    public ArrayList<RegionInfo> region_list = new ArrayList<RegionInfo>();
}
