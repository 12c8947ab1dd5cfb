/*
 * Enumerates the two merchant types, COMMERCIAL and SPECIALTY, with no data.
 */
package com.jd.pockettour.model.shop;

/**
 * 商家类型：美食商家，特产商家
 */
public enum ShopType {
	COMMERCIAL, SPECIALTY
}
