package com.jd.pockettour.config;

/**
 * 应用常量
 */
public final class AppConstants {

	/** Custom events go to Tencent MTA only in release builds. */
	public static final boolean STAT_ENABLED = com.jd.pockettour.util.ApiConfig.release;

	/** The shop (海购) page, a page of the backend. */
	public static final String FIND_HAIGOU_URL = com.jd.pockettour.util.ApiConfig.baseUrl + "/haigou/index.html";
}
