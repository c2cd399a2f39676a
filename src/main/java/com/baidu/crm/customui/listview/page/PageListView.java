/*
 * Paged list with pull-to-refresh. A ScrollListView and a PageLoadingView sit stacked in a
 * FrameLayout, which becomes the content of this SmartRefreshLayout. Pull-refresh, scrolling to
 * the end, and clicks on either error view all lead to loadPage. loadPage checks the size limit,
 * switches the full-page loader or the loading-more footer, sets the loading flag and asks the
 * PageListAdapterCallback for the page. applyPageData places results: the first batch builds the
 * adapter through bindAdapter, and later batches are appended or inserted at the top. currentPage,
 * loading, noMore and hasNextPage are shared by these paths, and setPageListAdapter must be called
 * before any load, or only the empty state is shown.
 */
package com.baidu.crm.customui.listview.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.RefreshListener;
import com.baidu.ailegal.PageListAdapterCallback;
import com.baidu.ailegal.DataResult;
import com.baidu.ailegal.RefreshConfig;
import com.baidu.ailegal.PageAdapter;
import com.baidu.ailegal.RefreshLayout;
import com.baidu.ailegal.CollectionUtils;
import com.baidu.ailegal.AdapterListener;
import com.baidu.ailegal.ListEventListener;
import com.baidu.ailegal.MaxSizeListener;
import com.baidu.ailegal.PageCallback;
import com.baidu.ailegal.PageShowStateListener;
import com.baidu.ailegal.PageLoadingConfig;
import com.baidu.crm.customui.layout.SmartRefreshLayout;
import com.baidu.crm.customui.layout.header.CustomerRefreshFooter;
import com.baidu.crm.customui.layout.header.CustomerRefreshHead;
import com.baidu.crm.customui.listview.ScrollListView;
import com.baidu.crm.customui.loading.PageLoadingView;
import com.baidu.b2b.ailegal.R;

import java.util.ArrayList;
import java.util.List;

public class PageListView extends SmartRefreshLayout {
    /**
     * Null until bindAdapter builds it from the first data; several branches test for null to tell
     * a first load from a later one.
     */
    protected PageAdapter contentAdapter;

    /**
     * Handed to createAdapter when the adapter is first built; it is cleared on page 1, but later
     * batches go to the adapter through appendData or insertData.
     */
    private List<Object> dataList = new ArrayList<>();
    private ScrollListView listView;
    private PageLoadingView pageLoadingView;
    /**
     * Last requested page: loadPage sets it, loadNextPage and the appendTop refresh add one to it,
     * and setCurrentPage overrides it.
     */
    private int currentPage;
    private String emptyHint = "这里空空如也…";
    private String emptyMessage;
    private String emptyButtonText;
    /**
     * Set through setNextPage; while false, loadNextPage does nothing.
     */
    private boolean hasNextPage = true;
    /**
     * Reset to false by every page-1 load and checked by loadNextPage.
     */
    private boolean noMore;
    /**
     * Changes what pull-to-refresh does: it loads the following page instead of page 1, and cached
     * results are inserted at the top.
     */
    private boolean appendTop;
    private boolean scrollTopOnSuccess = true;
    private boolean scrollCurOnSuccess = false;
    /**
     * Set true just before requestPage; while it is true loadNextPage refuses to start another
     * request, so repeated scroll-to-end events do not stack requests.
     */
    private boolean loading = false;
    private boolean showLoading = true;
    private boolean showEmpty = true;
    private boolean hidePageLoading = false;
    private boolean controlByParent;
    /**
     * Changes which loader loadPage shows: the full-page loader only when the list is empty or
     * hidden, and otherwise no footer.
     */
    private boolean notFirstLoadButShowError = false;

    private PageListAdapterCallback pageAdapter;
    /**
     * 0 means no limit; otherwise pages after the first are refused once the adapter holds this
     * many rows.
     */
    private int maxListSize = 0;

    private AdapterListener adapterListener;
    private MaxSizeListener maxSizeListener;
    private OnClickListener errorClickListener;

