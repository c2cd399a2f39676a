package com.baidu.ailegal;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand; the Application sets it first.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
