/*
 * Lists food entries for a city from /food/getall, sending the city in the signed body and parsing
 * the reply as FoodInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.FoodInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * FoodListRequest
 */
public final class FoodListRequest extends ApiRequest {

    /**
     * The empty default is replaced by the constructor argument, which may itself be null.
     */
    private String city = "";

    public FoodListRequest(String city) {
        this.city = city;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/food/getall";
    }

    @Override
    public final RequestParams buildParams() {
        putParam("city", city);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return FoodInfo.class;
    }
}
