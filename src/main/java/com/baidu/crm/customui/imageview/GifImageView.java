package com.baidu.crm.customui.imageview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.ailegal.ei;
import com.baidu.ailegal.PipelineDraweeControllerBuilder;
import com.baidu.ailegal.Fresco;
import com.baidu.ailegal.ImageDecodeOptions;
import com.baidu.ailegal.BaseControllerListener;
import com.baidu.ailegal.ImageRequest;
import com.baidu.ailegal.ImageRequestBuilder;
import com.baidu.ailegal.ImageInfo;

public class GifImageView extends AImageView {

    /**
     * The flag is set by loadGifResource and checked when the animation becomes available.
     */
    private boolean autoPlay;
    private Animatable animatable;
    /**
     * This is never reset, so after one startAnimation call every later load starts playing.
     */
    private boolean startRequested;

    public GifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    BaseControllerListener<ImageInfo> animationListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void d(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            animatable = anim;
            if (anim != null) {
                try {
                    if (autoPlay || startRequested) {
                        anim.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void loadGifResource(int resId, boolean autoPlay) {
        this.autoPlay = autoPlay;
        // The URI is resolved in this app's package.
        Uri uri = Uri.parse("res://" + getContext().getPackageName() + "/" + resId);
        ImageDecodeOptions configBuilder = ImageDecodeOptions.b().o(
                new ei()
        ).a();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.t(uri);
        requestBuilder.x(configBuilder);
        ImageRequest request = requestBuilder.a();
        PipelineDraweeControllerBuilder builder = Fresco
                .g();
        builder.C(request);
        builder.z(true);
        builder.B(animationListener);
        setController(builder.a());
    }

    /**
     * If the animation is not loaded yet, the request is remembered and the listener starts it on
     * arrival.
     */
    public void startAnimation() {

        startRequested = true;
        if (animatable != null) {
            try {
                animatable.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Before the animation is loaded, this does nothing. It also does not cancel a pending start
     * request.
     */
    public void stopAnimation() {
        if (animatable == null)
            return;
        try {
            animatable.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
