/*
 * Fetches one photo's information, with the photo uuid in the URL path and an empty signed body,
 * parsed as ServerPicInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.ServerPicInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * PicInfoRequest 获取照片信息
 */
public final class PicInfoRequest extends ApiRequest {

    private String picUuid;


    public PicInfoRequest(String picUuid) {
        this.picUuid = picUuid;
    }

    @Override
    public final String getUrl() {
        // The uuid is appended as the last path segment, e.g. an id abc gives
        // /user/getpicinfo/abc.
        return ApiConfig.baseUrl + "/user/getpicinfo/" + picUuid;
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return ServerPicInfo.class;
    }

}
