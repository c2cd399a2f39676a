/*
 * Wraps a RefreashRecyclerView and a PageLoadingView in one frame to show a paged list fed by a
 * PageDataSource. loadPage records the page, chooses which loading indicator to show and asks the
 * data source for that page. handleResult turns a result into adapter items: it builds the adapter
 * on first use and appends or prepends after that. The adapter's data-change callback switches
 * between the empty state and the content. Paging state (currentPage, loadRequesting,
 * hasPendingLoad, maxListSize) is shared by loadMore, refreshData and loadPage.
 */
package com.baidu.crm.customui.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.AdapterListener;
import com.baidu.ailegal.CollectionUtils;
import com.baidu.ailegal.DataResult;
import com.baidu.ailegal.ListEventListener;
import com.baidu.ailegal.MaxSizeListener;
import com.baidu.ailegal.PageCallback;
import com.baidu.ailegal.PageDataSource;
import com.baidu.ailegal.PageLoadingConfig;
import com.baidu.ailegal.PageShowStateListener;
import com.baidu.ailegal.RefreshConfig;
import com.baidu.crm.customui.add.AddFrameLayout;
import com.baidu.crm.customui.loading.PageLoadingView;

import java.util.ArrayList;
import java.util.List;

public class PageRecycleView extends AddFrameLayout {

  private RefreashRecyclerView recycleView;
  private PageLoadingView loadingView;
  protected RecycleBaseAdapter adapter;
  private PageDataSource dataSource;

  private List<Object> dataList = new ArrayList<>();
  private OnClickListener onClickListener;

  private String emptyTitle, emptyImageRes;
  private boolean hasPendingLoad, appendToTop, controlByParent;
  private int currentPage;

  private MaxSizeListener maxSizeListener;
  /**
   * Default message passed to the loading view's empty state in showEmptyState.
   */
  private String emptyMessage = "\u8fd9\u91cc\u7a7a\u7a7a\u5982\u4e5f\u2026";

  /**
   * loadRequesting is set in loadPage and checked by loadMore so that a second page request is not
   * started while one is in flight.
   */
  private boolean nextPageEnabled = true, loadingEnabled = true, emptyEnabled = true, scrollTopOnSuccess = true, loadRequesting = false, hideInitLoading = false, onlyShowError = false;
  private AdapterListener adapterListener;

