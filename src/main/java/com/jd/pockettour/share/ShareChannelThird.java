/*
 * Shares to Weibo as one text message built from the content's title, text and url. It takes the
 * API from WeiboShareManager, checks the app first and shows a hint toast when it cannot be used,
 * otherwise sends a multi-message request.
 */
package com.jd.pockettour.share;

import android.app.Activity;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * 新浪微博：文字和链接
 */
public final class ShareChannelThird extends ShareDispatcher {

	/** The controller is the one the grid shares through; the channel itself needs the activity. */
	public ShareChannelThird(Activity activity, ShareController controller) {
		super(activity, "新浪微博");
	}

	@Override
	public void share(ShareContent content) {
		IWeiboShareAPI weiboApi = WeiboShareManager.getInstance(activity).getWeiboShareApi();
		// An installed app whose supported API is 10350 or lower gets the same not-installed hint
		// and no request.
		if (!weiboApi.isWeiboAppInstalled() || weiboApi.getWeiboAppSupportAPI() <= 10350) {
			Toast.makeText(activity, "您尚未安装新浪微博", Toast.LENGTH_SHORT).show();
			return;
		}
		TextObject textObject = new TextObject();
		// Joined with single spaces: title "A", text "B", url "u" give "A B u".
		textObject.text = content.title + " " + content.text + " " + content.url;
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = textObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboApi.sendRequest(request);
	}
}
