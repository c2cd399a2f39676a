/*
 * A LinearLayout that keeps an OnDragCompeteListener and a TabHost.OnTabChangeListener for callers
 * to store and read back, along with the tag of the current fragment. The two listeners are
 * written only by their setters and read only by their getters, and the class never invokes either
 * one.
 */
package com.baidu.crm.customui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.OnDragCompeteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：导航栏
 */
public class MainTabView extends LinearLayout {

    /**
     * Null until setOnDragCompeteListener is called, so callers of the getter must handle null.
     */
    private OnDragCompeteListener onDragCompeteListener;

    /**
     * Held only for retrieval. Setting it does not attach it to any TabHost, and nothing in this
     * class calls it.
     */
    private TabHost.OnTabChangeListener onTabChangeListener;

    private List<View> tabViewList = new ArrayList<>();

    /**
     * Starts as an empty string and is never reassigned here, so getCurrentFragmentTag returns a
     * non-null value.
     */
    private String currentFragmentTag = "";

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    public OnDragCompeteListener getOnDragCompeteListener() {
        return onDragCompeteListener;
    }

    public TabHost.OnTabChangeListener getOnTabChangeListener() {
        return onTabChangeListener;
    }

    public void setOnDragCompeteListener(OnDragCompeteListener onDragCompeteListener) {
        this.onDragCompeteListener = onDragCompeteListener;
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

}
