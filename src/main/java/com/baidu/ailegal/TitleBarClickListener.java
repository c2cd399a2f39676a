package com.baidu.ailegal;

/**
 * Taps on the title bar's left and center images.
 */
public interface TitleBarClickListener {

    void onLeftClick();

    void onCenterClick();
}
