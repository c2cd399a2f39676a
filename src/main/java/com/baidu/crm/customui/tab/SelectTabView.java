/*
 * A horizontal tab strip whose tab items go into a container that depends on the canScroll flag.
 * When scrolling is off, the container is this layout itself. When it is on, rebuildScrollView
 * places a new horizontally scrolling wrapper with its own inner row, and that row becomes the
 * container. Scroll events from the wrapper are passed on to an optional external listener. The
 * select listeners and the selected tab are only stored and returned.
 */
package com.baidu.crm.customui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.OnTabSelectListener;
import com.baidu.ailegal.OnTabSelectListener1;
import com.baidu.crm.customui.add.AddLinearLayout;

public class SelectTabView extends AddLinearLayout {
    /**
     * Never assigned in this class, so getSelectTab returns null.
     */
    private String selectTab;

    private HorizontalScrollView scrollView;

    /**
     * Tab Item容器
     */
    private AddLinearLayout tabContainer;

    /**
     * Called only while a scroll wrapper exists, and only on API 23 or later.
     */
    private View.OnScrollChangeListener onTabScrollChangeListener;

    private OnTabSelectListener onTabSelectListener;

    private OnTabSelectListener1 onTabSelectListener1;

    /**
     * Defaults to false, so construction always starts with tabContainer pointing at this layout.
     */
    private boolean canScroll;

    public SelectTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Because canScroll is still false here, this call only sets tabContainer to this and creates
     * no scroll view.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        rebuildScrollView();
    }

    @SuppressLint({"NewApi", "RtlHardcoded"})
    private void rebuildScrollView() {
        if (canScroll) {
            // Removing the old wrapper also throws away the previous inner container and any tabs
            // added to it. A fresh, empty container replaces it.
            if (scrollView != null) {
                removeView(scrollView);
            }
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // Full parent width with content height keeps the wrapper as a single horizontal band
            // inside this layout.
            LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addViewWithParams(scrollView, scrollViewLayoutParams);
            tabContainer = new AddLinearLayout(getContext());
            tabContainer.setOrientation(HORIZONTAL);
            // The container wraps its content width and may grow wider than the scroll view, which
            // is what makes horizontal scrolling possible.
            tabContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            scrollView.addView(tabContainer);
            // View.setOnScrollChangeListener only exists from API 23 (M). On older devices the
            // wrapper still scrolls but no scroll events are forwarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int
                            oldScrollY) {
                        // The field is read at scroll time, so a listener set after the rebuild
                        // still receives events without another rebuild.
                        if (onTabScrollChangeListener != null) {
                            onTabScrollChangeListener
                                    .onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                        }
                    }
                });
            }
        }
        else {
            if (scrollView != null) {
                removeView(scrollView);
            }
            // Dropping the wrapper reference lets a later switch back to scrolling skip the
            // removeView call.
            scrollView = null;
            // Tabs then go straight into this horizontal layout and do not scroll.
            tabContainer = this;
        }

    }
    public void setAutoWidth(boolean autoWidth) {
        // TODO: 暂时不使用
    }

    public OnTabSelectListener getOnTabSelectListener() {
        return onTabSelectListener;
    }

    public void setLineTop(boolean isTop) {
    }

    /**
     * Every call rebuilds, even when the value is unchanged. Calling setCanScroll(true) twice
     * therefore replaces the container and discards its tabs.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        rebuildScrollView();
    }

    public void setMaxNum(int maxNum) {
    }

    public void setOnTabScrollChangeListener(View.OnScrollChangeListener onTabScrollChangeListener) {
        this.onTabScrollChangeListener = onTabScrollChangeListener;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public void setOnTabSelectListener1(OnTabSelectListener1 onTabSelectListener1) {
        this.onTabSelectListener1 = onTabSelectListener1;
    }

    public void setSelectEnable(boolean selectEnable) {
    }

    public String getSelectTab() {
        return selectTab;
    }

    public OnTabSelectListener1 getOnTabSelectListener1() {
        return onTabSelectListener1;
    }


}
