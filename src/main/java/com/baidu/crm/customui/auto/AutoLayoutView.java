/*
 * Lays out its visible children in wrapping rows, left to right. onMeasure measures each child at
 * natural size, picks its row and stores the resulting rectangle as a LayoutBounds in the child's
 * tag; onLayout then only applies those rectangles. Children whose autoItemVisible tag is not 1,
 * and children past maxLines rows, get zero-size bounds. Item and row gaps come from
 * AutoViewConfig.
 */
package com.baidu.crm.customui.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.AdapterBinder;
import com.baidu.ailegal.AutoViewConfig;
import com.baidu.ailegal.ResourceId;
import com.baidu.ailegal.TagParser;
import com.baidu.ailegal.ValueHolder;
import com.baidu.crm.customui.baseview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AutoLayoutView extends BaseView {
    private List<View> childViews = new ArrayList<>();
    private int maxLines;
    private AutoViewConfig autoViewConfig;

    public AutoLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The base constructor has already called initViews once; this second call replaces that
        // config with another fresh AutoViewConfig.
        initViews(context);
    }

    public AutoLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected int getLayoutId(Context context) {
        return 0;
    }

    public void setAdapter(ValueHolder extraUriAdapter) {
        removeAllViews();
        childViews.clear();
        AdapterBinder adapter = new AdapterBinder(this);
        throw null;
    }

    private void setViewData(boolean visibleNow) {
        setVisibility(GONE);
    }

    @Override
    protected void initViews(Context context) {
        autoViewConfig = new AutoViewConfig();
    }

    public AutoViewConfig getAutoViewConfig() {
        return autoViewConfig;
    }

    public void setAutoViewConfig(AutoViewConfig autoViewConfig) {
        // Null falls back to a default so onMeasure can read the spacing values without null
        // checks.
        this.autoViewConfig = null == autoViewConfig ? new AutoViewConfig() : autoViewConfig;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    private class LayoutBounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    private void setChildBounds(View child, LayoutBounds layoutBounds, int l, int t, int r, int b) {
        layoutBounds.left = l;
        layoutBounds.top = t;
        layoutBounds.right = r;
        layoutBounds.bottom = b;
        // Storing bounds in the default tag overwrites any tag the child carried; onLayout casts
        // that tag back to LayoutBounds.
        child.setTag(layoutBounds);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutBounds layoutBounds = (LayoutBounds) child.getTag();
            if (null != layoutBounds) {
                child.layout(layoutBounds.left, layoutBounds.top, layoutBounds.right, layoutBounds.bottom);
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int nMaxWidth = MeasureSpec.getSize(widthMeasureSpec);

        int nChildCount = getChildCount();

        int left = 0, paddingLeft = getPaddingLeft();

        int paddingRight = getPaddingRight();

        // For example 300 wide with 10 padding per side leaves 280 for items, and right then
        // becomes 290, the rightmost x an item may reach.
        int effectiveW = nMaxWidth - (paddingLeft + paddingRight);

        int right = effectiveW + paddingLeft;

        int top = 0, paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int childT = paddingTop;
        // Height of the tallest child placed in the current row.
        int rowH = 0;
        int nLine = 1;
        boolean breakLayout = false;

        for (int i = 0; i < nChildCount; i++) {
            View child = getChildAt(i);
            if (1 != TagParser.toInt(child.getTag(ResourceId.autoItemVisible))) {
                setChildBounds(child, new LayoutBounds(), 0, 0, 0, 0);
                continue;
            }
            child.setVisibility(VISIBLE);
            // A 0 spec means UNSPECIFIED, so the child reports its natural size whatever this
            // view's width.
            child.measure(0, 0);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            if (null != child.getLayoutParams()) {
                // A fixed pixel height in the layout params wins if larger; MATCH_PARENT and
                // WRAP_CONTENT are negative and never win.
                childH = Math.max(childH, child.getLayoutParams().height);
            }
            LayoutBounds layoutBounds = new LayoutBounds();
            int childL = 0 == left ? paddingLeft : (left + autoViewConfig.horizontalSpacing);
            left = childL + childW;

            // Wrap only when the item overflows and is not already first in its row, so one
            // over-wide item never produces an empty row. With right 290 and spacing 8, a 150-wide
            // item after another 150-wide one starts at 168 and ends at 318, so it moves to x 10.
            if (left > right && childL != paddingLeft) {
                nLine++;
                // A maxLines of 0 means no row limit.
                if (0 != maxLines && nLine > maxLines) {
                    breakLayout = true;
                } else {
                    childL = paddingLeft;
                    left = Math.min(paddingLeft + childW, right);
                    if (childW > effectiveW && null != child.getLayoutParams()) {
                        child.getLayoutParams().width = effectiveW;
                    }
                    // The next row starts below the tallest item of the previous row plus
                    // verticalSpacing.
                    childT += rowH + autoViewConfig.verticalSpacing;
                    rowH = 0;
                }
            } else {
                if (childL == paddingLeft) {
                    left = left > right ? right : left;
                    if (childW > effectiveW && null != child.getLayoutParams()) {
                        child.getLayoutParams().width = effectiveW;
                    }
                }
            }
            if (breakLayout) {
                // lines beyond maxLines are hidden by zero bounds
                setChildBounds(child, layoutBounds, 0, 0, 0, 0);
                // breakLayout stays true from here on, so every later visible child is hidden too;
                // resetting left only sends the next one down the first-in-row path.
                left = 0;
            } else {
                // top tracks the lowest bottom edge so far, and already includes paddingTop
                // through childT.
                top = Math.max(top, childT + childH);
                rowH = Math.max(rowH, childH);
                setChildBounds(child, layoutBounds, childL, childT, left, childT + childH);
            }
        }
        setMeasuredDimension(widthMeasureSpec, top + paddingBottom);
    }
}
