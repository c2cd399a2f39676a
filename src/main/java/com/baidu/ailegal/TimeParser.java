package com.baidu.ailegal;

import android.text.TextUtils;

public class TimeParser {

    /**
     * Milliseconds from the okHttpTimeOut header; no header is 0. A text that is no number throws.
     */
    public static int parseTimeOut(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }
}
