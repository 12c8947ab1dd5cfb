/*
 * Decodes the server's JSON envelope for ApiClient.send and drives one BaseCallback per request.
 * If the request asks for caching, the whole reply goes to request.handleResponse. Otherwise code
 * must be 200, and the data field is read as text. That text is returned raw for
 * RegionConfigRequest or parsed by Gson into request.getResultType(). Transport failures and
 * malformed JSON both end in ApiClient.notifyError with a localized message.
 */
package com.jd.pockettour.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jd.pockettour.R;
import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.net.request.spot.RegionConfigRequest;
import com.jd.pockettour.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.net.ConnectException;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiJsonCallback extends RequestCallBack<String> {

    private final BaseCallback callback;

    /**
     * Kept so the reply is decoded with the type and caching mode of the request that produced it.
     */
    private final ApiRequest request;

    final ApiClient client;

    ApiJsonCallback(ApiClient client,BaseCallback callback, ApiRequest request) {
        this.client = client;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
        if (null != callback) {
            // Cancel reaches the callback as onCancel only; no onFinish follows.
            callback.onCancel();
        }
    }

    @Override
    public final void onFailure(HttpException e, String s) {
        if (e != null) {
            e.printStackTrace();
        }
        // Default message, used when e is null or its cause matches neither group below.
        String errorMsg = client.context.getString(R.string.network_error_common);
        // Refused connections are SocketExceptions and land here, while timeouts are not and fall
        // to the next test.
        if (e != null && (e.getCause() instanceof ConnectException
                || e.getCause() instanceof java.net.SocketException
                || e.getCause() instanceof NoHttpResponseException)) {
            errorMsg = client.context.getString(R.string.network_error);
        } else if (e != null && (e.getCause() instanceof java.net.SocketTimeoutException
                || e.getCause() instanceof org.apache.http.conn.ConnectTimeoutException)) {
            errorMsg = client.context.getString(R.string.network_timeout);
        }
        ApiClient.notifyError(errorMsg, callback);
    }

    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (null != callback) {
        }
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        Logger.log("response", "response:" + responseInfo.result, "d");
        try {
            // Throws JSONException when the body is not a JSON object, such as an HTML error page;
            // this is handled below with the format error.
            JSONObject response = new JSONObject(responseInfo.result);
            if (request.shouldCache()) {
                // On this path the request's own handleResponse decides which callback methods
                // run.
                request.handleResponse(response, callback);
            } else {
                Logger.log("#Request Resut#", "#response = " + response.toString(), "d");
                // optString turns a number into text, so both "code":200 and "code":"200" match. A
                // missing code gives the empty string and takes the error branch.
                final String code = response.optString("code");

                if (!"200".equals(code)) {
                    // The server's message, possibly empty, becomes the error text.
                    String errMsg = response.optString("message");
                    String retCode = response.optString("retCode");
                    callback.onError(errMsg);
                    callback.onFinish();

                } else {
                    String errMsg = response.optString("message");
                    // Read as text: an object or array comes back as its JSON string, and a
                    // missing field as the empty string.
                    String data = response.optString("data");

                    // 区域配置请求直接返回原始data字符串，不做json解析
                    if (request instanceof RegionConfigRequest) {
                        callback.onSuccess(data, errMsg);
                        callback.onFinish();
                    }else{
                        Gson gson = new Gson();
                        // A null or Void result type skips parsing and yields onSuccess(null,
                        // message).
                        if (request.getResultType() != null && request.getResultType() != Void.class) {
                            callback.onSuccess(gson.fromJson(data, request.getResultType()), errMsg);
                        } else {
                            callback.onSuccess(null, errMsg);
                        }
                        callback.onFinish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The body was not a JSON object at all.
            String errorMsg = client.context.getString(R.string.network_error_format_error);
            ApiClient.notifyError(errorMsg, callback);
        } catch (JsonParseException e) {
            e.printStackTrace();
            // The data text did not fit the result type.
            String errorMsg = client.context.getString(R.string.network_error_format_error);
            ApiClient.notifyError(errorMsg, callback);
        }
    }

}
