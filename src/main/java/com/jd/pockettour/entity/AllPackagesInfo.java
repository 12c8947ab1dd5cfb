/*
 * Serializable wrapper whose only data is cityList, a list of DownloadCityEntity objects that
 * starts empty.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AllPackagesInfo implements Serializable {

    private static final long serialVersionUID = -8821592500788115267L;

    public ArrayList<DownloadCityEntity> cityList = new ArrayList<DownloadCityEntity>();

}
