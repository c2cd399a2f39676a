package com.baidu.ailegal;

/**
 * Told which state a PageLoadingView shows.
 */
public interface PageShowStateListener {

    void onShowError(String[] messages);

    void onShowError();

    void onShowEmpty();
}
