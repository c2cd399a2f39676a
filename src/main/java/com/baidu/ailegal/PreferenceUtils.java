package com.baidu.ailegal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class PreferenceUtils {

    private static final String NAME = "ailegal_prefs";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
