/*
 * An AppBarLayout behavior that puts its own OverScroller into an inherited private field by
 * reflection, so it can see and stop the fling. During nested pre-scroll it aborts that fling when
 * a touch scroll arrives, and ends a non-touch nested scroll of the target once the offset is
 * zero.
 */
package com.baidu.crm.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class CusAppBarBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    public CusAppBarBehavior() {
        super();
    }

    public CusAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor creates the scroller; with the no-arg constructor it stays null,
        // which the null check in onNestedPreScroll covers.
        initScroller(context);
    }

    private void initScroller(Context context) {
        if (null != scroller) {
            return;
        }

        scroller = new OverScroller(context);
        try {
            // Walks three superclasses up from the runtime class; any failure is swallowed,
            // leaving a scroller the parent never uses.
            Field scrollField = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
            scrollField.setAccessible(true);
            scrollField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy,
                                  int[] consumed, int type) {
        if ((null != scroller) && !scroller.isFinished() && (type == ViewCompat.TYPE_TOUCH)) {
            scroller.abortAnimation();
        }
        if ((type == ViewCompat.TYPE_NON_TOUCH) && (0 == getTopAndBottomOffset())) {
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
    }
}
