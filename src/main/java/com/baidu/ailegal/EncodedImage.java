/*
 * Holds encoded image bytes, either through its own reference to a pooled buffer or through a
 * supplier of file streams, together with metadata such as format, dimensions, rotation, EXIF
 * orientation, sample size, resize bounds and color space. Most metadata getters call
 * ensureDimensions, which parses lazily while width or height is still negative; parsing opens a
 * fresh stream for each step and closes it afterwards. copy makes a new instance that shares the
 * supplier or takes a further reference to the buffer, then carries over the metadata. close
 * releases only this instance's buffer reference.
 */
package com.baidu.ailegal;

import android.graphics.ColorSpace;
import android.util.Pair;

import com.facebook.imageutils.HeifExifUtil;
import com.facebook.imageutils.JfifUtil;
import com.facebook.imageutils.WebpUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncodedImage implements Closeable {
    /**
     * This image's own buffer reference, taken as a clone in the constructor and released by
     * close; null for supplier-backed images.
     */
    private final CloseableReference<PooledByteBuffer> dataReference;
    /**
     * Non-null only for stream-backed images; every parse step calls get() for a new stream and
     * closes it once done.
     */
    private final Provider<FileInputStream> inputStreamSupplier;
    private ImageFormat imageFormat;

    private int sampleSize;
    private IntBounds resizeBounds;
    /**
     * -1 means not yet determined. readImageInfo reads orientation only while it is still -1, so a
     * value set earlier through setRotationAngle is kept.
     */
    private int rotationAngle;
    private int exifOrientation;

    /**
     * Returned by getSize when no pooled buffer is available; -1 when unknown.
     */
    private int size;
    /**
     * Starts at -1; while width or height is negative, the dimension getters trigger parsing.
     */
    private int width;
    private int height;

    private ColorSpace colorSpace;

    /**
     * When false, every parseImageInfo call re-reads the stream; when true, completeDecoded limits
     * reading to once per instance.
     */
    private static boolean sDecodeEnabled = false;

    /**
     * Set after the first parse while sDecodeEnabled is true, and carried over by
     * copyMetadataFrom.
     */
    private boolean completeDecoded;

    /**
     * Constructs an EncodedImage using a CloseableReference of a PooledByteBuffer. The new
     * EncodedImage increases the returned reference.
     * 使用PooledByteBuffer的引用构造一个EncodedImage。 新的EncodedImage会增加返回的引用。
     * @param byteBufferRef reference to a PooledByteBuffer
     */
    public EncodedImage(CloseableReference<PooledByteBuffer> byteBufferRef) {
        this.imageFormat = ImageFormat.UNKNOWN;
        this.rotationAngle = -1;
        this.sampleSize = 0;
        this.width = -1;
        this.height = -1;
        this.exifOrientation = 1;
        this.size = -1;
        // The passed reference must be valid. The image keeps its own clone, which close releases,
        // so the caller still handles the reference it passed.
        Assertions.checkArgument(CloseableReference.isValid(byteBufferRef));
        this.dataReference = byteBufferRef.clone();
        this.inputStreamSupplier = null;
    }



    /**
     * Constructs an EncodedImage using a Supplier&lt;InputStream&gt;.
     * 使用Supplier构造EncodedImage 。
     */
    public EncodedImage(Provider<FileInputStream> inputStreamSupplier) {
        this.imageFormat = ImageFormat.UNKNOWN;
        this.rotationAngle = -1;
        this.sampleSize = 0;
        this.width = -1;
        this.height = -1;
        this.exifOrientation = 1;
        this.size = -1;
        // The supplier must be non-null; with no buffer reference there is nothing for close to
        // release.
        Assertions.checkNotNull(inputStreamSupplier);
        this.dataReference = null;
        this.inputStreamSupplier = inputStreamSupplier;
    }

    /**
     * Constructs an EncodedImage using a Supplier&lt;InputStream&gt;.
     *
     * @param size size of stream in bytes
     */
    public EncodedImage(Provider<FileInputStream> streamSupplier, int size) {
        this(streamSupplier);
        // Supplier-backed images have no buffer, so this stored size is what getSize returns.
        this.size = size;
    }

    public static boolean isValid(EncodedImage encodedImage) {
        return encodedImage != null && encodedImage.isReferenceValid();
    }

    private void ensureDimensions(){
        // Once both values are non-negative, getters return the cached fields. If a parse leaves
        // either one negative, every dimension getter parses again.
        if (this.width < 0 || this.height < 0) {
            this.parseImageInfo();
        }
    }

    /**
     * Runs the general parser over a fresh stream and stores its color space even when that is
     * null. Width and height are updated only when dimensions are found. The stream is closed even
     * if parsing throws.
     */
    private ParseResult parseFromStream() {
        InputStream inputStream = null;
        ParseResult result;
        try {
            inputStream = getInputStream();
            result = ImageParser.parse(inputStream);
            this.colorSpace = result.getColorSpace();
            Pair<Integer, Integer> dimensions = result.getDimensions();
            if (dimensions != null) {
                this.width = dimensions.first;
                this.height = dimensions.second;
            }
        }  finally {
            closeStream(inputStream);
        }
        return result;
    }

    /**
     * WebP-only size read; width and height stay as they were when no size is found.
     */
    private Pair<Integer, Integer> parseDimensionsFromStream(){
        InputStream inputStream = getInputStream();
        try {
            Pair<Integer, Integer> dimensions = WebpUtil.getSize(inputStream);
            if (dimensions != null) {
                this.width = dimensions.first;
                this.height = dimensions.second;
            }
            return dimensions;
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * Failures while closing are swallowed, so cleanup never masks the parse result.
     */
    private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * A supplier-backed copy shares the same supplier and size. A buffer-backed copy is built over
     * a temporary clone, which is closed afterwards because the constructor takes its own clone.
     * The method returns null when cloneOrNull yields null.
     */
    public EncodedImage copy(){
        EncodedImage encodedImage;
        if (this.inputStreamSupplier != null) {
            encodedImage = new EncodedImage(this.inputStreamSupplier, this.size);
        } else {
            CloseableReference<PooledByteBuffer> pooledByteBufferRef = CloseableReference.cloneOrNull(this.dataReference);
            if (pooledByteBufferRef == null) {
                encodedImage = null;
            } else {
                try {
                    encodedImage = new EncodedImage(pooledByteBufferRef);
                } catch (Throwable th) {
                    // Releases the temporary clone before rethrowing if construction fails.
                    CloseableReference.closeSafely(pooledByteBufferRef);
                    throw th;
                }
            }
            CloseableReference.closeSafely(pooledByteBufferRef);
        }
        if (encodedImage != null) {
            // Copying the metadata means the new instance does not re-parse values this one
            // already knows.
            encodedImage.copyMetadataFrom(this);
        }
        return encodedImage;
    }

    public static EncodedImage copyOf(EncodedImage encodedImage) {
        return encodedImage != null ? encodedImage.copy() : null;
    }

    @Override
    public void close() {
        CloseableReference.closeSafely(this.dataReference);
    }

    public static void closeQuietly(EncodedImage encodedImage) {
        if (encodedImage != null) {
            encodedImage.close();
        }
    }

    /**
     * True while the buffer reference is valid. Supplier-backed images always count as valid, even
     * after close.
     */
    public synchronized boolean isReferenceValid() {
        boolean valid = true;
        synchronized (this) {
            if (!CloseableReference.isValid(this.dataReference)) {
                if (this.inputStreamSupplier == null) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    private void readImageInfo(){
        // Format detection and dimension parsing each open a fresh stream, closed after use.
        InputStream formatStream = getInputStream();
        ImageFormat imageFormat;
        try {
            imageFormat = ImageFormatDetector.detectFormat(formatStream);
        } finally {
            closeStream(formatStream);
        }
        this.imageFormat = imageFormat;
        // WebP goes through the WebP size reader. Every other format goes through the general
        // parser, which also sets colorSpace.
        Pair<Integer, Integer> dimensions = ImageFormats.isWebpFormat(imageFormat) ? parseDimensionsFromStream() : parseFromStream().getDimensions();

        // JPEG orientation is read only when dimensions were found; otherwise rotationAngle stays
        // -1.
        if (imageFormat == ImageFormats.JPEG && this.rotationAngle == -1) {
            if (dimensions != null) {
                InputStream orientationStream = getInputStream();
                try {
                    this.exifOrientation = JfifUtil.getOrientation(orientationStream);
                } finally {
                    closeStream(orientationStream);
                }
                this.rotationAngle = JfifUtil.getAutoRotateAngleFromOrientation(this.exifOrientation);
            }
        } else if (imageFormat == ImageFormats.HEIF && this.rotationAngle == -1) {
            InputStream orientationStream = getInputStream();
            try {
                this.exifOrientation = HeifExifUtil.getOrientation(orientationStream);
            } finally {
                closeStream(orientationStream);
            }
            this.rotationAngle = JfifUtil.getAutoRotateAngleFromOrientation(this.exifOrientation);
        } else if (this.rotationAngle == -1) {
            this.rotationAngle = 0;
        }
    }

    /**
     * Reads the fields directly, so it never triggers parsing; an image not yet parsed reports
     * false.
     */
    public static boolean hasDimensions(EncodedImage encodedImage) {
        return encodedImage.rotationAngle >= 0 && encodedImage.width >= 0 && encodedImage.height >= 0;
    }

    /**
     * Parse the image width, height, rotation angle and exif orientation and store them in the
     * EncodedImage.
     * 解析图像宽度，高度，旋转角度和exif方向并将它们存储在EncodedImage中。
     */
    public void parseImageInfo(){
        if (!sDecodeEnabled) {
            readImageInfo();
        } else if (!this.completeDecoded) {
            readImageInfo();
            this.completeDecoded = true;
        }

    }

    /**
     * getImageFormat runs first and calls ensureDimensions on other, so other is parsed before its
     * fields are read. resizeBounds is shared by reference, not duplicated.
     */
    public void copyMetadataFrom(EncodedImage other){
        this.imageFormat = other.getImageFormat();
        this.width = other.getWidth();
        this.height = other.getHeight();
        this.rotationAngle = other.getRotationAngle();
        this.sampleSize = other.getSampleSize();
        this.exifOrientation = other.getExifOrientation();
        this.size = other.getSize();
        this.resizeBounds = other.getResizeBounds();
        this.colorSpace = other.getColorSpace();
        this.completeDecoded = other.isCompleteDecoded();

    }

    /**
     * Every call hands out a new clone or null; getHexPrefix closes the one it receives.
     */
    public CloseableReference<PooledByteBuffer> getDataReference(){
        return  CloseableReference.cloneOrNull(this.dataReference);
    }

    public IntBounds getResizeBounds() {
        return this.resizeBounds;
    }

    public ColorSpace getColorSpace() {
        ensureDimensions();
        return this.colorSpace;
    }

    public int getSampleSize() {
        ensureDimensions();
        return this.sampleSize;
    }

    /**
     * @return a hex string representation of the first up to maxBytes bytes of this encoded image.
     */
    public String getHexPrefix(int maxBytes) {
        // Reads up to maxBytes from the start of the buffer; for example, a size of 10 with
        // maxBytes 4 gives 8 hex digits. Stream-backed images and missing buffers give an empty
        // string. Each byte becomes two uppercase digits, so -1 prints as FF.
        CloseableReference<PooledByteBuffer> bufferRef = getDataReference();
        if (bufferRef == null) {
            return "";
        }
        int size = Math.min(getSize(), maxBytes);
        byte[] bytes = new byte[size];
        try {
            PooledByteBuffer buffer = bufferRef.get();
            if (buffer == null) {
                return "";
            }
            buffer.readBytes(0, bytes, 0, size);
        } finally {
            bufferRef.close();
        }
        StringBuilder sb = new StringBuilder(size * 2);
        for (int i = 0; i < size; i++) {
            sb.append(String.format("%02X", new Object[]{Byte.valueOf(bytes[i])}));
        }
        return sb.toString();
    }

    public int getHeight() {
        ensureDimensions();
        return this.height;
    }

    public ImageFormat getImageFormat() {
        ensureDimensions();
        return this.imageFormat;
    }

    /**
     * The supplier path returns a new stream on each call. The buffer path wraps the buffer and
     * closes its temporary clone before returning. The result is null when neither source exists.
     */
    public InputStream getInputStream() {
        if (this.inputStreamSupplier != null) {
            return this.inputStreamSupplier.get();
        }
        CloseableReference<PooledByteBuffer> pooledByteBufferRef = CloseableReference.cloneOrNull(this.dataReference);
        if (pooledByteBufferRef != null) {
            try {
                return new PooledInputStream(pooledByteBufferRef.get());
            } finally {
                CloseableReference.closeSafely(pooledByteBufferRef);
            }
        }
        return null;
    }

    public InputStream getInputStreamCopy() {
        // Fails in checkNotNull when no stream can be produced.
        return Assertions.checkNotNull(getInputStream());
    }

    public int getRotationAngle() {
        ensureDimensions();
        return this.rotationAngle;
    }

    /**
     * Unlike the other getters, this one does not trigger parsing, so it returns 1 until info has
     * been read.
     */
    public int getExifOrientation() {
        return this.exifOrientation;
    }

    /**
     * Prefers the live buffer's size. It falls back to the stored size (-1 if never set) for
     * stream-backed images or when the reference holds no buffer.
     */
    public int getSize() {
        if (this.dataReference == null || this.dataReference.get() == null) {
            return this.size;
        }
        return this.dataReference.get().size();
    }

    public int getWidth() {
        ensureDimensions();
        return this.width;
    }

    public void setResizeBounds(IntBounds resizeBounds) {
        this.resizeBounds = resizeBounds;
    }

    public void setSampleSize(int i) {
        this.sampleSize = i;
    }

    /**
     * Setting both height and width to non-negative values stops the getters from parsing lazily.
     */
    public void setHeight(int i) {
        this.height = i;
    }

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    /**
     * A non-negative angle set before parsing stops readImageInfo from reading orientation.
     */
    public void setRotationAngle(int i) {
        this.rotationAngle = i;
    }

    public void setExifOrientation(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    protected boolean isCompleteDecoded() {
        return this.completeDecoded;
    }

    /**
     * Reads the format field directly without parsing, so an unparsed image is still UNKNOWN and
     * returns true, as does any non-JPEG or stream-backed image. Otherwise the two bytes before
     * length must be -1 and -39, which as unsigned values are 0xFF and 0xD9. length must be at
     * least 2.
     */
    public boolean hasJpegEndMarker(int length) {
        ImageFormat imageFormat = this.imageFormat;
        if (imageFormat != ImageFormats.JPEG || this.inputStreamSupplier != null) {
            return true;
        }
        Assertions.checkNotNull(this.dataReference);
        PooledByteBuffer buffer = this.dataReference.get();
        if (buffer.readByte(length - 2) == -1 && buffer.readByte(length - 1) == -39) {
            return true;
        }
        return false;
    }
}
