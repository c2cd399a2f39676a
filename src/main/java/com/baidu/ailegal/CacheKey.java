package com.baidu.ailegal;

public interface CacheKey {
    /** Returns the string of this cache key. */
    public String getUriString();

    /** Determines whether two instances represent the same key. */
    public boolean equals(Object o);

    /** Computes hash. */
    public int hashCode();

    /**
     * Whether results under this key may be cached; SimpleCacheKey always returns false.
     */
    boolean isResultCacheable();
}
