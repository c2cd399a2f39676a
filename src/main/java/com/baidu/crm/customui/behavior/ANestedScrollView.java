/*
 * A NestedScrollView that hands its own ListEventListener to a PageListView taking part in nested
 * scrolling. The listener is created once per instance and registered again on every pre-scroll
 * pass; each of its callbacks first tests the EmptyBase field for null.
 */
package com.baidu.crm.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.baidu.ailegal.EmptyBase;
import com.baidu.ailegal.ListEventListener;
import com.baidu.crm.customui.listview.page.PageListView;

public class ANestedScrollView extends androidx.core.widget.NestedScrollView {

    private EmptyBase scrollListener;

    public void setOnCusScrollChangeListener(EmptyBase scrollListener) {
    }


    public ANestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ANestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holding one listener instance means repeated registration always passes the same object.
     */
    private ListEventListener listEventListener = new ListEventListener() {
        @Override
        public void onScrollChanged(int scrollState) {
            if (null != scrollListener) {

            }
        }

        @Override
        public void onLoadMore() {
            if (null != scrollListener) {

            }
        }
    };

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // super runs first, so the usual nested pre-scroll handling and the consumed array are
        // unaffected by the registration.
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // The target is the nested-scrolling descendant, so this matches only when a PageListView
        // itself drives the scroll.
        if (target instanceof PageListView) {
            ((PageListView) (target)).setOnListEventListener(listEventListener);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);

        boolean isList = target instanceof PageListView;
    }
}
