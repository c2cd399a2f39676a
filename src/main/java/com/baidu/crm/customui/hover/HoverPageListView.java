/*
 * Keeps section pin views stuck to the top of a scrolling PageListView. A PageAdapterProvider
 * supplies the header page, the section pages and page loading. updateAdapter stores them, puts
 * the top container into the list and, when binding, sums their view type counts before binding
 * the list. Each scroll change from the inner list goes to the outside listener. The same change
 * then shifts the hover view and moves pin views between their holders and the sticky layout by
 * comparing window positions.
 */
package com.baidu.crm.customui.hover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.PageListAdapterCallback;
import com.baidu.ailegal.PageAdapter;
import com.baidu.ailegal.ListPageAdapter;
import com.baidu.ailegal.PageItem;
import com.baidu.ailegal.PageHolder;
import com.baidu.ailegal.ListEventListener;
import com.baidu.ailegal.ResourceId;
import com.baidu.ailegal.PageAdapterProvider;
import com.baidu.ailegal.PageCallback;
import com.baidu.crm.customui.add.AddFrameLayout;
import com.baidu.crm.customui.add.AddLinearLayout;
import com.baidu.crm.customui.baseview.BaseView;
import com.baidu.crm.customui.listview.page.PageListView;

import java.util.ArrayList;
import java.util.List;

public class HoverPageListView extends BaseView {

    private PageListView pageListView;
    private LinearLayout headerLayout;
    private AddLinearLayout topHoverLayout;
    private AddLinearLayout bottomHoverLayout;
    /**
     * Its tag holds a height as an Integer. moveHoverView slides it up by at most that height, and
     * updateAdapter reserves that height with a spacer in the top container.
     */
    private View hoverView;
    private AddFrameLayout stickyLayout;
    private PageAdapterProvider pageAdapterProvider;
    private ListPageAdapter adapter;
    private PageHolder headerPage;
    /**
     * createAdapter reads this value, so it must already hold the recomputed count when the list
     * creates its adapter.
     */
    private int viewTypeCount = 1 + 1;// 默认的item类型数，绑定数据时重新计算

    private List<PageHolder> pages;
    private ListEventListener listEventListener;

    public HoverPageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HoverPageListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(Context context) {
        return ResourceLayout.hover_page_list_view;
    }

