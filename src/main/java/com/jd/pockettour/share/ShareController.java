package com.jd.pockettour.share;

/**
 * 分享的发起者：选中的渠道交给页面，由页面生成内容后经渠道发出
 */
public abstract class ShareController {

	/** Shares the page's content through the chosen channel. */
	public final void share(ShareDispatcher channel) {
		doShare(channel);
	}

	protected abstract void doShare(ShareDispatcher shareDispatcher);
}
