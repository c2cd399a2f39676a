/*
 * A FrameLayout that can append children without the layout request that addView makes, and that
 * shows every incoming touch event to an optional external listener before normal dispatch.
 */
package com.baidu.crm.customui.add;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AddFrameLayout extends FrameLayout {

    public AddFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inserts at index getChildCount(), so the child always goes last; addViewInLayout skips
     * requestLayout, and the boolean reports whether the child was added.
     */
    public boolean addChildInLayout(View child, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, getChildCount(), params);
    }

    private View.OnTouchListener onCustomerTouchListener;

    public void setOnCustomerTouchListener(View.OnTouchListener onCustomerTouchListener) {
        this.onCustomerTouchListener = onCustomerTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != onCustomerTouchListener) {
            // The listener's return value is ignored, so it can observe events but never consume
            // them.
            onCustomerTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
