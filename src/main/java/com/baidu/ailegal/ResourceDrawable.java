package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The crm library's drawables.
 */
public final class ResourceDrawable {

    public static final int pageLoadingBackground = R.color.white;
}
