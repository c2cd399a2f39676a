/*
 * Extends SimpleDraweeView with loaders for URL strings, Uris and drawable resource ids, all
 * ending in setController or setImageURI(Uri, Object). Final success or failure is reported to an
 * optional ImageLoadListener. The static animatedEnabled switches every instance between a request
 * built with CustomImageDecoder and a plain Uri controller, and sends URL strings containing
 * ".gif" to the former. When needHeader is set, request headers are handed to ImageRequestClient
 * with the URL before the load. The hierarchy setters create a hierarchy when none exists and
 * otherwise change the current one.
 */
package com.baidu.ailegal.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.newbridge.ControllerBuilder;
import com.baidu.newbridge.ControllerFactory;
import com.baidu.newbridge.CustomImageDecoder;
import com.baidu.newbridge.DecodeOptions;
import com.baidu.newbridge.DecodeOptionsBuilder;
import com.baidu.newbridge.DraweeLoadListener;
import com.baidu.newbridge.ImageHierarchy;
import com.baidu.newbridge.ImageHierarchyBuilder;
import com.baidu.newbridge.ImageScaling;
import com.baidu.newbridge.LoadedImageInfo;
import com.baidu.newbridge.PictureRequest;
import com.baidu.newbridge.PictureRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class AImageView extends SimpleDraweeView {
    /**
     * When true, setImageURI(String) hands browser-like headers for the URL to ImageRequestClient
     * before loading; it is false until setNeedHeader changes it.
     */
    private boolean needHeader;
    /**
     * Optional; while null, setImageURI(Uri, Object) takes the plain superclass path and the load
     * events below notify nobody.
     */
    private ImageLoadListener onImageLoadListener;
    /**
     * Static, so it applies to every AImageView in the process, and its value at load time picks
     * the decoding path.
     */
    public static boolean animatedEnabled;

    private void init() {

    }

    /**
     * Attached to every controller that setController builds, and to the one setImageURI(Uri,
     * Object) builds when a listener is set. Only the final-image and failure events are acted on;
     * the other callbacks are empty.
     */
    private DraweeLoadListener<LoadedImageInfo> controllerListener = new DraweeLoadListener<LoadedImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, LoadedImageInfo imageInfo) {

        }

        @Override
        public void onRelease(String id) {

        }

        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onFinalImageSet(String id, LoadedImageInfo imageInfo, Animatable imageAnimatable) {
            // The listener is checked when the event arrives. The call is posted to the view's
            // queue so it runs on the UI thread after this callback returns.
            if (onImageLoadListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifySuccess();
                    }
                });
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (onImageLoadListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure();
                    }
                });
            }
        }

        // Both notify helpers run from the posted Runnables and read the listener field at that
        // later moment.
        private void notifyFailure() {
            onImageLoadListener.onLoadFailed();
        }

        private void notifySuccess() {
            onImageLoadListener.onLoadSuccess();
        }
    };

    public AImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a hierarchy holding only the placeholder when the view has none, and otherwise
     * changes the current placeholder in place. The other placeholder overload, setFadeDuration
     * and setImgScaleType follow the same pattern.
     */
    public void setDefaultImg(Drawable defaultDrawable) {
        ImageHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            ImageHierarchyBuilder builder = new ImageHierarchyBuilder(getResources());
            builder.setPlaceholderImage(defaultDrawable);
            setHierarchy(builder.build());
        } else {
            hierarchy.setPlaceholderImage(defaultDrawable);
        }
    }

    public void setDefaultImg(int defaultID) {
        ImageHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            ImageHierarchyBuilder builder = new ImageHierarchyBuilder(getResources());
            builder.setPlaceholderImage(defaultID);
            setHierarchy(builder.build());
        } else {
            hierarchy.setPlaceholderImage(defaultID);
        }
    }

    public void setFadeDuration(int timeMs) {
        ImageHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            ImageHierarchyBuilder builder = new ImageHierarchyBuilder(getResources());
            builder.setFadeDuration(timeMs);
            setHierarchy(builder.build());
        } else {
            hierarchy.setFadeDuration(timeMs);
        }
    }

    public void setImgScaleType(ImageScaling.ScaleType scaleType) {
        ImageHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            ImageHierarchyBuilder builder = new ImageHierarchyBuilder(getResources());
            builder.setActualImageScaleType(scaleType);
            setHierarchy(builder.build());
        } else {
            hierarchy.setActualImageScaleType(scaleType);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing errors are printed and swallowed, so a failed draw does not propagate out of
        // onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 加载图片 url
     */
    public void loadImageUrl(String url) {
        // Any exception from parsing or loading, such as one from a null URL, is ignored and the
        // previous image stays.
        try {
            loadImage(Uri.parse(url));
        } catch (Exception e) {
        }
    }

    /**
     * @Description 加载图片 uri
     */
    public void loadImage(Uri uri) {
        // Animations always autoplay when loaded through this method.
        setController(uri, true);
    }

    /**
     * @Description 加载本地drawable图片
     */
    public void loadResourceImage(int res) {
        try {
            loadImage(Uri.parse("res:///" + res));
        } catch (Exception e) {
        }
    }

    private void setController(Uri imageUri, boolean autoPlay) {
        // On the animated path the request carries CustomImageDecoder options and no old
        // controller is passed, so each call builds a fresh controller.
        if (animatedEnabled) {
            // 使用自定义解码器构建请求
            DecodeOptionsBuilder imagesBitmapBuilder = DecodeOptions.newBuilder();
            imagesBitmapBuilder.setCustomDecoder(new CustomImageDecoder());
            DecodeOptions imageDecodeOptions = imagesBitmapBuilder.build();

            PictureRequestBuilder body = PictureRequestBuilder.fromUri(imageUri);
            body.setDecodeOptions(imageDecodeOptions);
            PictureRequest request = body.build();

            ControllerBuilder controllerBuilder = ControllerFactory.newBuilder();
            controllerBuilder.setImageRequest(request);
            controllerBuilder.setAutoPlayAnimations(autoPlay);
            controllerBuilder.setControllerListener(controllerListener);
            setController(controllerBuilder.build());
        } else {
            ControllerBuilder controllerBuilder = ControllerFactory.newBuilder()
                    .setUri(imageUri);
            // On the plain path the old controller is handed to the builder so it can be reused
            // for the new Uri.
            controllerBuilder.setOldController(getController());
            controllerBuilder.setAutoPlayAnimations(autoPlay);
            controllerBuilder.setControllerListener(controllerListener);
            setController(controllerBuilder.build());
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setImageURI(String uriString) {
        if (uriString != null && uriString.contains(".gif") && animatedEnabled) {
            loadImageUrl(uriString);
        } else {
            Uri uri = uriString != null ? Uri.parse(uriString) : null;
            fetchWithHeaders(uriString);
            // super.setImageURI(Uri) in SimpleDraweeView delegates to setImageURI(Uri, Object), so
            // this lands in the override below and attaches controllerListener when a listener is
            // set.
            setImageURI(uri);
        }
    }

    private void fetchWithHeaders(String url) {
        if (!needHeader) {
            return;
        }
        //模拟一个请求Header
        Map<String, String> headers = new HashMap<>();
        // A desktop browser User-Agent and a fixed Referer are passed together with this URL.
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36");
        headers.put("Referer", "https://b2b.baidu.com/affview");
        ImageRequestClient.getInstance().setHeaders(url, headers);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // With a listener set, the new controller reuses the old one and reports through
        // controllerListener; callerContext is not passed on in this branch.
        if (onImageLoadListener != null) {
            ControllerBuilder controllerBuilder = ControllerFactory.newBuilder().setOldController(getController());
            controllerBuilder.setUri(uri);
            controllerBuilder.setControllerListener(controllerListener);
            setController(controllerBuilder.build());
        } else {
            super.setImageURI(uri, callerContext);
        }
    }

    /**
     * 设置是否需要请求头
     */
    public void setNeedHeader(boolean need) {
        // Only affects later setImageURI(String) calls.
        this.needHeader = need;
    }

    public void setOnImageLoadListener(ImageLoadListener listener) {
        // Set this before loading. A load started through setImageURI(Uri, Object) without a
        // listener attaches no controllerListener, so setting one afterwards gets no events from
        // that load.
        this.onImageLoadListener = listener;
    }
}
