/*
 * Serializable holder for one city's food-guide totals: food, specialty and shop counts, plus the
 * city name and id, with both strings starting empty.
 */
package com.jd.pockettour.entity.foodguide;

import java.io.Serializable;

public class AuthEntity implements Serializable {
	private static final long serialVersionUID = -7138561933517642711L;
	
	public long foodsCount;	//美食的数量
	public long specialCount;	//特产的数量
	public long foodsShopCount;		//美食商家的数量
	public long specialShopCount;	//特产商家的数量
	public String cityName = "";		//城市名字
	public String cityId = "";	//城市id
}
