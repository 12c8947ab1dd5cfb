/*
 * Serializable holder for one region's attributes, read and written only through getters and
 * setters that copy values without checks. It carries no database annotations, unlike the xUtils
 * entities, so it is not mapped to a table.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;

/**
 * 景区信息
 */
public class RegionInfo implements Serializable {

	/**
	 * Keep this id fixed so RegionInfo objects serialized earlier stay readable.
	 */
	private static final long serialVersionUID = 2023694603177430248L;

	private String package_address;

	private String region_uuid;

	private String show_pic;

	/**
	 * lry, ulx, uly and lrx are primitive doubles, so a value that was never set reads as 0.0
	 * rather than null.
	 */
	private double lry;

	private String region_name;

	/**
	 * Primitive int, so an order that was never set reads as 0.
	 */
	private int show_order;

	private String package_name;

	private String map_address;

	private double ulx;

	private double uly;

	/**
	 * Kept as a String, not a boolean, so callers compare its text.
	 */
	private String is_new;

	private double lrx;

	public String getIs_new() {
		return is_new;
	}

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

	public String getPackage_name() {
		return package_name;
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

	public void setIs_new(String is_new) {
		this.is_new = is_new;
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

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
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
