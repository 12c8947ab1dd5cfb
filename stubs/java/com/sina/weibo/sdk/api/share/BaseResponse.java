/* Stand-in for the Sina Weibo SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.sina.weibo.sdk.api.share;

/** errCode 0 ok, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}
