/*
 * Identifies a cached item by its key string together with its source, resize, post-processing,
 * base-key and variant settings. The hash is computed once in the constructor and returned
 * unchanged, and equals checks that stored hash before comparing the fields one by one. The caller
 * context is stored but takes no part in equality, hashing or toString, and results for this key
 * are never reported as cacheable.
 */
package com.baidu.ailegal;

import com.facebook.common.time.RealtimeSinceBootClock;

import java.util.Locale;

/** Basic implementation of CacheKey. */
public class SimpleCacheKey implements CacheKey {
    private SourceOptions sourceOptions;
    private final String key;
    private final ResizeOptions resizeOptions;
    private final ImagePipelineConfigBuilder postProcessor;
    private final CacheKey baseKey;
    private final String variant;

    private final Object callerContext;

    private final int cachedHash;

    public SimpleCacheKey(
            final String key,
            final SourceOptions sourceOptions,
            final ResizeOptions resizeOptions,
            final ImagePipelineConfigBuilder postProcessor,
            final CacheKey baseKey,
            final String variant,
            final Object callerContext) {
        this.key = Assertions.checkNotNull(key);
        this.sourceOptions = sourceOptions;
        this.resizeOptions = resizeOptions;
        this.postProcessor = postProcessor;
        this.baseKey = baseKey;
        this.variant = variant;
        // resizeOptions must be non-null here since its hashCode is called directly; sourceOptions
        // contributes 0 when null.
        this.cachedHash = HashHelper.hash(
                key.hashCode(),
                sourceOptions != null ? sourceOptions.hashCode() : 0,
                resizeOptions.hashCode(),
                postProcessor,
                baseKey,
                variant);
        this.callerContext = callerContext;

        RealtimeSinceBootClock.get().now();
    }

    @Override
    public String getUriString() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SimpleCacheKey)) {
            return false;
        }
        final SimpleCacheKey that = (SimpleCacheKey) o;
        // Comparing the stored hashes first rejects most unequal keys without touching the fields.
        return cachedHash == that.cachedHash
                && key.equals(that.key)
                && ObjectUtils.equal(sourceOptions, that.sourceOptions)
                && ObjectUtils.equal(resizeOptions, that.resizeOptions)
                && ObjectUtils.equal(postProcessor, that.postProcessor)
                && ObjectUtils.equal(baseKey, that.baseKey)
                && ObjectUtils.equal(variant, that.variant);
    }

    @Override
    public int hashCode() {
        return cachedHash;
    }

    @Override
    public String toString() {
        // A null Locale means no localisation is applied to the formatted output.
        return String.format(
                (Locale) null,
                "%s_%s_%s_%s_%s_%s_%d",
                key,
                sourceOptions,
                resizeOptions,
                postProcessor,
                baseKey,
                variant,
                cachedHash);
    }

    @Override
    public boolean isResultCacheable() {
        return false;
    }
}
