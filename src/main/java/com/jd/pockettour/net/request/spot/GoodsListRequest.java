/*
 * Signed request for a city's goods of one category from /goods/list, sending city and category as
 * parameters; the reply is a JSON list.
 */
package com.jd.pockettour.net.request.spot;

import com.google.gson.reflect.TypeToken;
import com.jd.pockettour.entity.foodguide.FoodEntity;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <p>
 * GoodsListRequest 城市的美食或特产，及其商家
 */
public final class GoodsListRequest extends ApiRequest {

    private String city = "";
    private String category = "";

    public GoodsListRequest(String city, String category) {
        this.city = city;
        this.category = category;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/goods/list";
    }

    @Override
    public final RequestParams buildParams() {
        putParam("city", city);
        putParam("category", category);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        // An anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose, so Gson can build each item as a FoodEntity.
        return new TypeToken<ArrayList<FoodEntity>>() {
        }.getType();
    }
}
