package com.baidu.ailegal;

import android.content.Context;

/**
 * A page as its presenter sees it.
 */
public interface BaseView {

    Context getViewContext();

    void showPageErrorView(String errorMessage);
}
