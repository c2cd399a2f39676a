package com.baidu.ailegal;

public class StringUtils {

    /**
     * Null-safe: two nulls are equal, a null and a text are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
