/*
 * Request for the "/user/getpassword/<phone>" endpoint under ApiConfig.baseUrl, with parameters
 * from buildSignedParams and a String result type. handleResponse turns the JSON reply into
 * callback calls.
 */
package com.jd.pockettour.ui;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class GetPasswordRequest extends ApiRequest {

	final LoginActivity activity;
	private String phone;

	public GetPasswordRequest(LoginActivity loginactivity, String s) {
		super();
		activity = loginactivity;
		phone = s;
	}

	/**
	 * Code "200" passes the "uuid" field to onSuccess with the message; any other code, including
	 * a missing one (optString gives ""), passes the server message to onError. A null reply, or
	 * an exception thrown by the callback, reports a fixed text instead; onFinish runs on every
	 * path before the base handling.
	 */
	public final <DataType> Object handleResponse(JSONObject jsonobject,
			BaseCallback<DataType> basecallback) {
		if (jsonobject != null) {
			String s = jsonobject.optString("code");
			String s1 = jsonobject.optString("message");
			try {
				if ("200".equals(s)) {
					String s2 = jsonobject.optString("uuid");
					basecallback.onSuccess((DataType) s2, s1);
				} else {
					basecallback.onError(s1);
				}
			} catch (Exception exception) {
				basecallback.onError("\u7F51\u7EDC\u5F02\u5E38");
			}
		} else {
			basecallback.onError("\u7F51\u7EDC\u5F02\u5E38");
		}
		basecallback.onFinish();
		return super.handleResponse(jsonobject, basecallback);
	}

	public final String getUrl() {
		return (new StringBuilder(
				String.valueOf(ApiConfig.baseUrl)))
				.append("/user/getpassword/").append(phone)
				.toString();
	}

	public final boolean shouldCache() {
		return true;
	}

	public final RequestParams buildParams() {
		return buildSignedParams();
	}

	public final Type getResultType() {
		return String.class;
	}
}
