/*
 * Signed request for a city's merchants of one type from /shop/list, sending city and type as
 * parameters and reading the reply as a list.
 */
package com.jd.pockettour.net.request.spot;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.foodguide.BusinessEntity;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <p>
 * ShopListRequest 城市的美食或特产商家
 */
public final class ShopListRequest extends ApiRequest {

    private String city = "";
    private String type = "";

    public ShopListRequest(String city, String type) {
        this.city = city;
        this.type = type;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/shop/list";
    }

    @Override
    public final RequestParams buildParams() {
        putParam("city", city);
        putParam("type", type);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        // The TypeToken carries ArrayList<BusinessEntity> with its element type intact, so Gson
        // yields BusinessEntity items rather than untyped maps.
        return new TypeToken<ArrayList<BusinessEntity>>() {
        }.getType();
    }
}
