/*
 * Short-lived activity that receives Weibo share results. When it is started or re-delivered with
 * the SDK request action, it passes the intent to the shared Weibo API. That API calls back
 * onResponse, which shows a long toast for the result code.
 */
package com.jd.pockettour.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jd.pockettour.BaseApplication;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 新浪分享结果的Activity
 */
public class WeiboResultActivity extends Activity implements IWeiboHandler.Response{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only intents carrying the SDK action reach the Weibo API; any other launch simply
		// finishes.
		if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(getIntent().getAction())){
			WeiboShareManager.getInstance(BaseApplication.appContext).getWeiboShareApi().handleWeiboResponse(getIntent(), this);
		}
		// finish is called on every launch, whether or not a response was handled.
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A re-delivered intent is handled directly and this method does not call finish.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())){
        	WeiboShareManager.getInstance(BaseApplication.appContext).getWeiboShareApi().handleWeiboResponse(intent, this);
        }
    }
	
	@Override
	public void onResponse(BaseResponse baseResp) {

		// Codes other than the three listed show no toast.
		switch (baseResp.errCode) {
		case 0:	//成功
			Toast.makeText(BaseApplication.appContext, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:	//取消
			Toast.makeText(BaseApplication.appContext, "分享取消", Toast.LENGTH_LONG).show();
			break;
		case 2:	//失败
			Toast.makeText(BaseApplication.appContext, "分享失败", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
