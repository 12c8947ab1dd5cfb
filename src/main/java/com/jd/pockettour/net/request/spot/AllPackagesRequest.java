/*
 * Fetches every scenic-area package from /region/newallpackage with a signed body that carries no
 * parameters, parsed as AllPackagesInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.AllPackagesInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * AllPackagesRequest 获取所有的景区包
 */
public final class AllPackagesRequest extends ApiRequest {

    public AllPackagesRequest() {
    }


    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/region/newallpackage";
    }

    @Override
    public final RequestParams buildParams() {
        // Nothing is put first, so the body serializes to {}.
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return AllPackagesInfo.class;
    }

}
