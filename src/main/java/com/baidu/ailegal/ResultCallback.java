package com.baidu.ailegal;

/**
 * Delivers a loaded result, or the message of its error.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(String errorMessage);
}
