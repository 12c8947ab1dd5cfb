/*
 * Fills the three ApiRequest hooks for the backend's /food/auth path: the address, signed
 * parameters with none of its own, and AuthResponse as the type the reply is parsed into.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.http.response.AuthResponse;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * AuthRequest 各城市开通的美食、特产及其商家数量
 */
public final class AuthRequest extends ApiRequest {

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/food/auth";
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return AuthResponse.class;
    }
}
