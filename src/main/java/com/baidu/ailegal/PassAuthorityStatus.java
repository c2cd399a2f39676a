package com.baidu.ailegal;

/**
 * Whether the pass verification page is open, so that a second one is not stacked on it.
 */
public class PassAuthorityStatus {

    public static boolean showing;
}
