/* Stand-in for the Sina Weibo SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    int getWeiboAppSupportAPI();

    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
