/*
 * Holds one string resource identifier as a compile-time int constant.
 */
package com.baidu.ailegal;

public final class StringIds {
    public static final int titleResId = 2131690019;
}
