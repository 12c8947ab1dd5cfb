/*
 * Serializable wrapper around a single list of Merchant objects, seller_list, which starts empty
 * rather than null.
 */
package com.jd.pockettour.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AllMerchantInfo implements Serializable {

	private static final long serialVersionUID = -4268164283872414488L;
	
	/**
	 * 商户列表
	 */
	public ArrayList<Merchant> seller_list = new ArrayList<Merchant>();

}
