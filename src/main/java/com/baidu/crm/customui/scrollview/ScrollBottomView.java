/*
 * A frame that moves the children declared inside it into an inflated template that holds an
 * AScrollView, a content LinearLayout and a loading view. Setup is posted, so it runs after
 * construction. At that point the existing children are detached, the template is inflated into
 * this frame, and the children are re-added to the content layout in their original order. The
 * scroll view is then given a 60 dp bottom threshold and any listener stored before setup.
 */
package com.baidu.crm.customui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.ResourceId;
import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.SmartScrollListener;
import com.baidu.crm.customui.loading.ViewLoading;

import java.util.ArrayList;
import java.util.List;

public class ScrollBottomView extends FrameLayout {

    private SmartScrollListener smartScrollListener;

    private LinearLayout contentLayout;
    private AScrollView scrollView;
    private ViewLoading loadingView;

    public ScrollBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAfterLayout(context);
    }

    private void addViews(LinearLayout layout, List<View> children) {
        int index = 0;
        for (View child : children) {
            layout.addView(child, index++);
        }
    }

    public ScrollBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAfterLayout(context);
    }


    private void initAfterLayout(final Context context) {
        // Deferring until the message queue runs lets children added after construction be
        // collected. Until then scrollView is null.
        post(new Runnable() {
            @Override
            public void run() {

                inflateAndBind(context);

            }
        });
    }

    private void applyConfig() {
        scrollView.setBottomThreshold(DensityUtils.dp2px(getContext(), 60.0F));
        scrollView.setOnSmartScrollChangedListener(smartScrollListener);
    }

    private void inflateAndBind(final Context context) {
        List<View> children = detachChildren();
        LayoutInflater.from(context).inflate(
                ResourceLayout.layout_scroll_bottom_view, this, true);
        contentLayout = (LinearLayout) findViewById(ResourceId.scroll_content_layout);
        scrollView = (AScrollView) findViewById(ResourceId.scroll_view);
        loadingView = (ViewLoading) findViewById(ResourceId.loading_view);
        loadingView.startLoading();
        // The children are added after inflation so they land inside contentLayout rather than
        // beside the template in this frame.
        addViews(contentLayout, children);
        applyConfig();
    }

    /**
     * All children are gathered before removeAllViews, because removing one at a time would shift
     * the indices being read.
     */
    private List<View> detachChildren() {
        List<View> children = new ArrayList<>();

        if (getChildCount() == 0) {
            return children;
        }

        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }

        removeAllViews();
        return children;
    }

    /**
     * Before setup the listener is kept and later passed on by applyConfig. After setup it goes
     * straight to the scroll view and the stored field is left unchanged.
     */
    public void setOnSmartScrollChangedListener(SmartScrollListener listener) {
        //如果绑定时机在视图初始化前
        if (scrollView != null) {
            scrollView.setOnSmartScrollChangedListener(listener);
        } else {
            this.smartScrollListener = listener;
        }
    }
}
