/*
 * Enumerates the two goods categories, CATE and SPECIALTY, with no data.
 */
package com.jd.pockettour.model.shop;

/**
 * 商品类别：美食，特产
 */
public enum ShopCategory {
	CATE, SPECIALTY
}
