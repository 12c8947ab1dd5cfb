/*
 * Requests a page of activity entries from the coupon endpoint. buildParams puts activity id,
 * phone and page number into a JSON object, encrypts its text with DesCipher under signKey, and
 * hashes the ciphertext plus authKey with MD5. Both results go out as the data and md5 fields of
 * the signed body. handleResponse digs resultData.data out of the reply and hands that array's
 * JSON text to the callback, or reports "no data" when any level is absent.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.callback.BaseCallback;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.jd.pockettour.util.DesCipher;
import com.jd.pockettour.util.Digest;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * ActivityListRequest 获取活动列表
 */
public final class ActivityListRequest extends ApiRequest {

    private String activityId;
    private String phone;
    private int pageNum;
    private int pageSize;


    /**
     * Kept on the instance, so if encryption throws, the values from an earlier build (initially
     * empty strings) are what gets sent.
     */
    private String encryptedData = "";
    private String md5 = "";


    public ActivityListRequest(String activityId, String phone, int pageNum, int pageSize) {
        this.activityId = activityId;
        this.phone = phone;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }


    /**
     * Success passes the array as a JSON string cast to DataType, so callers should expect a
     * String, matching getResultType; every missing level gives the same "no data" error and
     * onFinish is not called.
     */
    @Override
    public final <DataType> Object handleResponse(JSONObject response,
                                            BaseCallback<DataType> callback) {
        if (response != null) {
            JSONObject json = response.optJSONObject("resultData");
            if(json != null){
                JSONArray data = json.optJSONArray("data");
                if(data !=null){
                    callback.onSuccess((DataType) data.toString(), "success");
                }else{
                    callback.onError("no data");
                }
            }else{
                callback.onError("no data");
            }
        }else{
            callback.onError("no data");
        }
        return super.handleResponse(response, callback);
    }



    @Override
    public final String getUrl() {
        return ApiConfig.couponUrl;
    }

    @Override
    public final RequestParams buildParams() {
        // This inner object is the plaintext that gets encrypted, separate from the params object
        // that forms the outer body.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("activityId",activityId);
            jsonObj.put("phone",phone);
            jsonObj.put("pageNum",pageNum);
            // 每页固定 10 条
            jsonObj.put("pageSize", String.valueOf(10));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Encryption must finish before hashing, because the MD5 is computed over the
            // ciphertext with authKey appended.
            encryptedData = DesCipher.encrypt(jsonObj.toString(),
                    ApiConfig.signKey);
            md5 = Digest.hash(encryptedData + ApiConfig.authKey,
                    "MD5");
        } catch (Exception e) {

            e.printStackTrace();
        }


        // The outer body ends up as {"data": ciphertext, "md5": hash}.
        putParam("data", encryptedData);
        putParam("md5", md5);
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
