package com.baidu.ailegal;

import android.content.Intent;

/**
 * Receives the result of a page started with PageLauncher.startForResult.
 */
public interface ActivityResultCallback {

    void onResult(int resultCode, Intent data);
}
