package com.jd.pockettour.share;

/**
 * 分享的内容类型
 */
public enum ShareType {
	/** 海购（商品、美食）页面 */
	SHARE_HAIGOU,
	/** 红包 */
	SHARE_HB
}
