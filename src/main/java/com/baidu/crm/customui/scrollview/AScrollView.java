/*
 * A ScrollView that tracks whether the viewport sits at the top, near the bottom (within
 * bottomThreshold px of the child's end) or in between, and reports each arrival at an edge once
 * to a SmartScrollListener. On every scroll, onScrollChanged updates the edge flags and canNotify.
 * It then shows or hides the back-to-top image and stores lastScrollY. It calls notifyScrollEdge
 * last, so the callback sees the flags for the current position.
 */
package com.baidu.crm.customui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.baidu.ailegal.AnimType;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.SmartScrollListener;
import com.baidu.ailegal.ViewAnimator;

public class AScrollView extends ScrollView {
    private SmartScrollListener smartScrollListener;
    private boolean atTop = true, atBottom = false;
    //上下边缘只触发一次
    private boolean canNotify = true;
    //距底部阈值
    private int bottomThreshold;
    //显示回顶浮标阈值
    private int showThreshold;
    //是否显示回顶浮标
    private boolean buttonShown;
    /**
     * Holds the viewport-bottom value from the previous scroll callback, not the raw scroll
     * offset; a larger old value means the user is scrolling up.
     */
    private int lastScrollY;
    private ImageView backToTopView;

    public AScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThreshold(context);
    }

    public AScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThreshold(context);
    }

    private void initThreshold(Context context) {
        // Example: a 1920 px screen gives 2880 px; it is compared with the viewport bottom, so the
        // image can appear after about half a screen of real scrolling.
        showThreshold = DensityUtils.getScreenHeight(context) * 3 / 2;
    }

    /**
     * Top is checked before bottom. canNotify is cleared after an edge even when no listener is
     * set, so a listener attached while already at an edge hears nothing until the edge is left
     * and reached again.
     */
    private void notifyScrollEdge() {
        if (!canNotify) {
            return;
        }
        if (atTop) {
            if (smartScrollListener != null) {
                smartScrollListener.onTopReached();
            }
            canNotify = false;
        } else if (atBottom) {
            if (smartScrollListener != null) {
                smartScrollListener.onBottomReached();
            }
            canNotify = false;
        }
    }

    public int getBottomThreshold() {
        return bottomThreshold;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        //可视区域底部的Y值
        final int scrollY = getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom();
        if (getScrollY() == 0) {
            // Arriving straight from the other edge re-arms canNotify too.
            canNotify = canNotify || atBottom;
            atTop = true;
            atBottom = false;
        } else if (scrollY >= getChildAt(0).getHeight() - bottomThreshold) {
            canNotify = canNotify || atTop;
            atBottom = true;
            atTop = false;
        } else {
            atTop = false;
            atBottom = false;
            // The middle region, or the other edge, re-arms canNotify, so each top or bottom
            // callback fires once per arrival at that edge.
            canNotify = true;
        }

        //处理回顶标显影
        if (scrollY > showThreshold && lastScrollY > scrollY) {
            if (!buttonShown && backToTopView != null) {
                backToTopView.setVisibility(View.VISIBLE);
                ViewAnimator.animate(backToTopView, AnimType.SHOW);
            }
            buttonShown = true;
        } else {
            if (buttonShown && backToTopView != null) {
                backToTopView.setVisibility(View.INVISIBLE);
                ViewAnimator.animate(backToTopView, AnimType.HIDE);
            }
            buttonShown = false;
        }

        lastScrollY = scrollY;
        notifyScrollEdge();
    }

    /**
     * 设置距底部触发回调距离
     *
     * @param bottomThreshold 距底部触发回调距离,单位px
     */
    public void setBottomThreshold(int bottomThreshold) {
        // Pixels, not dp; it is read on the next scroll event, not applied to the current
        // position.
        this.bottomThreshold = bottomThreshold;
    }

    public void setOnSmartScrollChangedListener(SmartScrollListener listener) {
        this.smartScrollListener = listener;
    }
}
