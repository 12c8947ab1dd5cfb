/*
 * Mutable holder whose single public field carries an xUtils HttpHandler.
 */
package com.jd.pockettour.net.request;

import com.lidroid.xutils.http.HttpHandler;

public final class HandlerHolder {
    public HttpHandler handler;
}
