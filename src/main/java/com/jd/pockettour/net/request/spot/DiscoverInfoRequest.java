/*
 * Signed request for a city's ads from /discover/ads, sending the city and app key as parameters
 * and reading the reply into AdsPlayInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.AdsPlayInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * DiscoverInfoRequest 获取城市的广告
 */
public final class DiscoverInfoRequest extends ApiRequest {

    private String city = "";
    private String appKey = "";

    public DiscoverInfoRequest(String city, String appKey) {
        this.city = city;
        this.appKey = appKey;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/discover/ads";
    }

    @Override
    public final RequestParams buildParams() {
        // Both values are put before buildSignedParams builds the set, under the names city and
        // appkey.
        putParam("city", city);
        putParam("appkey", appKey);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return AdsPlayInfo.class;
    }
}
