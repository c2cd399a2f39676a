package com.baidu.ailegal;

import android.content.Context;

import com.baidu.crm.customui.loading.PageLoadingView;

/**
 * Told whenever any PageLoadingView starts showing its error state.
 */
public interface GlobalErrorHandler {

    void onErrorShown(Context context, PageLoadingView view);
}
