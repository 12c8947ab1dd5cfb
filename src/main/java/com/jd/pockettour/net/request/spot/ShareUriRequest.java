/*
 * Fetches a red packet share link, with the share id in the URL path and an empty signed body.
 * handleResponse passes the reply's url with its message on code "200" and null otherwise.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class ShareUriRequest extends ApiRequest {

	private String shareId;
	
	public ShareUriRequest(String shareId) {
		this.shareId = shareId;
	}

	/**
	 * Non-200 codes still go through onSuccess, with null data; only a null reply calls onError,
	 * and then onFinish is skipped.
	 */
	@Override
	public final <DataType> Object handleResponse(JSONObject response,
			BaseCallback<DataType> callback) {
		if (response != null) {
			String code = response.optString("code");
			String message = response.optString("message");

			String url = response.optString("url");

			if ("200".equals(code)) {
				callback.onSuccess((DataType) url, message);
			} else {
				callback.onSuccess(null, message);
			}

			callback.onFinish();
		} else {
			callback.onError("getloginhb error");
		}
		return super.handleResponse(response, callback);
	}

	@Override
	public final String getUrl() {
		return ApiConfig.baseUrl + "/redpaper/getshareuri/" + shareId;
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
