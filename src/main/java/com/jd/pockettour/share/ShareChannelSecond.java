package com.jd.pockettour.share;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈
 */
public final class ShareChannelSecond extends ShareDispatcher {

	/** The controller is the one the grid shares through; the channel itself needs the activity. */
	public ShareChannelSecond(Activity activity, ShareController controller) {
		super(activity, "朋友圈");
	}

	@Override
	public void share(ShareContent content) {
		shareToWeixin(content, SendMessageToWX.Req.WXSceneTimeline);
	}
}
