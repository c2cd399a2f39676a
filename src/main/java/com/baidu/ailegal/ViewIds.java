package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The crm library's view ids.
 */
public final class ViewIds {

    public static final int actionView = R.id.action_view;
    public static final int iconImage = R.id.icon_image;
    public static final int grayMessage = R.id.gray_message;
    public static final int blackMessage = R.id.black_message;
    public static final int buttonText = R.id.button_text;
    public static final int loadingContainer = R.id.loading_container;
    public static final int customViewContainer = R.id.custom_view_container;
}
