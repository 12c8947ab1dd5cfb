/* Stand-in for the Sina Weibo SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Whether the Weibo app is installed comes from the system property pockettour.weiboInstalled
 * (default true). A sent request is written to the log and answered as the Weibo app would: the
 * sending activity gets a new intent carrying the result, which handleWeiboResponse reads.
 */
public class WeiboShareSDK {
    private static final String RESULT = "_weibo_resp_errcode";
    private static final int SUPPORT_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public int getWeiboAppSupportAPI() {
                return isWeiboAppInstalled() ? SUPPORT_API : -1;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("pockettour.weiboInstalled", "true"));
            }

            @Override
            public boolean registerApp() {
                registered = isWeiboAppInstalled();
                return registered;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                if (!registered || !(request instanceof SendMultiMessageToWeiboRequest)) {
                    return false;
                }
                SendMultiMessageToWeiboRequest r = (SendMultiMessageToWeiboRequest) request;
                Log.i("Weibo", "text=" + (r.multiMessage.textObject == null ? null : r.multiMessage.textObject.text)
                        + " image=" + (r.multiMessage.imageObject != null));
                if (context instanceof Activity) {
                    context.startActivity(new Intent(context, context.getClass()).putExtra(RESULT, 0)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(RESULT)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(RESULT, 2);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
