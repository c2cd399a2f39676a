package com.baidu.ailegal;

/**
 * Delivers a result and an error together in one call.
 */
public interface ResultCallback<T> {
    void onResult(ResultData<T> r, ResultError error);
}
