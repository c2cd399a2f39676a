/*
 * Subclass of Fresco's DefaultDecoder that changes only how a bitmap's byte size is computed; the
 * rest of its setup goes straight to the parent constructor.
 */
package com.baidu.ailegal;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.util.Pools;
import androidx.core.util.Preconditions;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HoneycombBitmapFactory extends com.facebook.imagepipeline.platform.DefaultDecoder {

  public HoneycombBitmapFactory(
      BitmapPool emptyJpegGenerator,
      int bitmapPrepareToDrawMinSizeBytes,
      Pools.SynchronizedPool bitmapPrepareToDrawPool) {
    super(emptyJpegGenerator, bitmapPrepareToDrawMinSizeBytes, bitmapPrepareToDrawPool);
  }

  @Override
  public int getBitmapSize(int width, int height, BitmapFactory.Options options) {
    // Size comes from width, height and options.inPreferredConfig, and a null config fails the
    // checkNotNull call.
    return BitmapSizeUtil.getSizeInBytes(width, height, Preconditions.checkNotNull(options.inPreferredConfig));
  }
}
