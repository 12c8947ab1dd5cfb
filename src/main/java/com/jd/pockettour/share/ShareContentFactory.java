/*
 * Public entry for building ShareContent, whose constructor is package-private.
 */
package com.jd.pockettour.share;

/**
 * 生成分享内容
 */
public final class ShareContentFactory {

	public static ShareContent create(String title, String text, String url, ShareType type) {
		return new ShareContent(title, text, url);
	}
}
