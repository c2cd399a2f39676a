/*
 * Stand-in for the outside sign-in SDK (not available here): its setup, as the Application makes it.
 */
package com.baidu.sapi2;

import android.content.Context;

public class SapiConfiguration {

    public final Context context;

    public SapiConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }
}
