/*
 * Holds the service URLs and key values, each read once from a JVM system property when the class
 * loads and falling back to a built-in default, plus the release and debug switches.
 */
package com.jd.pockettour.util;

public final class ApiConfig {
	
	/** 是否开启调试 */
	public static boolean debug = false;

	/**
	 * PhotoUploader appends "/upload/pic" to this base for photo uploads.
	 */
	public static final String baseUrl = System.getProperty("pockettour.baseUrl", "http://tour-api.example");
	
	public static final String couponUrl = System.getProperty("pockettour.couponUrl", "http://coupon-api.example/api/checkstandcoupon/get");
	
	public static final String tripleDesKey = System.getProperty("pockettour.tripleDesKey", "YOUR_TRIPLE_DES_KEY");
	public static final String secretId = System.getProperty("pockettour.secretId", "YOUR_SECRET_ID");
	public static final String partnerId = System.getProperty("pockettour.partnerId", "YOUR_PARTNER_ID");
	public static final String signKey = System.getProperty("pockettour.signKey", "YOUR_SIGN_KEY");
	
	public static final String authKey = System.getProperty("pockettour.authKey", "YOUR_AUTH_KEY");
	
	/** 正式环境 */
	public static boolean  release= true;
	
	static {
		// Runs once at class load, after release is set to true, so debug starts false; later
		// changes to release leave debug as it was.
		debug = !release;
	}
	
	
	
}
