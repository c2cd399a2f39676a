package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The crm library's layouts.
 */
public final class LayoutIds {

    public static final int pageLoading = R.layout.view_page_loading;
}
