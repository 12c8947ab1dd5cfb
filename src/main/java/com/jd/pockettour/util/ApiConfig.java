package com.jd.pockettour.util;

public final class ApiConfig {
	
	/** 是否开启调试 */
	public static boolean debug = false;

	public static final String baseUrl = "http://tour-api.example";
	
	public static final String couponUrl = "http://coupon-api.example/api/checkstandcoupon/get";
	
	public static final String tripleDesKey = "YOUR_TRIPLE_DES_KEY";
	public static final String secretId = "YOUR_SECRET_ID";
	public static final String partnerId = "YOUR_PARTNER_ID";
	public static final String signKey = "YOUR_SIGN_KEY";
	
	public static final String authKey = "YOUR_AUTH_KEY";
	
	/** 正式环境 */
	public static boolean  release= true;
	
	static {
		debug = !release;
	}
	
	
	
}
