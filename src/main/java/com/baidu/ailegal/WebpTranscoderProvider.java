/*
 * Loads the WebP transcoder implementation by reflection once, when the class initialises. Any
 * failure, including the class being absent, is swallowed and leaves the getter returning null.
 */
package com.baidu.ailegal;

import com.facebook.imagepipeline.nativecode.WebpTranscoder;

public class WebpTranscoderProvider {
    private static WebpTranscoder webpTranscoder;

    static {
        try {
            Class clazz = Class.forName("com.facebook.imagepipeline.nativecode.WebpTranscoderImpl");
            webpTranscoder = (WebpTranscoder) clazz.newInstance();
        } catch (Throwable t) {
        }
    }

    public static WebpTranscoder getWebpTranscoder() {
        return webpTranscoder;
    }
}
