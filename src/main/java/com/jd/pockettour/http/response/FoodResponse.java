/*
 * Paged response for the food list: list holds the food entries, with size, pageSize, pageNum and
 * pages beside it and no total field.
 */
package com.jd.pockettour.http.response;

import com.jd.pockettour.entity.foodguide.FoodEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 美食列表response
 */
public class FoodResponse implements Serializable {

	private static final long serialVersionUID = 9042360747486107322L;
	public int size;
	public int pageSize;
	public int pageNum;
	public int pages;
	public ArrayList<FoodEntity> list;
}