    /**
     * Kept so setCustomerRefreshLottieRes and setFinishDuration can reach the header after
     * construction.
     */
    private CustomerRefreshHead refreshHead;

    public PageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initRefreshLayout() {
        w(false);
        v(false);

        refreshHead = new CustomerRefreshHead(getContext(), null, 0);
        D(refreshHead);
        B(new CustomerRefreshFooter(getContext(), null, 0));

        y(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With appendTop, a pull on page 3 requests page 4; otherwise it reloads page 1.
                // Both pass isRetry true, so loadPage shows neither the full-page loader nor the
                // loading-more footer unless notFirstLoadButShowError is set.
                if (appendTop) {
                    currentPage += 1;
                    loadPage(currentPage, false, true);
                } else {
                    loadPage(1, true, true);
                }
            }
        });
    }

    private void onScrolledToEnd() {
        loadNextPage();
    }

    /**
     * Before an adapter exists, rows go into dataList and bindAdapter wraps them; once it exists,
     * rows go straight into the adapter.
     */
    private void applyPageData(DataResult result, int page, boolean isFromCache) {
        if (page == 1) {
            dataList.clear();
        }

        if (contentAdapter == null) {
            dataList.addAll(result.getList());
            bindAdapter();
        } else {
            // 头插的情况。
            if (appendTop && isFromCache) {
                // Top insertion needs both appendTop and isFromCache; setLocalData passes false,
                // so local data always takes the append branch.
                contentAdapter.insertData(result.getList(), 0);
                if (scrollTopOnSuccess) {
                    listView.setSelection(0);
                }
            } else {
                int scrollPos = 0;
                int scrollOffset = 0;
                // Saves the first visible position and its pixel offset, for example position 12
                // with top -40, so setSelectionFromTop(12, -40) can restore the view after the
                // append.
                if (scrollCurOnSuccess && listView.getChildCount() > 0) {
                    scrollPos = listView.getFirstVisiblePosition();
                    View firstChild = listView.getChildAt(0);
                    scrollOffset = firstChild != null ? firstChild.getTop() : 0;
                }

                contentAdapter.appendData(result.getList());
                if (scrollCurOnSuccess && contentAdapter.getCount() > 0) {
                    // The position is restored only if it still exists in the adapter.
                    if (scrollPos < contentAdapter.getCount()) {
                        final int finalScrollPos = scrollPos;
                        final int finalScrollOffset = scrollOffset;
                        // The restore waits for the next pre-draw so it applies after the list has
                        // laid out the new rows. The listener removes itself so it runs once, and
                        // returning false cancels that one frame so the old position is never
                        // drawn.
                        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                                try {
                                    listView.setSelectionFromTop(finalScrollPos, finalScrollOffset);
                                } catch (Exception ignored) {
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }

        // Fires on every batch while the count is at or above the limit, not only when it is
        // crossed; with a limit of 50 and 60 rows it reports 60.
        if (maxListSize != 0 && contentAdapter != null && contentAdapter.getCount() >= maxListSize && maxSizeListener != null) {
            maxSizeListener.onMaxSize(contentAdapter.getCount());
        }
    }

    public void removeFooterView(View footerView) {
        if (listView == null) {
            return;
        }
        listView.removeFooter(footerView);
    }

    public void addListHeaderView(View view) {
        if (listView == null) {
            return;
        }
        listView.addHeaderView(view);
    }

    /**
     * Runs from the constructor. pageLoadingView is added after listView, so it is drawn over the
     * list inside the shared FrameLayout.
     */
    protected void initViews(Context context) {
        initRefreshLayout();

        FrameLayout contentLayout = new FrameLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = new ScrollListView(context);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
        listView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reaching the end of the list asks for the next page, subject to the hasNextPage, noMore
        // and loading checks in loadNextPage.
        listView.setListScrollListener(this::onScrolledToEnd);
        listView.setOnErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        contentLayout.addView(listView);

        pageLoadingView = new PageLoadingView(context);
        pageLoadingView.setLayoutParams(
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An error-page click reloads from page 1 first and only then forwards to the caller's
        // listener.
        pageLoadingView.setOnErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
                if (errorClickListener != null) {
                    errorClickListener.onClick(view);
                }
            }
        });

        contentLayout.addView(pageLoadingView);

        z(contentLayout);
    }

    /**
     * Page 1 clears noMore. Later pages are refused with stopLoading once maxListSize rows are
     * held; in that case currentPage is left unchanged here.
     */
    public void loadPage(final int page, final boolean isRefresh, final boolean isRetry) {
        if (page == 1) {
            noMore = false;
        } else if (maxListSize != 0) {
            if (contentAdapter != null && contentAdapter.getCount() >= maxListSize) {
                stopLoading(false, null);
                return;
            }
        }

        currentPage = page;

        // With no page adapter the list is made INVISIBLE, so it keeps its layout space, and the
        // empty state is shown instead.
        if (pageAdapter == null) {
            listView.setVisibility(View.INVISIBLE);
            showEmptyState();
            stopLoading(false, null);
            return;
        }

        // Indicator choice. A normal first load shows the full-page loader, or the footer when
        // hidePageLoading is set. A later normal load shows the footer. With
        // notFirstLoadButShowError, the full loader appears only for an empty or hidden list.
        // Retries hide the footer.
        if (page == 1 && showLoading && !isRetry && !notFirstLoadButShowError) {
            if (hidePageLoading) {
                pageLoadingView.hide();
                listView.showLoadingMore();
                setVisibility(View.VISIBLE);
            } else {
                pageLoadingView.showLoading();
                listView.hideLoadingMore();
                setVisibility(View.VISIBLE);
            }
        } else if (showLoading && !isRetry && !notFirstLoadButShowError) {
            listView.showLoadingMore();
            setVisibility(View.VISIBLE);
        } else if (notFirstLoadButShowError) {
            if (contentAdapter == null || contentAdapter.getCount() == 0 || listView.getVisibility() != View.VISIBLE) {
                pageLoadingView.showLoading();
                listView.hideLoadingMore();
                setVisibility(View.VISIBLE);
            } else {
                listView.hideLoadingMore();
            }
        } else {
            listView.hideLoadingMore();
        }
        // Set before the request goes out, so scroll events during the request are ignored by
        // loadNextPage.
        loading = true;

        pageAdapter.requestPage(page, new PageCallback() {
        });


    }

    public void setPageSize(int pageSize) {

    }

    public void setShowError(boolean showError) {

    }

    private void stopLoading(boolean success, String message) {

    }

    /**
     * Example: with currentPage 2 and no load running, currentPage becomes 3 and page 3 is
     * requested as a normal, non-retry load.
     */
    public void loadNextPage() {
        if (hasNextPage) {
            if (!noMore && !loading) {
                currentPage += 1;
                loadPage(currentPage, false, false);
            }
        }
    }

    public void setShowAllLoad(boolean showAllLoad) {
    }

    public void setDefaultNotMoreMsg(String msg) {
    }

    /**
     * Expects setPageListAdapter to have been called. The wrapper listener switches between the
     * empty state and the content on every data change before forwarding to the caller's listener.
     */
    public void bindAdapter() {
        contentAdapter = pageAdapter.createAdapter(dataList);
        if (contentAdapter != null) {
            contentAdapter.setAdapterListener(new AdapterListener() {
                @Override
                public void onItemClick(Object data, View v, int position) {
                    if (adapterListener != null) {
                        adapterListener.onItemClick(data, v, position);
                    }
                }

                @Override
                public void onDataChanged(List<?> data) {
                    if (contentAdapter.getCount() == 0) {
                        showEmptyState();
                    } else {
                        showContent();
                    }
                    if (adapterListener != null) {
                        adapterListener.onDataChanged(data);
                    }
                }
            });

            listView.setAdapter(contentAdapter);
        }
    }

    /**
     * With showEmpty false the loading view is simply hidden, leaving the list as it is.
     */
    public void showEmptyState() {
        if (showEmpty) {
            pageLoadingView.showEmptyStateWithBtn(emptyMessage, emptyHint, emptyButtonText);
        } else {
            pageLoadingView.hide();
        }
    }

    /**
     * With controlByParent set, the list and loader are left untouched and only this view is made
     * visible.
     */
    public void showContent() {
        if (!controlByParent) {
            listView.setVisibility(View.VISIBLE);
            pageLoadingView.hide();
            if (showLoading) {
                listView.resetLoadingMore();
            } else {
                listView.hideLoadingMore();
            }
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Passes isRetry false so the first-page loader rules in loadPage apply.
     */
    public void reload() {
        loadPage(1, true, false);
    }

    public ScrollListView getListView() {
        return listView;
    }

    /**
     * Codes come from PageLoadingView: 1 loading, 2 error, 3 anything else.
     */
    public int getPageLoadingState() {
        return pageLoadingView.getLoadingState();
    }

    public PageLoadingConfig getPageLoadingViewConfig() {
        return pageLoadingView.getCopyConfig();
    }

    public RefreshConfig getViewLoadingConfig() {
        return listView.getCopyConfig();
    }

    public void setAppendTop(boolean appendTop) {
        this.appendTop = appendTop;
    }

    public void setControlByParent(boolean controlByParent) {
        this.controlByParent = controlByParent;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setCustomEmptyView(View customEmptyView) {
        pageLoadingView.setCustomEmptyView(customEmptyView);
    }

    public void setCustomerRefreshLottieRes(String lottieJsonPath) {
        if (refreshHead != null) {
            refreshHead.setLottieRes(lottieJsonPath);
        }
    }

    public void setFinishDuration(int finishDuration) {
        if (refreshHead != null) {
            refreshHead.setFinishDuration(finishDuration);
        }
    }

    public void setHidePageLoading(boolean hidePageLoading) {
        this.hidePageLoading = hidePageLoading;
    }

    public void setLoadingImg(int imgRes) {
        pageLoadingView.setLoadingImg(imgRes);
    }

    /**
     * A null result or empty list is ignored. Otherwise it is applied as page 1, which clears
     * dataList and appends the rows.
     */
    public void setLocalData(DataResult result) {
        if (result == null) {
            return;
        }
        if (CollectionUtils.isEmpty(result.getList())) {
            return;
        }
        showContent();
        applyPageData(result, 1, false);
    }

    public void setMaxListSize(int maxListSize) {
        this.maxListSize = maxListSize;
    }

    /**
     * Turning paging off also hides the loading-more footer straight away.
     */
    public void setNextPage(boolean next) {
        hasNextPage = next;
        if (!hasNextPage) {
            listView.hideLoadingMore();
        }
    }

    public void setNotFirstLoadButShowError(boolean notFirstLoadButShowError) {
        this.notFirstLoadButShowError = notFirstLoadButShowError;
    }

    public void setOnErrorClickListener(OnClickListener errorClickListener) {
        this.errorClickListener = errorClickListener;
    }

    public void setOnListAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setOnListEventListener(ListEventListener onListEventListener) {
        if (listView == null) {
            return;
        }
        listView.setOnListEventListener(onListEventListener);
    }

    public void setOnMaxSizeListener(MaxSizeListener maxSizeListener) {
        this.maxSizeListener = maxSizeListener;
    }

    public void setPageListAdapter(PageListAdapterCallback pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    public void setPageLoadingViewBg(int bgRes) {
        pageLoadingView.setBackgroundResource(bgRes);
    }

    public void setPageLoadingViewConfig(PageLoadingConfig config) {
        pageLoadingView.setCurrentConfig(config);
    }

    public void setPageShowStateListener(PageShowStateListener pageShowStateListener) {
        pageLoadingView.setOnPageShowStateListener(pageShowStateListener);
    }

    public void setScrollCurOnSuccess(boolean scrollCurOnSuccess) {
        this.scrollCurOnSuccess = scrollCurOnSuccess;
    }

    public void setScrollTopOnSuccess(boolean scrollTopOnSuccess) {
        this.scrollTopOnSuccess = scrollTopOnSuccess;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setViewLoadStyle(int style) {
        listView.setViewLoadStyle(style);
    }

    public void setViewLoadingConfig(RefreshConfig config) {
        listView.setCurrentConfig(config);
    }
}