    @Override
    protected void initViews(final Context context) {
        this.pageListView = findViewById(ResourceId.page_list_view);
        headerLayout = findViewById(ResourceId.header_layout);
        final AddFrameLayout scrollView = findViewById(ResourceId.scroll_layout);
        stickyLayout = findViewById(ResourceId.sticky_layout);
        headerLayout.setVisibility(GONE);
        // Each event goes to the listener from setOnListEventListener, if one is set; scroll
        // changes also drive the hover and pin views.
        pageListView.setOnListEventListener(new ListEventListener() {
            @Override
            public void onRefresh() {
                if (listEventListener != null) {
                    listEventListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (listEventListener != null) {
                    listEventListener.onLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
                if (listEventListener != null) {
                    listEventListener.onScrollStateChanged(scrollState);
                }
            }

            @Override
            public void onScroll(int first, int visible) {
                if (listEventListener != null) {
                    listEventListener.onScroll(first, visible);
                }
            }

            @Override
            public void onScrollChanged(int first, int visible, int vTop) {
                if (listEventListener != null) {
                    listEventListener.onScrollChanged(first, visible, vTop);
                }
                // A zero vTop leaves both the hover view and the pin views untouched, since
                // moveHoverView ignores zero as well.
                moveHoverView(vTop);
                if (vTop != 0) {
                    updateHoverViews();
                }
            }

            @Override
            public void onLoadFinish() {
                if (listEventListener != null) {
                    listEventListener.onLoadFinish();
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
                if (listEventListener != null) {
                    listEventListener.onTouch(event);
                }
            }
        });
        pageListView.setPageListAdapter(new PageListAdapterCallback<PageItem>() {
            @Override
            public void loadPage(int position, PageCallback callback) {
                if (pageAdapterProvider != null) {
                    pageAdapterProvider.loadPage(position, callback);
                }
            }

            @Override
            public PageAdapter<PageItem> createAdapter(List<PageItem> pageItems) {
                // The adapter is kept so that updateHoverViews can skip its work while the list
                // has no items.
                adapter = new ListPageAdapter(getContext(), pageItems);
                adapter.setViewTypeCount(viewTypeCount);
                return adapter;
            }
        });
    }

    public PageListView getPageListView() {
        return pageListView;
    }

    /**
     * Shifts the top margin by minus vTop and clamps it between minus the tagged height and 0.
     * With a tag of 120 and a margin of -50: vTop 30 gives -80; vTop 200 gives -250, clamped to
     * -120; vTop -100 gives 50, clamped to 0.
     */
    private void moveHoverView(int vTop) {
        if (hoverView != null && vTop != 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hoverView.getLayoutParams();
            int move = params.topMargin - vTop;
            int maxV = (Integer) hoverView.getTag() * -1;
            if (move < maxV) {
                move = maxV;
            } else if (move > 0) {
                move = 0;
            }
            params.topMargin = move;
            if (hoverView instanceof HoverBindView) {
                ((HoverBindView) hoverView).onHoverMove(move);
            }
            hoverView.requestLayout();
        }
    }

    /**
     * The container is created on the first call and takes that call's height as its list layout
     * height; later heights size only the child.
     */
    public void addTopView(View navi, int height, int index) {
        if (topHoverLayout == null) {
            topHoverLayout = new AddLinearLayout(getContext());
            topHoverLayout.setOrientation(LinearLayout.VERTICAL);
            topHoverLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        topHoverLayout.addChild(navi, layoutParams, index);
    }

    /**
     * For each non-empty page's pin view, then the header's, decides whether it sits in the sticky
     * layout or in its holder. The test is the holder's window y minus the sticky layout's window
     * y. Returns early when there is no header page or the adapter is empty.
     */
    private void updateHoverViews() {
        if (headerPage == null || adapter.getCount() == 0) {
            return;
        }
        int[] stickyLocation = new int[2];
        stickyLayout.getLocationInWindow(stickyLocation);
        List<View> showView = new ArrayList<>();
        if (pages != null) {
            for (PageHolder page : pages) {
                if (page.getAdapter().getCount() > 0) {
                    showView.add(page.getPinView());
                }
            }
        }
        if (headerPage != null && headerPage.getAdapter().getCount() > 0) {
            showView.add(headerPage.getPinView());
        }
        for (int i = 0; i < showView.size(); i++) {
            View pinView = showView.get(i);
            int[] location = new int[2];
            // The hover_holder tag is the holder the pin normally lives in; pins without that tag
            // are skipped.
            Object o = pinView.getTag(ResourceId.hover_holder);
            if (o != null) {
                ViewGroup holderView = (ViewGroup) o;
                holderView.getLocationInWindow(location);
                // The holder is at or above the window top, so a pin already in the sticky layout
                // stays there at margin 0.
                if (location[1] <= 0) {// 滚到列表外了，禁止添加
                    if (pinView.getParent() == stickyLayout) {
                        FrameLayout.LayoutParams layoutParams
                                = (FrameLayout.LayoutParams) pinView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        pinView.requestLayout();
                    }
                    continue;
                }
                // Example: sticky layout at window y 200, holder at 260 and an 80 px pin give top
                // 60. That is within the pin height, so the pin is pinned with margin 60. At 400,
                // top is 200 and a pinned view goes back to its holder.
                int top = location[1] - stickyLocation[1];
                if (top <= pinView.getMeasuredHeight()) {
                    if (pinView.getParent() != stickyLayout) {
                        // A view can have only one parent, so the pin must leave its holder before
                        // it is added here.
                        if (pinView.getParent() != null) {
                            ((ViewGroup) pinView.getParent()).removeView(pinView);
                        }
                        stickyLayout.addChild(pinView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    FrameLayout.LayoutParams layoutParams
                            = (FrameLayout.LayoutParams) pinView.getLayoutParams();
                    if (top <= 0) {
                        layoutParams.topMargin = 0;
                    } else {
                        layoutParams.topMargin = top;
                    }
                    pinView.requestLayout();
                } else if (pinView.getParent() == stickyLayout) {
                    // The pin goes back only when the holder's own tag points to this pin.
                    if (holderView.getTag(ResourceId.hover_holder) == pinView) {
                        stickyLayout.removeView(pinView);
                        holderView.addView(pinView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    /**
     * With bindData true the provider must return a header page, because its adapter is read
     * without a check.
     */
    public void updateAdapter(PageAdapterProvider provider, boolean bindData) {
        this.pageAdapterProvider = provider;
        // A blank spacer as tall as the hover view goes first in the top container.
        if (hoverView != null) {
            int height = (int) hoverView.getTag();
            addTopView(new View(getContext()), height, 0);
        }
        if (topHoverLayout != null) {
            pageListView.addListHeaderView(topHoverLayout);
        }
        if (bottomHoverLayout != null) {
            pageListView.removeFooterView(bottomHoverLayout);
        }
        if (bindData) {
            PageHolder header = provider.getHeaderPage(null);
            List<PageHolder> pages = provider.getPages();
            // Kept for updateHoverViews, which pins their views.
            this.headerPage = header;
            this.pages = pages;
            // Example: a header with 2 types and pages with 3 and 1 give 2 + 3 + 1 + 1 = 7. This
            // is set before bindAdapter runs.
            viewTypeCount = header.getAdapter().getViewTypeCount();
            if (pages != null) {
                for (PageHolder page : pages) {
                    viewTypeCount += page.getAdapter().getViewTypeCount();
                }
            }
            viewTypeCount++;
            pageListView.bindAdapter();
        }
    }

    public void setOnListEventListener(ListEventListener listEventListener) {
        this.listEventListener = listEventListener;
    }

    public void setPageAdapter(PageAdapterProvider provider) {
        updateAdapter(provider, false);
    }
}
