package com.baidu.ailegal;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Told of a code decoded from the camera.
 */
public interface DecodeListener {

    void onDecode(Result result, Bitmap barcode);
}
