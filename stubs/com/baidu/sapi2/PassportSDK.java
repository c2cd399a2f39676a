/*
 * Stand-in for the outside sign-in SDK (not available here). Its login page is not rebuilt:
 * startLogin answers success when SapiAccountManager holds a session, failure otherwise.
 */
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(Context context, WebAuthListener listener, WebLoginDTO dto) {
        WebAuthResult result = new WebAuthResult();
        if (SapiAccountManager.getInstance().getSession() != null) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }
}
