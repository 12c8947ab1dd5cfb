/*
 * Fetches one shopping or food merchant's details; the id is part of the URL path, the signed body
 * is empty, and the reply parses as AllMerchantInfo.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.AllMerchantInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * FoodDetailRequest 购物美食 详细页数据
 */
public final class FoodDetailRequest extends ApiRequest {

    private String foodId;

    public FoodDetailRequest(String foodId) {
        this.foodId = foodId;
    }

    @Override
    public final String getUrl() {
        // String concatenation turns a null foodId into the literal text "null" in the path.
        return ApiConfig.baseUrl + "/food/detail/" + foodId;
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return AllMerchantInfo.class;
    }
}
