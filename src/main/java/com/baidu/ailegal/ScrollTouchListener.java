package com.baidu.ailegal;

/**
 * Told of each touch action on a TouchSrollView.
 */
public interface ScrollTouchListener {

    void onTouch(int action);
}
