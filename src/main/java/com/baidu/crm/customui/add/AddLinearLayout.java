/*
 * Lets callers append children through addViewInLayout, which adds a child without requesting a
 * layout pass, so several can be added before one layout.
 */
package com.baidu.crm.customui.add;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A LinearLayout whose callers add children in layout, then lay out once (see AddFrameLayout).
 */
public class AddLinearLayout extends LinearLayout {

    public AddLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addChildView(View child, ViewGroup.LayoutParams params) {
        // Appends at the end, at index getChildCount(), and passes back addViewInLayout's result.
        return super.addViewInLayout(child, getChildCount(), params);
    }
}
