/*
 * Posts a user name and spot uuid to /user/spot/check in the signed body and reads the reply as a
 * String.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * SpotCheckRequest 认证接口
 */
public final class SpotCheckRequest extends ApiRequest {

    private String userName;
    private String spotUuid;

    public SpotCheckRequest(String userName, String spotUuid) {
        this.userName = userName;
        this.spotUuid = spotUuid;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/user/spot/check";
    }

    @Override
    public final RequestParams buildParams() {
        // Keys are snake_case, user_name and spot_uuid, as the endpoint expects them.
        putParam("user_name", userName);
        putParam("spot_uuid", spotUuid);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

}
