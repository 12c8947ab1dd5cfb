/*
 * Registers a user at /user/register by putting username, password and phone in the signed JSON
 * body; the reply is read as a String.
 */
package com.jd.pockettour.net.request.spot;

import com.jd.pockettour.net.request.ApiRequest;
import com.jd.pockettour.util.ApiConfig;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;

/**
 * <p>
 * RegisterRequest 用户注册
 */
public final class RegisterRequest extends ApiRequest {

    private String username;
    private String password;
    private String phone;


    public RegisterRequest(String username, String password, String phone) {
        this.username = username;
        this.password = password;
        this.phone = phone;
    }


    @Override
    public final String getUrl() {
        return ApiConfig.baseUrl + "/user/register";
    }

    @Override
    public final RequestParams buildParams() {
        // The username goes under the key "user", not "username"; the three keys must match what
        // the endpoint reads.
        putParam("user", username);
        putParam("password", password);
        putParam("phone", phone);
        return buildSignedParams();
    }

    @Override
    public final Type getResultType() {
        return String.class;
    }

}
