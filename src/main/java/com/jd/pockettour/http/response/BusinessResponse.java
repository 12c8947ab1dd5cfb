/*
 * Paged response for the shop list: list holds the shops returned, and total, size, pageSize,
 * pageNum and pages are the paging counters beside it.
 */
package com.jd.pockettour.http.response;

import com.jd.pockettour.entity.foodguide.BusinessEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家列表response
 */
public class BusinessResponse implements Serializable {
	private static final long serialVersionUID = -8568672704301630733L;
	public int total;
	public int size;
	public int pageSize;
	public int pageNum;
	public int pages;
	public ArrayList<BusinessEntity> list;
}
