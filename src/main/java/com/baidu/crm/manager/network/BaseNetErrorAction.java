/*
 * Base for an action tied to a network error code: handleError makes sure the subclass's doAction
 * runs on the main thread.
 */
package com.baidu.crm.manager.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.baidu.crm.okhttp.config.OKHttpConfig;

public abstract class BaseNetErrorAction  {

    public abstract int getErrorCode();

    public abstract String getErrorMessage();

    public boolean isSilent() {
        return false;
    }

    public void handleError(final int code, final String msg, String act, final OKHttpConfig config) {
        // On the main thread doAction runs before handleError returns; from any other thread it is
        // posted to a main-looper Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doAction(code, msg, config);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doAction(code, msg, config);
                }
            });
        }
    }

    @Keep
    public abstract void doAction(int code, String msg, OKHttpConfig config);
}
