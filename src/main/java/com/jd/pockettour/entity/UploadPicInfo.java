/*
 * Serializable bean describing one uploaded picture: device, owner, region and spot ids, picture
 * addresses, name, time, uuid, x and y. All are stored as strings through plain getters and
 * setters with no checks.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 图片信息
 */
public class UploadPicInfo implements Serializable {

	private static final long serialVersionUID = 2428381418609970893L;

	private String device_id;

	private String small_pic_address;

	private String pic_address;

	private String pic_name;

	private String pic_time;

	private String pic_uuid;

	/**
	 * y and x are Strings, not numbers, so callers convert them as needed.
	 */
	private String y;

	private String x;

	private String user_name;

	/**
	 * regionId and spotId use camelCase, unlike the other snake_case fields; each accessor name
	 * follows its field's name.
	 */
	private String regionId;
	
	private String spotId;

	public String getDevice_id() {
		return device_id;
	}

	public String getPic_address() {
		return pic_address;
	}

	public String getPic_name() {
		return pic_name;
	}

	public String getPic_time() {
		return pic_time;
	}

	public String getPic_uuid() {
		return pic_uuid;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getSmall_pic_address() {
		return small_pic_address;
	}

	public String getSpotId() {
		return spotId;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setPic_address(String pic_address) {
		this.pic_address = pic_address;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	public void setPic_time(String pic_time) {
		this.pic_time = pic_time;
	}

	public void setPic_uuid(String pic_uuid) {
		this.pic_uuid = pic_uuid;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setSmall_pic_address(String small_pic_address) {
		this.small_pic_address = small_pic_address;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * Delegates to Object.toString, so the result is the class name and hash code, not the field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
