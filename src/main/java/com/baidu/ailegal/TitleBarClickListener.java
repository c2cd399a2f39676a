package com.baidu.ailegal;

/**
 * Taps on the title bar's left button (text or image) and center image.
 */
public interface TitleBarClickListener {

    void onLeftClick();

    void onCenterClick();
}
