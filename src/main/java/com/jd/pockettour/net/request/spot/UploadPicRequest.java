/*
 * Uploads metadata for a batch of scenic-spot photos to /user/pic. Each UploadPicInfo becomes one
 * JSON object in an array, the array is wrapped as pic_list, and that wrapper is put as the data
 * parameter of the signed body.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.entity.UploadPicInfo;
import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * UploadPicRequest 上传景点照片
 */
public final class UploadPicRequest extends ApiRequest {

    /**
     * Must be non-null before buildParams iterates it; an empty list sends an empty pic_list.
     */
    private ArrayList<UploadPicInfo> pics;


    public UploadPicRequest(ArrayList<UploadPicInfo> pics) {
        this.pics = pics;
    }

    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/user/pic";
    }

    @Override
    public final RequestParams buildParams() {
        JSONArray arr = new JSONArray();
        try {
            for (UploadPicInfo info : pics) {
                JSONObject obj = new JSONObject();

                obj.put("device_id", info.getDevice_id());
                obj.put("small_pic_address", info.getSmall_pic_address());
                obj.put("pic_address", info.getPic_address());
                obj.put("pic_name", info.getPic_name());
                obj.put("pic_uuid", info.getPic_uuid());
                // The key user_uuid is filled from getUser_name, and spot_uuid and region_uuid
                // from getSpotId and getRegionId, so the JSON keys do not mirror the getter names.
                obj.put("user_uuid", info.getUser_name());
                obj.put("x", info.getX());
                obj.put("y", info.getY());
                obj.put("spot_uuid", info.getSpotId());
                obj.put("pic_time", info.getPic_time());
                obj.put("region_uuid", info.getRegionId());

                arr.put(obj);
            }

            JSONObject json = new JSONObject();
            // Nesting gives a body shaped like {"data":{"pic_list":[{...},{...}]}}.
            json.put("pic_list", arr);

            // Passing a JSONObject selects the Object overload, so data is a nested object rather
            // than a string.
            putParam("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

}
