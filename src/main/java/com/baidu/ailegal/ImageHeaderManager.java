/*
 * Keeps extra request headers for image URLs in one shared instance. Each URL has one header map,
 * and a later addHeaders call for the same URL replaces it.
 */
package com.baidu.ailegal;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra request headers of image URLs, registered before their load.
 */
public class ImageHeaderManager {

    private static final ImageHeaderManager INSTANCE = new ImageHeaderManager();

    private final Map<String, Map<String, String>> headers = new HashMap<>();

    public static ImageHeaderManager getInstance() {
        return INSTANCE;
    }

    public void addHeaders(String url, Map<String, String> extraHeaders) {
        // A null URL or a null map is ignored, and any earlier entry for that URL stays.
        if (url != null && extraHeaders != null) {
            headers.put(url, extraHeaders);
        }
    }
}
