/*
 * Decides whether a path, paired with an Endpoint, is accepted.
 */
package com.baidu.ailegal;

public interface Filter {
    boolean accept(String path, Endpoint endpoint);
}
