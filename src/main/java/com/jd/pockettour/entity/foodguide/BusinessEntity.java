package com.jd.pockettour.entity.foodguide;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 美食地图中的商家
 */
public class BusinessEntity implements Serializable {
	private static final long serialVersionUID = -8552117195667009821L;
	public String id;
	public String cityId;	//城市ID
	public String cityName; //城市名字
	public String bestBuy;	//最佳购买时间
	public String backTel;	//备用电话
	public String trafficCondition;	//交通情况
	public String remark;	//备注
	public String uuid;	//uuid
	public String shopName;	//商家名字
	public String tel;	//联系方式
	public String businessHours;	//营业时间
	public String priority;	//优先级
	public String createdTime;	//创建时间
	/**
	 * Coordinates and distance are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	public String lng;	//经度
	public String lat;	//纬度
	public String address;	//商家地址
	public String modifiedTime;	//修改时间
	public String recommendFlag;	//推荐标识
	public String distance;			//到商家的距离
	/**
	 * Nothing initialises the picture and tag lists, so they may be null.
	 */
	public ArrayList<PicEntity> shopPicList;	//商家图片
	public ArrayList<MerchantTag> shopTagList;	//商家标签
}
