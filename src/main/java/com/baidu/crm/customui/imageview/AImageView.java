/*
 * Loads images into a Fresco drawee view. String URLs go to the GIF request path when the static
 * gifEnabled is on and the url contains ".gif". Otherwise they go to a URI load that can first
 * register extra request headers. When a load listener is set or the memory cache is disabled, the
 * view builds its own controller with controllerListener. That controller keeps the final
 * ImageInfo and reports success or failure on the UI thread. The hierarchy setters create a
 * hierarchy when none exists and otherwise update the current one.
 */
package com.baidu.crm.customui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.ailegal.ImageHeaderManager;
import com.baidu.ailegal.ImageLoadCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class AImageView extends SimpleDraweeView {

    /**
     * Shared by every instance. When true, string URLs containing ".gif" and every loadImage call
     * use the GIF request path.
     */
    public static boolean gifEnabled = false;

    private boolean disableMemoryCache;
    private ImageLoadCallback loadListener;
    private boolean needHeader;
    private String imageUrl;
    private ImageInfo imageInfo;

    /**
     * Only onFinalImageSet and onFailure act. Both do nothing without a load listener, and both post to the UI thread.
     */
    private ControllerListener controllerListener = new ControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

        }

        @Override
        public void onRelease(String id) {

        }

        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (loadListener != null) {
                AImageView.this.imageInfo = imageInfo;
                // The listener is taken now, so one cleared before the post runs is not read.
                final ImageLoadCallback listener = loadListener;
                post(() -> listener.onSuccess());
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (loadListener != null) {
                final ImageLoadCallback listener = loadListener;
                post(() -> listener.onFailure());
            }
        }
    };

    public AImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
    }

    /**
     * Does nothing unless setNeedHeader(true) was called earlier. Otherwise it registers a fixed
     * User-Agent and Referer pair for this exact url with ImageHeaderManager before the load
     * starts.
     */
    private void addRefererHeaders(String url){
        if(!needHeader){
            return;
        }
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36");
        extraHeaders.put("Referer", "https://b2b.portal.example/affview");
        ImageHeaderManager.getInstance().addHeaders(url,extraHeaders);
    }

    @Override
    public void setImageURI(String url) {
        // Stored before branching, so getImageUrl reports the url on both paths, null included.
        this.imageUrl = url;
        // The test is only whether ".gif" appears anywhere, query string included; GIF loads skip
        // the extra headers.
        if (url != null && url.contains(".gif") && gifEnabled) {
            loadGifFromUrl(url);
        } else {
            Uri uri = url != null ? Uri.parse(url) : null;
            addRefererHeaders(url);
            setImageURI(uri);
        }
    }

    /**
     * 设置缓存资源的默认图片
     */
    public void setDefaultImg(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(resId).build());
        } else {
            hierarchy.setPlaceholderImage(resId);
        }
    }

    /**
     * 设置缓存资源的默认图片
     */
    public void setDefaultImg(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(drawable).build());
        } else {
            hierarchy.setPlaceholderImage(drawable);
        }
    }

    /**
     * 设置资源加载成功后的淡出时间
     */
    public void setFadeDuration(int duration) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(duration).build());
        } else {
            hierarchy.setFadeDuration(duration);
        }
    }

    public void setDisableMemoryCache(boolean disableMemoryCache) {
        this.disableMemoryCache = disableMemoryCache;
    }

    /**
     * 参考scaletype属性
     */
    public void setImgScaleType(ScalingUtils.ScaleType type) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(type).build());
        } else {
            hierarchy.setActualImageScaleType(type);
        }
    }

    /**
     * The request bypasses the memory cache only after setDisableMemoryCache(true).
     */
    private ImageRequest buildRequest(Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (disableMemoryCache) {
            builder.disableMemoryCache();
        }
        return builder.build();
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // The custom controller reuses the current one and autoplays animations. The superclass
        // path uses callerContext, but it never reports to the load listener.
        if (loadListener != null || disableMemoryCache) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(getController())
                    .setUri(uri).setAutoPlayAnimations(true).setControllerListener(controllerListener);
            builder.setImageRequest(buildRequest(uri));
            setController(builder.build());
        } else {
            super.setImageURI(uri, callerContext);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // SimpleDraweeView's one-argument form forwards to the two-argument overload with a null
        // caller context, so the override above still decides the path.
        super.setImageURI(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from drawing are printed and swallowed, so the frame may be left partly drawn
        // instead of crashing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNeedHeader(boolean needHeader){
        this.needHeader = needHeader;
    }

    /**
     * @param uri 指定加载的图片资源uri
     */
    public void loadImageUri(Uri uri) {
        loadImage(uri, true);
    }

    /**
     * @param uri      指定加载的图片资源uri
     */
    private void loadImage(Uri uri, boolean autoPlay) {
        // Both branches attach controllerListener, so the load listener still gets the result. The
        // GIF branch neither reuses the old controller nor applies setDisableMemoryCache.
        if (gifEnabled) {
            // GIF frames are decoded by the image pipeline's own decoders.
            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().build();
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            requestBuilder.setImageDecodeOptions(decodeOptions);
            ImageRequest request = requestBuilder.build();
            PipelineDraweeControllerBuilder builder = Fresco
                    .newDraweeControllerBuilder();
            builder.setImageRequest(request);
            builder.setAutoPlayAnimations(autoPlay);
            builder.setControllerListener(controllerListener);
            setController(builder.build());
        } else {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setOldController(getController()).setAutoPlayAnimations(autoPlay).setControllerListener(controllerListener);
            setController(builder.build());
        }
    }

    public void loadResImage(final int resId) {
        try {
            Uri uri = Uri.parse("res:///" + resId);
            loadImageUri(uri);
        } catch (Exception ex) {

        }
    }

    /**
     * Goes through loadImage, so it takes the GIF request path only while gifEnabled is true.
     */
    public void loadGifFromUrl(final String url) {
        try {
            Uri uri = Uri.parse(url);
            loadImageUri(uri);
        } catch (Exception ex) {

        }
    }


    /**
     * Set this before setImageURI, or the custom controller and its callbacks are not used.
     */
    public void setOnImageLoadListener(ImageLoadCallback onImageLoadListener) {
        this.loadListener = onImageLoadListener;
    }

    /**
     * Null until a final image has been set while a load listener was registered.
     */
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getImageUrl(){
        return imageUrl;
    }
}
