/*
 * Loads an animated drawable resource and controls its playback. loadGifResource builds a request
 * decoded by ei. The listener keeps the Animatable once the final image is set. It starts the
 * Animatable if autoPlay was passed or startAnimation was already called. Before that point,
 * startAnimation only records the request and stopAnimation does nothing.
 */
package com.baidu.crm.customui.imageview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.ailegal.ei;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.image.ImageInfo;

public class GifImageView extends AImageView {

    private boolean autoPlay;
    private Animatable animatable;
    private boolean startRequested;

    public GifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This listener replaces AImageView's controllerListener for these loads, so a load listener
     * set on the view gets no callbacks from them.
     */
    BaseControllerListener<ImageInfo> animationListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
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
        Uri uri = Uri.parse("res://" + getContext().getPackageName() + "/" + resId);
        ImageDecodeOptions configBuilder = ImageDecodeOptions.newBuilder().setCustomImageDecoder(
                new ei()
        ).build();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setImageDecodeOptions(configBuilder);
        ImageRequest request = requestBuilder.build();
        PipelineDraweeControllerBuilder builder = Fresco
                .newDraweeControllerBuilder();
        builder.setImageRequest(request);
        builder.setAutoPlayAnimations(true);
        builder.setControllerListener(animationListener);
        setController(builder.build());
    }

    public void startAnimation() {

        // The flag is set before the check, so a call made during loading still starts the
        // animation when it arrives. It is never cleared, so later loads start as well.
        startRequested = true;
        if (animatable != null) {
            try {
                animatable.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void stopAnimation() {
        // Before the first image arrives there is nothing to stop.
        if (animatable == null)
            return;
        try {
            animatable.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
