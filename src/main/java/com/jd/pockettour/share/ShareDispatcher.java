/*
 * Base for share channels: each holds the activity and a display name, and subclasses implement
 * share. shareToWeixin is the common WeChat path: it creates and registers an API for the app id,
 * stops with a toast when WeChat is missing, and otherwise sends a webpage message with the
 * launcher icon as thumbnail to the scene the caller chose.
 */
package com.jd.pockettour.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.jd.pockettour.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享渠道：名称，以及把内容发到对应应用
 */
public abstract class ShareDispatcher {

	protected final Activity activity;
	private final String name;

	protected ShareDispatcher(Activity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/** Sends the content to this channel's app. */
	public abstract void share(ShareContent content);

	/** A webpage message to WeChat, as the album share sends it; without WeChat, a hint. */
	protected final void shareToWeixin(ShareContent content, int scene) {
		// A new API object is created and registered on each share rather than kept between calls.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, "您尚未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.title;
		msg.description = content.text;
		// The thumbnail is decoded from resources again on every call.
		msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The scene picks where the message lands; the subclasses pass SendMessageToWX.Req scene
		// constants for chat or timeline.
		req.scene = scene;
		wxApi.sendReq(req);
	}
}
