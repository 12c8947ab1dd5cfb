/*
 * Immutable share payload; only this package can construct it, as ShareContentFactory does.
 */
package com.jd.pockettour.share;

/**
 * 一次分享的内容：标题、文字、链接
 */
public final class ShareContent {

	public final String title;
	public final String text;
	public final String url;

	ShareContent(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
	}
}
