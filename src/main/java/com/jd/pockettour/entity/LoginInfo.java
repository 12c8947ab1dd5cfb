/*
 * Stores the login state as one JSON string in preferences under a fixed key, and reads it back.
 * Clearing writes an empty string, which makes getLoginInfoFromFile return null, the same as when
 * nothing was ever saved.
 */
package com.jd.pockettour.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.pockettour.util.PrefStore;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginInfo implements Serializable {

    public static final String LOGIN_INFO_KEY_IN_FILE = "login_info_key";
    private static final long serialVersionUID = 4026138294622232665L;

    public String uuid;
    public String esId;
    public String phone;

    public String userToken;
    public boolean isLogin;

    /**
     * 将数据保存在文件
     */
    public void saveToFile(Context context) {
        Gson gson = new Gson();
        // The whole object, token and login flag included, is serialised on every save.
        PrefStore.putString2(context, LOGIN_INFO_KEY_IN_FILE, gson.toJson(this, LoginInfo.class));
    }

    /**
     * 从文件拿登录数据
     */
    public static LoginInfo getLoginInfoFromFile(Context context) {
        String loginInfoFromFileStr = PrefStore.getString2(context, LOGIN_INFO_KEY_IN_FILE);
        if (!TextUtils.isEmpty(loginInfoFromFileStr)) {
            Gson gson = new Gson();
            // Fields missing from the stored JSON keep their Java defaults, e.g. isLogin stays
            // false.
            return gson.fromJson(loginInfoFromFileStr, LoginInfo.class);
        }
        return null;
    }

    /**
     * 清空文件中的登录信息
     */
    public static void clearLoginInfoInFile(Context context) {
        PrefStore.putString2(context, LOGIN_INFO_KEY_IN_FILE, "");
    }
}
