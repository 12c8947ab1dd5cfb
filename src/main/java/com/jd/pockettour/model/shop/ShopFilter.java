/*
 * Immutable filter for a merchant list, holding only the ShopType wanted.
 */
package com.jd.pockettour.model.shop;

/**
 * 商家列表的筛选条件
 */
public final class ShopFilter {

	public final ShopType type;

	public ShopFilter(ShopType type) {
		this.type = type;
	}
}
