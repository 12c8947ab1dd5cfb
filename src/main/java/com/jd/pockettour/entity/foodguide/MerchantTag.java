/*
 * Serializable record of one tag attached to a shop, linked to it by the shop UUID.
 */
package com.jd.pockettour.entity.foodguide;

import java.io.Serializable;

public class MerchantTag implements Serializable {
	private static final long serialVersionUID = 6062825615581904662L;
	public String id;
	public long tagId;
	public String tagName;	//标签名字
	public String shopUuid;	//商家UUID
}
