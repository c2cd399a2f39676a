/*
 * Writes a debug log message under the fixed tag "DebugLog".
 */
package com.baidu.ailegal;

import com.baidu.crm.utils.log.LogUtil;

public class DebugLog {

    public static void log(String msg) {
        LogUtil.d("DebugLog", msg);
    }
}
