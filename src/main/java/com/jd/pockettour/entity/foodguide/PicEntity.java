/*
 * Serializable record of one shop picture, giving its type and URL, tied to the shop by UUID.
 */
package com.jd.pockettour.entity.foodguide;

import java.io.Serializable;

public class PicEntity implements Serializable {
	private static final long serialVersionUID = 1062486362662025392L;
	public String id;
	public String shopUuid;	//商家UUID
	public String picType;	//图片类型
	public String url;	//图片地址
	public String uuid;
}
