/*
 * Wraps user details in a nested WebUserInfoData held under userInfo, which stays null until set.
 * The nested class holds a display name, a uid and an int isLogin.
 */
package com.baidu.ailegal.pages.web.model;

import com.baidu.newbridge.utils.KeepAttr;

public class WebUserInfo implements KeepAttr {

    private WebUserInfoData userInfo;

    public WebUserInfoData getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(final WebUserInfoData userInfo) {
        this.userInfo = userInfo;
    }

    public static class WebUserInfoData implements KeepAttr {
        private String displayname;
        /**
         * An int rather than a boolean, so it reads 0 until set.
         */
        private int isLogin;
        private String uid;

        public String getDisplayname() {
            return displayname;
        }

        public int getIsLogin() {
            return isLogin;
        }

        public String getUid() {
            return uid;
        }

        public void setDisplayname(final String displayname) {
            this.displayname = displayname;
        }

        public void setIsLogin(final int isLogin) {
            this.isLogin = isLogin;
        }

        public void setUid(final String uid) {
            this.uid = uid;
        }
    }
}
