/*
 * Sends the installed version to /android/compare in the signed body and parses the reply as
 * UpdatePackage, the update package information.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.UpdatePackage;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * VersionCompareRequest 比较版本，获取更新包信息
 */
public final class VersionCompareRequest extends ApiRequest {

    private String version = "";

    public VersionCompareRequest(String version) {
        this.version = version;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/android/compare";
    }

    @Override
    public final RequestParams buildParams() {
        // The version goes out as text exactly as given; any comparison happens on the server.
        putParam("version", version);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return UpdatePackage.class;
    }

}
