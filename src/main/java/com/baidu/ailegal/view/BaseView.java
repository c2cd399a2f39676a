/*
 * Serves as the base for custom FrameLayout views. Each of the three constructors calls
 * initAttributes and then initLayout, which inflates the subclass layout and then calls initViews.
 * These hooks run inside the superclass constructor, before the subclass's own field initializers
 * have run. Any value a subclass sets in a field initializer is therefore not yet visible in its
 * overrides.
 */
package com.baidu.ailegal.view;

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
        initLayout(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
        initLayout(context);
    }

    /**
     * A layout id of 0 skips inflation, but initViews is still called.
     */
    private void initLayout(Context context) {
        if(getLayoutId(context)!=0){
            if(shouldAddToParent()){
                // Inflating with attach=false still uses this view's layout params.
                // addViewInLayout then appends the child without requesting a new layout pass. The
                // other branch attaches during inflation.
                View view = LayoutInflater.from(context).inflate(getLayoutId(context), this, false);
                addViewInLayout(view,getChildCount(),view.getLayoutParams());
            } else {
                LayoutInflater.from(context).inflate(getLayoutId(context),this,true);
            }
        }
        initViews(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
        initLayout(context);
    }

    /**
     * 获取自定义属性，待子类实现
     */
    public void initAttributes(Context context, AttributeSet attrs) {}

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId(Context context);

    /**
     * 初始化视图
     */
    protected abstract void initViews(Context context);

    /**
     * Defaults to attaching through the inflater.
     */
    protected boolean shouldAddToParent(){
        return false;
    }
}
