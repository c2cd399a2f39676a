/*
 * Declares a single source of the current time as a long value.
 */
package com.baidu.ailegal;

public interface Clock {
    @KeepMember long now();
}
