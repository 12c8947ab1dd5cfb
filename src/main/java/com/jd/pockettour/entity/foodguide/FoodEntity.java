package com.jd.pockettour.entity.foodguide;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 美食地图中的美食
 */
public class FoodEntity implements Serializable {
	private static final long serialVersionUID = -4709421986327311000L;
	public int id; 
	public String goodsName;	//美食名字
	public String goodsDesc;	//描述
	public int goodsLevel;	//等级
	public String goodsType;	//美食类型
	public String typeName;	//美食类型名字
	public String imgUrl;	//美食图片
	public String goodsTag;	//美食标签
	public String tagName;	//美食标签名字
	/**
	 * city is an int here, while BusinessEntity.cityId is a String, so compare them only after
	 * converting one to the other.
	 */
	public int city;	//城市ID
	public int state;	//美食状态
	public String createdTime;	//美食创建时间
	/**
	 * shop has no initial value and may be null.
	 */
	public ArrayList<BusinessEntity> shop;	//商家信息
}
