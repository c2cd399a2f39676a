/*
 * Holds the bduss, user id and display name that the login flow copies from the passport session;
 * it starts empty and is filled through the setters before UserInfoManager saves it.
 */
package com.baidu.ailegal.pages.login.model;

import com.baidu.newbridge.utils.KeepAttr;

public class LoginData implements KeepAttr {
    private String bduss;
    private String uid;
    private String userName;

    public String getBduss() {
        return bduss;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
