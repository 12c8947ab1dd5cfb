/* Stand-in for the WeChat SDK (hands off to another app, which is not here): written from this app's call sites only. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
