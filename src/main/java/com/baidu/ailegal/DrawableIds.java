/*
 * Holds two drawable resource identifiers as compile-time int constants.
 */
package com.baidu.ailegal;

public final class DrawableIds {
    public static final int firstResId = 2131231049;

    public static final int secondResId = 2131231051;
}
