/*
 * Asks /redpaper/checkloginredpaper whether a login red packet applies to a phone, sending the
 * phone, the stored uuid and the device id in a signed body, and reports the reply code to the
 * callback.
 */
package com.jd.pockettour.net.request.spot;

import android.content.Context;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.AppUtil;
import com.jd.pockettour.util.PrefStore;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class CheckLoginRedPaperRequest extends ApiRequest {

	private String phone;
	private Context ctx;

	public CheckLoginRedPaperRequest(String phone, Context ctx) {
		this.phone = phone;
		this.ctx = ctx;
	}

	/**
	 * Code "200" passes the whole reply as JSON text; any other code passes null. In both cases
	 * the code, not the message, fills the second callback argument. onFinish follows only when a
	 * reply exists; a null reply gives onError alone.
	 */
	@Override
	public final <DataType> Object handleResponse(JSONObject response,
			BaseCallback<DataType> callback) {
		if (response != null) {
			String code = response.optString("code");
			String message = response.optString("message");

			if ("200".equals(code)) {
				callback.onSuccess((DataType) response.toString(), code);
			} else {
				callback.onSuccess(null, code);
			}

			callback.onFinish();
		} else {
			callback.onError("getloginhb error");
		}
		return super.handleResponse(response, callback);
	}

	@Override
	public final String getUrl() {
		return ApiConfig.baseUrl + "/redpaper/checkloginredpaper";
	}

	@Override
	public final RequestParams buildParams() {
		putParam("phone", phone);
		// The uuid comes from preferences; if it is null, putParam leaves the key out of the body.
		String imei = PrefStore.getString2(ctx, "uuid");
		putParam("uuid", imei);
		String deviceId = AppUtil.getDeviceId2(ctx);
		putParam("phoneID", deviceId);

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
