/*
 * Collects the inputs for a BitmapResult and hands itself to the BitmapResult constructor in
 * build. The inputs are one bitmap reference, a list of them, a count, decode options and the
 * originating request. Every bitmap reference passes through CloseableRef.copyOf or copyAll, both
 * when it is stored and when it is read back. build closes the builder's own references
 * afterwards.
 */
package com.baidu.ailegal;

import android.graphics.Bitmap;

import java.util.List;

public class BitmapRequestBuilder {

    private CloseableRef<Bitmap> bitmap;

    private List<CloseableRef<Bitmap>> bitmaps;
    private int count;

    private DecodeOptions options;

    private final BitmapRequest request;

    BitmapRequestBuilder(BitmapRequest request) {
        this.request = request;
    }

    public BitmapResult build() {
        // The finally block runs whether or not the constructor throws, closing and clearing both
        // bitmap fields. The builder therefore holds no bitmap references after build, and a later
        // build or getter sees null fields.
        try {
            return new BitmapResult(this);
        } finally {
            CloseableRef.close(bitmap);
            bitmap = null;
            CloseableRef.closeAll(bitmaps);
            bitmaps = null;
        }
    }

    public DecodeOptions getOptions() {
        return this.options;
    }

    public List<CloseableRef<Bitmap>> getBitmaps() {
        return CloseableRef.copyAll(this.bitmaps);
    }

    public int getCount() {
        return this.count;
    }

    public BitmapRequest getRequest() {
        return this.request;
    }

    public CloseableRef<Bitmap> getBitmap() {
        return CloseableRef.copyOf(this.bitmap);
    }

    public BitmapRequestBuilder setOptions(DecodeOptions options) {
        this.options = options;
        return this;
    }

    public BitmapRequestBuilder setBitmaps(List<CloseableRef<Bitmap>> list) {
        this.bitmaps = CloseableRef.copyAll(list);
        return this;
    }

    public BitmapRequestBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public BitmapRequestBuilder setBitmap(CloseableRef<Bitmap> bitmap) {
        this.bitmap = CloseableRef.copyOf(bitmap);
        return this;
    }
}
