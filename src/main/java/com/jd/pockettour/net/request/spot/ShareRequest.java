/*
 * Requests a share link for a user and share uuid, both placed in the URL path, with an empty
 * signed body. handleResponse passes the reply's url and message on code "200", and reports the
 * message as an error otherwise; onFinish runs in both branches.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class ShareRequest extends ApiRequest {

    private String userId;
    private String shareUuid;

    public ShareRequest(String userId, String shareUuid) {
        this.userId = userId;
        this.shareUuid = shareUuid;
    }


    /**
     * The response must be non-null, since code is read from it before any check. A missing code
     * reads as an empty string and falls into the error branch.
     */
    @Override
    public final <DataType> Object handleResponse(JSONObject response,
                                            BaseCallback<DataType> callback) {

        String code = response.optString("code");

        if (code.equals("200")) {
            String message = response.optString("message");
            String url = response.optString("url");

            callback.onSuccess((DataType) url, message);

            callback.onFinish();
        } else {
            callback.onError(response.optString("message"));
            callback.onFinish();
        }
        return super.handleResponse(response, callback);
    }

    @Override
    public final String getUrl() {
        // The char '/' joins as text, giving for example /user/share/u1/s1 for ids u1 and s1.
        return ApiConfig.baseUrl + "/user/share" + '/' + userId + '/'
                + shareUuid;
    }

    @Override
    public final RequestParams buildParams() {
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

    @Override
    public final boolean shouldCache() {
        return true;
    }
}
