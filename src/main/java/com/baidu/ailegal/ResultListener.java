package com.baidu.ailegal;

/**
 * Told when a recognition session ran out of time.
 */
public interface ResultListener {

    void onTimeout(int countdown);
}
