/*
 * A horizontal tab bar whose child views act as tabs, kept index-aligned with an internal list of
 * tag and fragment entries. setCurrentTabViewPage moves the selected state to one child, moves an
 * attached ViewPager to the same page, and then reports the entry through TabChangeListener.
 * setViewPager attaches the pager only when it already has an adapter, and registers this bar as
 * its page-change listener.
 */
package com.baidu.crm.customui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabBarViewPage extends LinearLayout implements ViewPager.OnPageChangeListener {
    public TabBarViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Entries are read by the same index as the child views, and the size of this list bounds
     * which indices are accepted.
     */
    private final ArrayList<PageEntry> tabs = new ArrayList<>();

    private TabChangeListener tabChangeListener;

    private ViewPager viewPager;

    /**
     * -1 means nothing is selected yet, so the first request for index 0 is not rejected as a
     * repeat.
     */
    private int currentIndex = -1;

    public void setCurrentTabViewPage(int index) {
        // Indices out of range and repeats of the current index are ignored without any callback.
        // With an empty tabs list, every index is rejected.
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        currentIndex = index;
        // Exactly the child at index is marked selected. For example, with three children and
        // index 1, children 0 and 2 are cleared.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
        }
        // The pager is optional. Without one, only the bar's selected state and the listener are
        // updated.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (tabChangeListener != null) {
            PageEntry pageEntry = tabs.get(index);
            tabChangeListener.onTabSelected(index, pageEntry.tag, pageEntry.fragment);
        }
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Throws IllegalStateException when the pager is null or has no adapter, so setAdapter must be
     * called on the pager first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not " +
                    "be NULL !");
        }
        this.viewPager = viewPager;
        // Removing the listener before adding it stops repeated calls from registering this bar
        // twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    public interface TabChangeListener {
        void onTabSelected(int index, String tag, Fragment fragment);
    }

    /**
     * Pairs a tab's tag with its fragment, and is passed to onTabSelected for the chosen index.
     */
    private static final class PageEntry {
        private String tag;
        private Fragment fragment;
    }


}
