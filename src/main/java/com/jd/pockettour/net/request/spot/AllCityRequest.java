/*
 * Fetches every city from /city/newall with a signed body that holds only an empty JSON object,
 * parsed as AllCityInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.AllCityInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * AllCityRequest 获取所有的城市
 */
public final class AllCityRequest extends ApiRequest {

    public AllCityRequest() {
    }


    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/city/newall";
    }

    @Override
    public final RequestParams buildParams() {
        // No parameters are put, so the body is the serialized empty object {}.
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return AllCityInfo.class;
    }

}
