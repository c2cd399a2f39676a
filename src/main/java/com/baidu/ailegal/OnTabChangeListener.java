package com.baidu.ailegal;

/**
 * Told the tag of the tab now shown.
 */
public interface OnTabChangeListener {

    void onTabChanged(String tag);
}
