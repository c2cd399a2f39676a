package com.baidu.ailegal;

/**
 * Told the tag of a tab the user picked.
 */
public interface OnTabSelectListener {

    void onTabSelect(String tag);
}
