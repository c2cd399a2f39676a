/*
 * Builds its loading view in code: a full-size frame, hidden at first, that holds one centred
 * indicator. The indicator starts as a ProgressBar and can be swapped for a caller's view or an
 * image. show reveals both the frame and the indicator, and the loading config can move the
 * indicator to the top with a margin. create must run before any other method, since they all use
 * rootView or indicator.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * The default loading state: a spinning indicator in the middle, or the image or view set in its
 * place.
 */
public class DefaultLoadingProvider implements LoadingProvider {

    private FrameLayout rootView;

    private View indicator;

    @Override
    public void create(Context context, Map<String, Object> options) {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setVisibility(View.GONE);
        setIndicator(new ProgressBar(context));
        applyLoadingConfig((PageLoadingConfig) options.get("KEY_LOADING_CONFIG_P"));
    }

    /**
     * Removes the previous indicator first, so the frame holds only one; the new one gets fresh
     * centred wrap-content params.
     */
    private void setIndicator(View view) {
        if (indicator != null) {
            rootView.removeView(indicator);
        }
        indicator = view;
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void show(int type, Map<String, Object> options) {
        rootView.setVisibility(View.VISIBLE);
        setAnimating(true);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingView(View view, int imgRes) {
        // A view takes precedence over imgRes; with a null view and imgRes 0, the current
        // indicator stays.
        if (view != null) {
            setIndicator(view);
        } else if (imgRes != 0) {
            ImageView image = new ImageView(rootView.getContext());
            image.setImageResource(imgRes);
            setIndicator(image);
        }
    }

    public void setAnimating(boolean animating) {
        // Only toggles visibility; INVISIBLE keeps the indicator in its place in the layout while
        // hidden.
        indicator.setVisibility(animating ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The indicator sits topMargin below the top when the config sets one.
     */
    public void applyLoadingConfig(PageLoadingConfig config) {
        // -1 means no margin, so the indicator stays centred; for example, topMargin 120 puts it
        // horizontally centred 120 px below the top. Only the current indicator changes, so one
        // set later by setLoadingView gets centred params again.
        if (config == null || config.topMargin == -1) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = config.topMargin;
        indicator.setLayoutParams(params);
    }
}
