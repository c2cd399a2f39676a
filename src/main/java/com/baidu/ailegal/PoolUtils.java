/*
 * Builds doubling size buckets and a default MemoryPool scaled to the number of available
 * processors.
 */
package com.baidu.ailegal;

import android.util.SparseIntArray;

public class PoolUtils {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static SparseIntArray buildBucketSizes(int min, int max, int maxBucketSize) {
        SparseIntArray buckSizes =  new SparseIntArray();

        // Sizes double from min up to max. With 128 KiB and 4 MiB this gives six buckets (128,
        // 256, 512, 1024, 2048 and 4096 KiB), each mapped to maxBucketSize.
        for(int bucketSize = min; bucketSize <= max; bucketSize *= 2){
            buckSizes.put(bucketSize, maxBucketSize);
        }
        return buckSizes;
    }

    public static MemoryPool createDefaultPool(){
        int max = 4096 * 1024;
        int min = 128 * 1024;
        return new MemoryPool(max, max * CPU_COUNT, buildBucketSizes(min, max, CPU_COUNT), min,
                max, CPU_COUNT);
    }
}
