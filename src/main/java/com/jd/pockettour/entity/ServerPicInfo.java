/*
 * Serializable wrapper around a list of DownLoadUserPicInfo entries; pictureList is created empty,
 * so a fresh instance can be iterated without a null check.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 用户展示图片时候查询出来的图片列表
 * @ClassName ServerPicInfo
 */
public class ServerPicInfo implements Serializable {

	private static final long serialVersionUID = -8821592500788115267L;
	/**
	 * 图片列表
	 */
	public ArrayList<DownLoadUserPicInfo> pictureList = new ArrayList<DownLoadUserPicInfo>();
}
