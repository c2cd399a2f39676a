package com.baidu.ailegal;

import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends the user's session: the saved user and the sign-in SDK's session.
 */
public class AccountManager {

    public static void clearLoginState() {
        UserInfoManager.getInstance().saveLoginData(null);
        SapiAccountManager.getInstance().logout();
    }

    /**
     * Clears the login state and tells every page (EventMessage type 2).
     */
    public static void logout() {
        clearLoginState();
        EventMessage message = new EventMessage();
        message.setType(2);
        EventBus.getDefault().post(message);
    }
}
