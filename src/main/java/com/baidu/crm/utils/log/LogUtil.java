/*
 * Logs at debug level and turns a null message into the text "null"; the one-argument form uses
 * the tag LogUtil.
 */
package com.baidu.crm.utils.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
