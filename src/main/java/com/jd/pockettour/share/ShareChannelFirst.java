package com.jd.pockettour.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 微信好友
 */
public final class ShareChannelFirst extends ShareDispatcher {

	/** The controller is the one the grid shares through; the channel itself needs the activity. */
	public ShareChannelFirst(Activity activity, ShareController controller) {
		super(activity, "微信好友");
	}

	@Override
	public void share(ShareContent content) {
		shareToWeixin(content, SendMessageToWX.Req.WXSceneSession);
	}
}
