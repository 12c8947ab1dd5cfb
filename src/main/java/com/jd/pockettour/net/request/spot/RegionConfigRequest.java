/*
 * Fetches the configuration of one scenic region, addressed by region code in the URL path; the
 * signed body is empty and the reply is read as a String.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * RegionConfigRequest 根据景区获取景区配置
 */
public final class RegionConfigRequest extends ApiRequest {

    private String regionCode;

    public RegionConfigRequest(String regionCode) {
        this.regionCode = regionCode;
    }

    @Override
    public final String getUrl() {
        // The code is the final path segment, and a null code becomes the text "null".
        return ApiConfig.baseUrl + "/region/config/" + regionCode;
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }
}
