package com.jd.pockettour.share;

/**
 * 分享接口的释放
 */
public final class ShareHelper {

	/** Lets go of the share API a page used, with the context it was made for. */
	public static void release() {
		WeiboShareManager.release();
	}
}
