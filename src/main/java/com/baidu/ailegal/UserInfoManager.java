/*
 * Stores the signed-in user's LoginData as JSON under one preference key. Every getter re-reads
 * and re-parses it, so nothing is cached and a save is seen on the next call.
 */
package com.baidu.ailegal;

import android.text.TextUtils;

import com.baidu.ailegal.pages.login.model.LoginData;

/**
 * The signed-in user, kept in the app's settings.
 */
public class UserInfoManager {

    private static final String KEY_LOGIN_DATA = "KEY_LOGIN_DATA";

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void saveLoginData(LoginData loginData) {
        // Saving null writes a null value in place of the JSON.
        PreferenceUtils.putString(KEY_LOGIN_DATA, loginData == null ? null : JsonSerializer.toJson(loginData));
    }

    public LoginData getLoginData() {
        String json = PreferenceUtils.getString(KEY_LOGIN_DATA, null);
        return TextUtils.isEmpty(json) ? null : JsonSerializer.fromJson(json, LoginData.class);
    }

    public boolean isLogin() {
        LoginData data = getLoginData();
        // Signed in means stored data with a non-empty getBduss value; stored data without one
        // counts as signed out.
        return data != null && !TextUtils.isEmpty(data.getBduss());
    }

    public String getDisplayName() {
        LoginData data = getLoginData();
        return data == null ? null : data.getUserName();
    }

    public String getUid() {
        LoginData data = getLoginData();
        return data == null ? null : data.getUid();
    }
}
