package com.baidu.ailegal;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * The bitmap at that size; null stays null.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
