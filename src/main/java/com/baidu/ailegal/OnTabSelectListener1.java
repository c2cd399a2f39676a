package com.baidu.ailegal;

/**
 * Second tab-select listener a TabView keeps beside OnTabSelectListener.
 */
public interface OnTabSelectListener1 {
}
