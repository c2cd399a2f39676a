/*
 * A template for layout-based state views. create inflates the subclass's layout, hides it and
 * lets the subclass find its views. show makes the view visible and then asks the subclass to
 * refill it; hide and dismiss both only hide it. Because it is both the empty and the error
 * provider, each interface's setters map onto one abstract icon, custom view and click hook.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A state view of a PageLoadingView made from a layout: the subclass names the layout, finds its
 * views and fills them each time the state is shown.
 */
public abstract class BaseHolder implements EmptyProvider, ErrorProvider {

    protected Context context;

    protected View rootView;

    public abstract int getLayoutId(Map<String, Object> options);

    public abstract void bindViews(View root, Map<String, Object> options);

    public abstract void updateContent(String dataType, Map<String, Object> data);

    public abstract void addCustomView(View customView);

    public abstract void setIcon(int drawableId, int width, int height);

    public abstract void setClickListener(View.OnClickListener listener);

    @Override
    public void create(Context context, Map<String, Object> options) {
        this.context = context;
        // Inflated with no parent, so the layout params set next are the ones the container uses;
        // create must run before getView, show or hide, since they all use rootView.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(options), null);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setVisibility(View.GONE);
        bindViews(rootView, options);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void show(int type, String dataType, Map<String, Object> data) {
        rootView.setVisibility(View.VISIBLE);
        updateContent(dataType, data);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        hide();
    }

    @Override
    public void setEmptyResources(int imgRes, int titleRes, int btnRes) {
        // Only the image goes through, with width and height 0; titleRes and btnRes are ignored.
        setIcon(imgRes, 0, 0);
    }

    @Override
    public void setCustomView(View view) {
        addCustomView(view);
    }

    @Override
    public void setOnBtnClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    /**
     * The retry click and the empty state's button click both go to the same setClickListener.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }
}
