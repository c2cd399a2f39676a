package com.baidu.ailegal;

/**
 * Look of the PageLoadingViews: provider classes to use in place of the defaults, and the texts'
 * and icon's styling (-1 and 0 keep the layout's own).
 */
public class PageLoadingConfig {

    public Class<?> emptyViewClass;

    public Class<?> errorViewClass;

    public Class<?> loadingViewClass;

    public int topMargin = -1;

    public int blackMessageColor;

    public float blackMessageTextSize = -1;

    public int grayMessageColor;

    public float grayMessageTextSize = -1;

    public int iconResId;

    public int iconWidth;

    public int iconHeight;

    public int buttonBackgroundResId;

    public int buttonTextColor;
}
