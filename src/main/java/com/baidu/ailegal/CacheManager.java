package com.baidu.ailegal;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Clears the image library's memory and disk caches.
 */
public class CacheManager {

    public static void clear() {
        Fresco.getImagePipeline().clearCaches();
    }
}
