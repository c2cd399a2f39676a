/*
 * A horizontal LinearLayout that holds two tab-select listeners and a selected-tab string for
 * callers to read back. The listeners are only stored and returned, and the selected tab is never
 * assigned, so getSelectTab returns null.
 */
package com.baidu.crm.customui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.OnTabSelectListener;
import com.baidu.ailegal.OnTabSelectListener1;

public class TabView extends LinearLayout {
    private String selectTab;

    private OnTabSelectListener onTabSelectListener;

    private OnTabSelectListener1 onTabSelectListener1;

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Forces horizontal orientation no matter what the XML attributes say, because it runs after
     * the super constructor has applied them.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setSelectEnable(boolean selectEnable) {
    }

    public void setTextSize(int sp) {
    }

    public OnTabSelectListener getOnTabSelectListener() {
        return onTabSelectListener;
    }

    /**
     * Only stores the listener. Nothing in this class invokes it, and passing null clears it.
     */
    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public OnTabSelectListener1 getOnTabSelectListener1() {
        return onTabSelectListener1;
    }

    public void setOnTabSelectListener1(OnTabSelectListener1 onTabSelectListener1) {
        this.onTabSelectListener1 = onTabSelectListener1;
    }

    public String getSelectTab() {
        return selectTab;
    }
}