  public PageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public PageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private View createLoadingView(Context context) {
    loadingView = new PageLoadingView(context);
    loadingView.setOnErrorViewClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        reload();
        if (onClickListener != null) {
          onClickListener.onClick(view);
        }
      }
    });
    return loadingView;
  }

  private View createRecyclerView(Context context) {
    recycleView = new RefreashRecyclerView(context);
    recycleView.setLayoutManager(new LinearLayoutManager(context));
    recycleView.setEnableRefresh(false);
    recycleView.setEnableLoadMore(true);
    // Pull-to-refresh is off by default here; setEnableRefresh can turn it on.
    recycleView.setOnRefreshListener(() -> refreshData());
    // Tapping the error footer at the list's end retries the next page rather than reloading from
    // page 1.
    recycleView.setOnErrorClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        loadMore();
      }
    });

    recycleView.setOnLoadMoreListener(() -> loadMore());
    return recycleView;
  }

  /**
   * With appendToTop, a pull loads the next page without refreshing; for example, currentPage 3
   * loads page 4 with refresh=false. Otherwise it reloads page 1.
   */
  private void refreshData() {
    int page = 1;
    boolean refresh = true;
    if (appendToTop) {
      page = ++currentPage;
      refresh = false;
    }
    loadPage(page, refresh, true);
  }

  /**
   * 初始化recycleView,loadingView等view
   */
  protected void initViews(Context context) {
    // The list is added first and the loading view second, both filling the frame, so the loading
    // view comes after the list in child order.
    addChildInLayout(createRecyclerView(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    addChildInLayout(createLoadingView(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

  }

  /**
   * 返回recycleView
   */
  public RecyclerView getListView() {
    return recycleView;
  }

  public int getPageLoadingState() {
    return loadingView.getLoadingState();
  }

  public PageLoadingConfig getPageLoadingViewConfig() {
    return loadingView.getCopyConfig();
  }

  /**
   * 返回列表加载样式的配置
   */
  public RefreshConfig getViewLoadingConfig() {
    return recycleView.getCopyConfig();
  }

  /**
   * 根据page加载dataSource的数据
   */
  public void loadPage(int page, boolean refreash, boolean silentRefresh) {
    // Page 1 clears the pending flag. Later pages stop early once the adapter holds maxListSize
    // items; for example, with a limit of 50 and 50 items, loadPage(3) returns without changing
    // currentPage.
    if (page == 1) {
      //首页重置
      hasPendingLoad = false;
    } else {
      //判断是否已到达最大值
      if (maxListSize != 0 && adapter != null && adapter.getItemCount() >= maxListSize) {
        stopLoad(false, null);
        return;
      }
    }

    // currentPage is recorded before the data-source check, so the page number advances even when
    // there is nothing to load from.
    currentPage = page;
    if (null == dataSource) {
      recycleView.setVisibility(INVISIBLE);
      showEmptyState();
      stopLoad(false, null);
      return;
    }
    // First non-silent page: full-page loader, or the list's inline loader if hideInitLoading is
    // set. Later non-silent pages: list loader only. onlyShowError: full-page loader only if the
    // list is empty, has no adapter or is hidden. Silent loads just hide the load-more footer.
    if (page == 1 && loadingEnabled && !silentRefresh && !onlyShowError) {
      if (hideInitLoading) {
        loadingView.hide();
        recycleView.showLoading();
        setVisibility(VISIBLE);
      } else {
        loadingView.showLoading();
        recycleView.hideLoadMore();
        setVisibility(VISIBLE);
      }
    } else if (loadingEnabled && !silentRefresh && !onlyShowError) {
      recycleView.showLoading();
      setVisibility(VISIBLE);
    } else if (onlyShowError) {
      if (adapter == null || (adapter != null && adapter.getItemCount() == 0) || recycleView.getVisibility() != View.VISIBLE) {
        loadingView.showLoading();
        recycleView.hideLoadMore();
        setVisibility(VISIBLE);
      } else {
        recycleView.hideLoadMore();
      }
    } else {
      recycleView.hideLoadMore();

    }
    loadRequesting = true;
    dataSource.loadData(page, new PageCallback() {

    });
  }

  private void stopLoad(boolean enable, String load) {
  }

  /**
   * All three guards must pass. currentPage is incremented before the call, so from page 2 this
   * requests page 3.
   */
  public void loadMore() {
    if (nextPageEnabled && !hasPendingLoad && !loadRequesting) {
      loadPage(++currentPage, false, false);
    }
  }

  /**
   * 设置本地数据
   */
  public void setLocalData(DataResult result) {
    // A null result or an empty list is ignored; no empty state is shown.
    if (result == null) return;
    if (!CollectionUtils.isEmpty(result.getList())) {
      showContent();
      // Local data is handled as page 1, so any earlier dataList contents are cleared first.
      handleResult(result, 1, false);
    }
  }

  /**
   * 0 means no limit; both loadPage and handleResult skip the size check in that case.
   */
  private int maxListSize = 0;

  public void setMaxListSize(int maxListSize) {
    this.maxListSize = maxListSize;
  }

  /**
   * 根据result数据设置adapter
   */
  private void handleResult(DataResult result, int currentPage, boolean refreash) {
    // Page 1 replaces the previous data; later pages keep it.
    if (currentPage == 1) {
      dataList.clear();
    }
    // The first result fills dataList and builds the adapter from it. After that, results go
    // straight to the adapter.
    if (adapter == null) {
      dataList.addAll(result.getList());
      setupAdapter();
    } else {
      // With appendToTop and refreash both true, the items are inserted at position 0 and the list
      // may scroll back to the top. Otherwise they are appended.
      if (appendToTop && refreash) {
        adapter.insertItems(result.getList(), 0);
        if (scrollTopOnSuccess) {
          recycleView.setSelection(0);
        }
      } else {
        adapter.addItems(result.getList());
      }
    }
    // The listener is told the size whenever a result leaves the adapter at or above the limit,
    // not only the first time.
    if (maxListSize != 0 && adapter.getSize() >= maxListSize) {
      if (maxSizeListener != null) {
        maxSizeListener.onMax(adapter.getSize());
      }
    }


  }

  /**
   * 设置adapter
   */
  public void setupAdapter() {
    // The data source must be set before this runs, since the adapter comes from it.
    adapter = dataSource.createAdapter(dataList);
    if (null != adapter) {
      adapter.setAdapterListener(new AdapterListener() {
        @Override
        public void onItemBind(Object report, View view, int position) {
          if (adapterListener != null) {
            adapterListener.onItemBind(report, view, position);
          }
        }

        @Override
        public void onDataChanged(List<?> items) {
          // On every data change, an empty adapter shows the empty state and a non-empty one shows
          // the list. The caller's listener is informed afterwards.
          if (adapter.getSize() == 0) {
            showEmptyState();
          } else {
            showContent();
          }
          if (adapterListener != null) {
            adapterListener.onDataChanged(items);
          }
        }
      });
      recycleView.setAdapter(adapter);
    }
  }

  /**
   * 改变显示以及消失加载样式showEmptyState
   */
  public void showEmptyState() {
    // When empty display is disabled, the loading view is hidden, so nothing covers the list.
    if (emptyEnabled) {
      loadingView.showEmptyStateWithBtn(emptyTitle, emptyMessage, emptyImageRes);
    } else {
      loadingView.hide();
    }

  }

  /**
   * 改变显示以及消失加载样式showContent
   */
  public void showContent() {
    // With controlByParent, child visibility and the load footer are left alone, but this view
    // itself is still made visible.
    if (!controlByParent) {
      recycleView.setVisibility(VISIBLE);
      loadingView.hide();
      if (loadingEnabled) {
        recycleView.refreshLoadStyle();
      } else {
        recycleView.hideLoadMore();
      }
    }
    setVisibility(VISIBLE);
  }

  public void reload() {
    // Reload is page 1, refreshing and not silent, so it shows the loading indicator chosen in
    // loadPage.
    loadPage(1, true, false);
  }


  public void setAppendTop(boolean appendTop) {
    appendToTop = appendTop;
  }

  public void setControlByParent(boolean controlByParent) {
    this.controlByParent = controlByParent;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public void setCustomEmptyView(View customEmptyView) {
    loadingView.setCustomEmptyView(customEmptyView);
  }

  public void setCustomerRefreshLottieRes(String res) {
    if (recycleView != null) {
      recycleView.setLottieRes(res);
    }
  }

  public void setDefaultNotMoreMsg(String defaultNotMoreMsg) {
  }

  public void setEnableRefresh(boolean ebanble) {
    recycleView.setEnableRefresh(ebanble);
  }

  public void setFinishDuration(int duration) {
    if (recycleView != null) {
      recycleView.setFinishDuration(duration);
    }
  }


  public void setHidePageLoading(boolean hideInitLoading) {
    this.hideInitLoading = hideInitLoading;
  }

  public void setLoadingImg(int resId) {
    loadingView.setLoadingImg(resId);
  }

  /**
   * Disabling paging also hides the footer at once, not just on the next load.
   */
  public void setNextPage(boolean enable) {
    nextPageEnabled = enable;
    if (!enable) {
      recycleView.hideLoadMore();
    }
  }

  /**
   * When set, loadPage shows the full-page loader only for an empty or hidden list, whatever the
   * page number.
   */
  public void setNotFirstLoadButShowError(boolean onlyShowError) {
    this.onlyShowError = onlyShowError;
  }

  public void setOnErrorClickListener(OnClickListener listener) {
    this.onClickListener = listener;
  }

  public void setOnListAdapterListener(AdapterListener adapterListener) {
    this.adapterListener = adapterListener;
  }

  public void setOnListEventListener(ListEventListener ListEventListener) {
    if (recycleView == null)
      return;
    recycleView.setOnListEventListener(ListEventListener);
  }

  public void setOnMaxSizeListener(MaxSizeListener maxSizeListener) {
    this.maxSizeListener = maxSizeListener;
  }

  public void setPageListAdapter(PageDataSource pageDataSource) {
    dataSource = pageDataSource;
  }

  public void setPageLoadingViewBg(int colorRes) {
    loadingView.setBackgroundResource(colorRes);
  }

  public void setPageLoadingViewConfig(PageLoadingConfig config) {
    loadingView.setCurrentConfig(config);
  }

  public void setPageShowStateListener(PageShowStateListener pageShowStateListener) {
    loadingView.setOnPageShowStateListener(pageShowStateListener);
  }

  public void setPageSize(int pageSize) {
  }

  public void setScrollTopOnSuccess(boolean scrollTopOnSuccess) {
    this.scrollTopOnSuccess = scrollTopOnSuccess;
  }

  public void setShowAllLoad(boolean showAllLoad) {
  }

  public void setShowEmpty(boolean load) {
    emptyEnabled = load;
  }

  public void setShowError(boolean load) {

  }

  public void setShowLoading(boolean loadMore) {
    loadingEnabled = loadMore;
  }

  public void setViewLoadStyle(int style) {
    recycleView.setViewLoadStyle(style);
  }

  public void setViewLoadingConfig(RefreshConfig config) {
    recycleView.setCurrentConfig(config);
  }

}
