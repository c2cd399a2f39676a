/*
 * An abstract TokenListener that records the wall-clock time, in milliseconds, at which it was
 * constructed.
 */
package com.baidu.ailegal;

import com.cmic.sso.sdk.auth.TokenListener;

public abstract class TimedTokenListener implements TokenListener {

    private final long createdAt;

    public TimedTokenListener() {
        this.createdAt = System.currentTimeMillis();
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
