/*
 * Serializable, unannotated bundle of a scenic region's settings: names, image and package
 * addresses, its Spot list with their ids, and corner coordinates held in RegionGPS.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景区配置实体类 (非库实体,不需表注解)
 */
public class ScenicAreaConfig implements Serializable {

	private static final long serialVersionUID = -7798759278089767569L;

	public String regionId;

	public String regionName;

	public String regionCity;

	public RegionGPS regionGPS;

	public ArrayList<Spot> spots;

	public ArrayList<String> spotIds;

	/**
	 * 景区创建时间
	 */
	public String regionCreateTime;

	/**
	 * 景区图片
	 */
	public String regionPic;

	/**
	 * 景区包下载的地址
	 */
	public String regionPackageAddress;

	/**
	 * 景区包名称
	 */
	public String regionPackageName;

	/**
	 * 地图下载地址
	 */
	public String mapAddress;
	
	public String beaconUUID;

	/**
	 * Corner points are kept as lists of strings, so callers parse the numbers themselves.
	 */
	public static class RegionGPS {
		public ArrayList<String> leftTop;

		public ArrayList<String> rightBottom;
	}

}
