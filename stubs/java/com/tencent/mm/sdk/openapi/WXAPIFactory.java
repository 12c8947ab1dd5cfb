/* Stand-in for the WeChat SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Whether the WeChat app is installed comes from the system property pockettour.wechatInstalled
 * (default true). A sent request is written to the log, since the app it goes to is not here.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null;
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("pockettour.wechatInstalled", "true"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                Log.i("WeChat", "scene=" + r.scene + " title=" + r.message.title + " text=" + r.message.description
                        + " " + r.message.mediaObject + " thumb=" + (r.message.thumbData == null ? 0 : r.message.thumbData.length));
                return true;
            }
        };
    }
}
