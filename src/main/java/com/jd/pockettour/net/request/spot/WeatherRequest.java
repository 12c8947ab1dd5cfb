/*
 * Fetches today's weather for a city from an external weather service rather than the app API. The
 * city and key travel in the URL query, and buildParams returns null, so no signed body or X-token
 * is built. handleResponse accepts only a resultcode of "200" with a result.today object, parses
 * that object with Gson into Weather, and reports any other shape as a single error.
 */
package com.jd.pockettour.net.request.spot;

import com.google.gson.Gson;
import com.jd.pockettour.entity.Weather;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * <p>
 * WeatherRequest
 */
public final class WeatherRequest extends ApiRequest {
    private String cityName;


    public WeatherRequest(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Each check must pass to reach success; a null reply, a non-200 resultcode, a missing result
     * or a missing today all fall through to the one onError, which skips onFinish.
     */
    @Override
    public final <DataType> Object handleResponse(JSONObject response,
                                            BaseCallback<DataType> callback) {
        if (response != null && "200".equals(response.optString("resultcode"))) {
            JSONObject result = response.optJSONObject("result");
            if (result != null) {
                JSONObject today = result.optJSONObject("today");
                if (today != null) {
                    Gson gson = new Gson();
                    if (this.getResultType() != Void.class) {
                        //解析成功
                        callback.onSuccess(gson.fromJson(today.toString(), this.getResultType()), "success");
                    } else {
                        callback.onSuccess(null, "success");
                    }
                    callback.onFinish();
                    // Returns early so a successful parse does not also reach the error call
                    // below.
                    return super.handleResponse(response, callback);
                }
            }
        }
        callback.onError("get weather info error");
        return super.handleResponse(response, callback);
    }

    @Override
    public final String getUrl() {
        // The base URL can be overridden with the pockettour.weatherUrl system property; the two
        // %s slots take the city name and the key in that order.
        return String.format(System.getProperty("pockettour.weatherUrl", "http://v.juhe.cn/weather/index") + "?format=2&cityname=%s&key=%s", cityName,
                "YOUR_JUHE_API_KEY");
    }

    @Override
    public final RequestParams buildParams() {
        return null;
    }

    @Override
    public final Type getResultType() {
        return Weather.class;
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }
}
