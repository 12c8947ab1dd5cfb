/*
 * Serializable description of one spot: id, name, GPS points, introduction, audio, seal image,
 * beacons and trigger settings. Equality is keyed on spotId, so lists and hash sets treat two
 * spots with the same id as one.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面实体类
 */
public class Spot implements Serializable {

	private static final long serialVersionUID = 9190789886250981017L;

	/**
	 * 页码
	 */
	public String spotId;

	/**
	 * 页面名称
	 */
	public String spotName;

	/**
	 * 页面经纬度
	 */
	public ArrayList<String> spotGPS;

	public ArrayList<String> wordGPS;

	/**
	 * 介绍内容
	 */
	public String spotIntroduce;

	/**
	 * 语音地址
	 */
	public String spotLrc;
	
	/**
	 * 触发范围,默认30f
	 */
	public float triggerScope = 30f;

	/**
	 * GPS的开关
	 */
	public boolean gpsOn;

	/**
	 * ibeacon的开关
	 */
	public boolean beaconOn;

	/**
	 * 印章图片
	 */
	public String spotSeal;

	/**
	 * md5码
	 */
	public String md5;

	public ArrayList<String> spotTemplate;

	/**
	 * ibeacon信息
	 */
	public ArrayList<BeaconEntity> beacon;

	/**
	 * 数据包的地址
	 */
	public String packageAddress;

	/**
	 * 个推内容
	 */
	public String pushContent;

	/**
	 * 个推坐标点
	 */
	public ArrayList<String> spotPoint;

	/**
	 * 页面类型
	 */
	public String spotType;

	/**
	 * Beacon identity attached to a spot; major and minor are kept as strings.
	 */
	public static class BeaconEntity implements Serializable {

		private static final long serialVersionUID = -7007029394101385371L;

		/**
		 * 页面的专属uuid
		 */
		public String uuid;

		public String major;

		public String minor;
	}

	/**
	 * Stores longitude first and latitude second, each turned into text by string concatenation,
	 * so 116.4 and 39.9 become the list ["116.4", "39.9"].
	 */
	public Spot(String spotId, String spotName, double longitude, double latitude) {
		super();

		this.spotId = spotId;
		this.spotName = spotName;
		spotGPS = new ArrayList<String>();
		spotGPS.add("" + longitude);
		spotGPS.add("" + latitude);
	}

	/**
	 * Equal when this id is non-null and matches the other spot's id; otherwise it falls back to
	 * identity.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof Spot) {
			Spot point = (Spot) o;
			if (null != spotId && spotId.equals(point.spotId)) {
				return true;
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes by spotId when present, which keeps it consistent with equals; a Spot with a null
		// id hashes by identity.
		return null != spotId ? spotId.hashCode() : super.hashCode();
	}
}
