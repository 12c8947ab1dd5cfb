/*
 * Base for API calls: a subclass supplies the endpoint, the type to parse into and a buildParams
 * step, and may override caching and response handling. Values passed to putParam collect in one
 * lazily created JSON object. buildSignedParams later sends that object as the UTF-8 JSON body, so
 * parameters must be put before it is called. Each signed request also carries an X-token header
 * built from a fresh random number and the configured partner id.
 */
package com.jd.pockettour.net.request;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesEdeCipher;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Random;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * API 接口请求内容
 */
public abstract class ApiRequest {
    /**
     * Shared by both putParam overloads and buildSignedParams; stays null until the first of them
     * runs, so a request that never puts anything still gets an empty object.
     */
    private JSONObject params;

    /**
     * 获取请求的地址
     *
     * @return 请求地址
     */
    public abstract String getUrl();

    public boolean shouldCache() {
        return false;
    }

    /**
     * Default hook returns null; subclasses that parse replies themselves end by returning this,
     * so their result is also null.
     */
    public <DataType> Object handleResponse(JSONObject response, BaseCallback<DataType> callback) {
        return null;
    }

    /**
     * 添加请求参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public final void putParam(String key, Object value) {
        // Created on first use so subclasses with no parameters never allocate it here.
        if (params == null) {
            params = new JSONObject();
        }
        try {
            // With org.json a null value removes the key instead of storing it, and putting an
            // existing key replaces the old value.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加请求参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public final void putParam(String key, String value) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取请求参数
     *
     * @return 请求参数建造对象
     */
    public abstract RequestParams buildParams();

    /**
     * 获取相应解析的类型
     *
     * @return 响应解析类型
     */
    public abstract Type getResultType();

    /**
     * 根据请求参数建造请求参数对象（需要验签）
     *
     * @return 请求参数对象
     */
    public final RequestParams buildSignedParams() {
        if (params == null) {
            params = new JSONObject();
        }
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setContentType("application/json");
            // For a non-negative n from nextInt, n % 90000 + 10000 falls in 10000..99999; for
            // example n = 123456 gives 33456 + 10000 = 43456, which is prefixed to the partner id.
            int AID = (Math.abs(new Random().nextInt()) % 90000) + 10000;
            String partnerIdWithAid = String.valueOf(AID) + ApiConfig.partnerId;
            // A new random prefix per call makes the token differ between requests that share the
            // same partner id.
            String xtoken = DesEdeCipher.encrypt(ApiConfig.tripleDesKey,
                    ApiConfig.secretId, partnerIdWithAid);
            requestParams.setHeader("X-token", xtoken);
            // The whole params object becomes the body, e.g. {} when nothing was put; if UTF-8
            // were refused, the header is already set but no body is attached.
            requestParams.setBodyEntity(new StringEntity(params.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestParams;
    }
}
