/*
 * A ScrollView that clamps the height it is measured with. A spec larger than maxHeight is cut to
 * maxHeight, and one smaller than minHeight is raised to minHeight. The original measure mode is
 * kept, and a bound of zero turns that limit off.
 */
package com.baidu.crm.customui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.baidu.ailegal.DensityUtils;

/**
 * @description: 最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;
    private int minHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: maxHeight 600 and an incoming size of 1000 give a spec of 600. When the max
        // rule applies, minHeight is not checked.
        if (maxHeight > 0 && maxHeight < curHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        } else if (minHeight > 0 && curHeight < minHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 不能小于minHeight
     */
    public void setMinHeight(int minHeight) {
        // Taken as raw pixels, unlike setMaxHeight, which converts from dp.
        this.minHeight = minHeight;
    }

    public void setMaxHeight(int maxHeight) {
        // Converted from dp, e.g. 200 dp at density 3 becomes 600 px.
        this.maxHeight = DensityUtils.dp2px(getContext(), maxHeight);
    }
}
