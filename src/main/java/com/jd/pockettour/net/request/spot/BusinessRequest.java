/*
 * Signed request for one merchant's details, with the merchant's uuid as the last path segment and
 * a BusinessEntity as the parsed reply.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * BusinessRequest 一个商家的详情
 */
public final class BusinessRequest extends ApiRequest {

    private String uuid = "";

    public BusinessRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public final String getUrl() {
        // The uuid goes into the path, not the parameters: uuid "a1" gives baseUrl +
        // "/shop/detail/a1".
        return ApiConfig.baseUrl + "/shop/detail/" + uuid;
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return BusinessEntity.class;
    }
}
