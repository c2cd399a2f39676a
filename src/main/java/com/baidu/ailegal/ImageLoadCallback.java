package com.baidu.ailegal;

/**
 * Told when an AImageView's image has loaded or failed.
 */
public interface ImageLoadCallback {

    void onSuccess();

    void onFailure();
}
