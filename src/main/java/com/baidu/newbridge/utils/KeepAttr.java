package com.baidu.newbridge.utils;

/**
 * Marker for models whose fields are read by name (JSON, query strings): keep them as they are.
 */
public interface KeepAttr {
}
