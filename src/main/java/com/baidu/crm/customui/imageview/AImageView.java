package com.baidu.crm.customui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.ailegal.ei;
import com.baidu.ailegal.PipelineDraweeControllerBuilder;
import com.baidu.ailegal.ControllerListener;
import com.baidu.ailegal.Fresco;
import com.baidu.ailegal.ImageDecodeOptions;
import com.baidu.ailegal.ImageLoadCallback;
import com.baidu.ailegal.ScalingUtils;
import com.baidu.ailegal.ImageRequest;
import com.baidu.ailegal.ImageRequestBuilder;
import com.baidu.ailegal.GenericDraweeHierarchy;
import com.baidu.ailegal.ImageHeaderManager;
import com.baidu.ailegal.GenericDraweeHierarchyBuilder;
import com.baidu.ailegal.ImageInfo;
import com.baidu.ailegal.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class AImageView extends SimpleDraweeView {

    /**
     * This is static, so it switches GIF loading for every instance at once.
     */
    public static boolean gifEnabled = false;

    private boolean disableMemoryCache;
    private ImageLoadCallback loadListener;
    private boolean needHeader;
    private String imageUrl;
    private ImageInfo imageInfo;

    /**
     * Only d and f act. Both do nothing without a load listener, and both post to the UI thread.
     */
    private ControllerListener controllerListener = new ControllerListener<ImageInfo>() {
        @Override
        public void a(String id, ImageInfo imageInfo) {

        }

        @Override
        public void b(String id) {

        }

        @Override
        public void c(String id, Object callerContext) {

        }

        @Override
        public void d(String id, ImageInfo imageInfo, Animatable animatable) {
            if (loadListener != null) {
                // The image info is kept only when a listener is set, so getImageInfo stays null
                // otherwise.
                AImageView.this.imageInfo = imageInfo;
                post(() -> loadListener.onSuccess());
            }
        }

        @Override
        public void e(String id, Throwable throwable) {

        }

        @Override
        public void f(String id, Throwable throwable) {
            if (loadListener != null) {
                post(() -> loadListener.onFailure());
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
     * Headers are registered per URL and must be in place before the load starts. That is why this
     * runs before setImageURI(uri).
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
        this.imageUrl = url;
        // Any URL containing ".gif", even in the query, goes the GIF path while gifEnabled is on.
        // That path skips header registration. A null URL loads a null Uri.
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
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).B(resId).a());
        } else {
            hierarchy.y(resId);
        }
    }

    /**
     * 设置缓存资源的默认图片
     */
    public void setDefaultImg(Drawable drawable) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).C(drawable).a());
        } else {
            hierarchy.z(drawable);
        }
    }

    /**
     * 设置资源加载成功后的淡出时间
     */
    public void setFadeDuration(int duration) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).x(duration).a());
        } else {
            hierarchy.w(duration);
        }
    }

    /**
     * This takes effect only on the next load.
     */
    public void setDisableMemoryCache(boolean disableMemoryCache) {
        this.disableMemoryCache = disableMemoryCache;
    }

    /**
     * 参考scaletype属性
     */
    public void setImgScaleType(ScalingUtils.ScaleType type) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).u(type).a());
        } else {
            hierarchy.u(type);
        }
    }

    private ImageRequest buildRequest(Uri uri) {
        ImageRequestBuilder builder = ImageRequestBuilder.t(uri);
        if (disableMemoryCache) {
            builder.b();
        }
        return builder.a();
    }

    @Override
    public void k(Uri uri, Object callerContext) {
        // A custom controller is needed only when a listener must be attached or memory caching is
        // turned off. Otherwise the default handling is used.
        if (loadListener != null || disableMemoryCache) {
            AbstractDraweeControllerBuilder builder = ((AbstractDraweeControllerBuilder) ((AbstractDraweeControllerBuilder)
                    Fresco.g().c(getController()).b(uri).z(true))
                    .B(controllerListener));
            builder.C(buildRequest(uri));
            setController(builder.a());
        } else {
            super.k(uri, callerContext);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw exceptions are logged and swallowed, so a failed frame does not crash the view.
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
        // The GIF branch builds a new controller from a request. The other branch reuses the
        // current controller.
        if (gifEnabled) {
            ImageDecodeOptions configBuilder = ImageDecodeOptions.b().o(
                    new ei()
            ).a();
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.t(uri);
            requestBuilder.x(configBuilder);
            ImageRequest request = requestBuilder.a();
            PipelineDraweeControllerBuilder builder = Fresco
                    .g();
            builder.C(request);
            builder.z(autoPlay);
            builder.B(controllerListener);
            setController(builder.a());
        } else {
            AbstractDraweeControllerBuilder builder = ((AbstractDraweeControllerBuilder) ((AbstractDraweeControllerBuilder) ((AbstractDraweeControllerBuilder) Fresco.g().b(uri).c(getController()).z(autoPlay)).B(controllerListener)));
            setController(builder.a());
        }
    }

    /**
     * Parse or load failures are swallowed silently, and no callback reports them.
     */
    public void loadResImage(final int resId) {
        try {
            Uri uri = Uri.parse("res:///" + resId);
            loadImageUri(uri);
        } catch (Exception ex) {

        }
    }

    /**
     * Failures here, including a null URL, are swallowed without any callback.
     */
    public void loadGifFromUrl(final String url) {
        try {
            Uri uri = Uri.parse(url);
            loadImageUri(uri);
        } catch (Exception ex) {

        }
    }


    public void setOnImageLoadListener(ImageLoadCallback onImageLoadListener) {
        this.loadListener = onImageLoadListener;
    }

    /**
     * This is null until a load completes with a listener set.
     */
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public String getImageUrl(){
        return imageUrl;
    }
}
