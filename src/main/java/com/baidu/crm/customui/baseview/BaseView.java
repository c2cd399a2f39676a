/*
 * Base for FrameLayout views with a fixed construction order: initAttributes, then inflation of
 * getLayoutId's resource, then initViews. The one-argument constructor passes null attributes, so
 * initAttributes overrides receive null there. The hooks run from the base constructor, ahead of
 * subclass field initializers.
 */
package com.baidu.crm.customui.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseView extends FrameLayout {

    public BaseView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
        setup(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        setup(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        setup(context);
    }

    protected abstract int getLayoutId(Context context);

    protected boolean isAddMode() {
        return false;
    }

    private void setup(Context context) {
        // getLayoutId is evaluated up to twice per setup, once for this check and once for
        // inflating.
        if (getLayoutId(context) != 0) {
            if (isAddMode()) {
                View view = LayoutInflater.from(context).inflate(getLayoutId(context), this, false);
                // The inflated root is appended last, without the layout request that addView
                // would make.
                addViewInLayout(view, getChildCount(), view.getLayoutParams());
            } else {
                LayoutInflater.from(context).inflate(getLayoutId(context), this, true);
            }
        }
        initViews(context);
    }

    public void initAttributes(Context context, AttributeSet attrs) {

    }

    protected abstract void initViews(Context context);
}
