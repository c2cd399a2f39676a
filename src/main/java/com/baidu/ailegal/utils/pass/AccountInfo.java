/*
 * Holds a uid, a user icon string and an isAuthorizeError flag, each through plain accessors.
 */
package com.baidu.ailegal.utils.pass;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * passport info
 *
 */
public class AccountInfo implements KeepAttr {

    /**
     * False until setAuthorizeError is called; the setter's name drops the field's "is" prefix.
     */
    private boolean isAuthorizeError;
    private String uid;
    private String userIcon;

    public String getUid() {
        return uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public boolean isAuthorizeError() {
        return isAuthorizeError;
    }

    public void setAuthorizeError(final boolean authorizeError) {
        this.isAuthorizeError = authorizeError;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setUserIcon(final String userIcon) {
        this.userIcon = userIcon;
    }
}
