/*
 * Opens a red packet through /redpaper/open with a signed, parameter-free body, and turns the
 * reply's open and money flags into a success callback whose message tells the cases apart.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class OpenRedPaperRequest extends ApiRequest {

    /**
     * open "true" with money "true" gives ("true", "SUCCESS"); open "true" with any other money
     * gives ("true", "nomoney"); any other open gives (null, "SUCCESS"). A null reply gets onError
     * without onFinish.
     */
    @Override
    public final <DataType> Object handleResponse(JSONObject response,
                                            BaseCallback<DataType> callback) {
        if (response != null) {
            String open = response.optString("open");
            String money = response.optString("money");
            if (open != null && "true".equals(open)) {
                if ("true".equals(money)) {
                    callback.onSuccess((DataType) open, "SUCCESS");
                } else {
                    callback.onSuccess((DataType) open, "nomoney");
                }
            } else {
                callback.onSuccess(null, "SUCCESS");
            }

            callback.onFinish();
        } else {
            callback.onError("getopen error");
        }
        return super.handleResponse(response, callback);
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/redpaper/open";
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

}
