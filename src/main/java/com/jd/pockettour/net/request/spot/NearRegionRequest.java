/*
 * Lists scenic spots nearest the user for a city, taking the current position from stored
 * preferences and paging with start and number, all sent as strings in the signed body. The reply
 * parses as NearRegionInfo.
 */
package com.jd.pockettour.net.request.spot;

import android.content.Context;

import com.jd.pockettour.entity.NearRegionInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * NearRegionRequest 离我最近景点
 */
public final class NearRegionRequest extends ApiRequest {

    private String city = "";
    private int start = 0;
    private int number = 0;


    private Context ctx;

    public NearRegionRequest(String city, int start, int number, Context ctx) {

        this.city = city;
        this.start = start;
        this.number = number;

        this.ctx = ctx;
    }


    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/region/nearregion";
    }

    @Override
    public final RequestParams buildParams() {
        // Both coordinates come from preferences saved elsewhere; a missing one is null and
        // putParam then leaves its key out.
        String lat = PrefStore.getString2(ctx, "cur_lat");
        String lng = PrefStore.getString2(ctx, "cur_lon");
        // x carries the longitude and y the latitude, so the pair is sent in lng,lat order.
        putParam("x", lng);
        putParam("y", lat);
        putParam("city", city);
        // Numbers go out as text, e.g. start 0 and number 20 become "0" and "20"; check_new is
        // likewise the string "true", not a boolean.
        putParam("start", String.valueOf(start));
        putParam("number", String.valueOf(number));
        putParam("check_new", "true");

        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return NearRegionInfo.class;
    }


}
