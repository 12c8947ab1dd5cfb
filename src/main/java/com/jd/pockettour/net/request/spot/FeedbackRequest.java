/*
 * Sends user feedback to /feedback/add: the text, phone number, device info and version are put
 * under snake_case keys into the signed JSON body, and the reply is read as a String.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * FeedbackRequest 用户反馈
 */
public final class FeedbackRequest extends ApiRequest {

    private String content;
    private String phoneInfo;
    private String phoneNumber;
    private String version;


    /**
     * Argument order is content, phone number, phone info, version, which differs from the field
     * order.
     */
    public FeedbackRequest(String content, String phoneNumber, String phoneInfo, String version) {
        this.content = content;
        this.phoneInfo = phoneInfo;
        this.phoneNumber = phoneNumber;
        this.version = version;
    }


    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/feedback/add";
    }

    @Override
    public final RequestParams buildParams() {
        putParam("content", content);
        putParam("phone_number", phoneNumber);
        putParam("phone_info", phoneInfo);
        putParam("version", version);

        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

}
