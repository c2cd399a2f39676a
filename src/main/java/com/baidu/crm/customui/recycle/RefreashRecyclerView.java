/*
 * A RecyclerView that wraps any adapter it is given so that the list always has a header row at
 * position 0 and a footer row at the end, and uses those rows for pull-to-refresh and load-more.
 * dispatchTouchEvent follows a vertical drag while the header row is on screen and moves the
 * header by changing its container's top padding. On release it either collapses the header or
 * animates it to padding 0, after which dispatchRefresh calls the refresh listener. Load-more
 * starts from onScrollChanged when the footer row is the last attached child and the loading view
 * is visible. The refreshing flag and refreshStatus keep new pulls and load-more triggers out
 * until finishRefresh is called, and every scroll change also feeds reportListPosition.
 */
package com.baidu.crm.customui.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.DisplayUtil;
import com.baidu.ailegal.LoadFailLayoutConfig;
import com.baidu.ailegal.OnCheckPullDownListener;
import com.baidu.ailegal.OnListEventListener;
import com.baidu.ailegal.RefreshState;
import com.baidu.crm.customui.add.AddLinearLayout;
import com.baidu.crm.customui.layout.header.CustomerRefreshHead;
import com.baidu.crm.customui.loading.ViewLoading;

/**
 * 支持下拉刷新、上拉加载更多及列表滚动监听的RecyclerView
 */
public class RefreashRecyclerView extends BARecyclerView {
    /**
     * 是否启用下拉刷新
     */
    private boolean enableRefresh;
    /**
     * 是否启用加载更多
     */
    private boolean enableLoadMore;

    /**
     * 滚动首个Postion
     */
    private int lastFirstPosition;
    /**
     * 滚动第一个可见view顶部
     */
    private int lastChildTop;
    /**
     * 滚动第一个可见view高度
     */
    private int lastChildHeight;
    /**
     * down坐标
     */
    private float downX = -1;
    /**
     * Pairs with downX; -1 on both means no anchor has been taken yet for the current gesture.
     */
    private float downY = -1;
    /**
     * down坐标偏移量
     */
    private float deltaX, deltaY;
    /**
     * 下移方向是否正在移动
     */
    private boolean pulling;
    /**
     * 正在刷新或加载更多
     */
    private boolean refreshing;

    /**
     * 滑动方向
     */
    private int scrollDirection = DIRECTION_NONE;
    /**
     * 方向 0 未知 1 水平 2 垂直
     */
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_VERTICAL = 2;
    private OnLoadMoreListener loadMoreListener;
    private OnCheckPullDownListener checkPullDownListener;
    private OnRefreshListener refreshListener;
    private OnPullDownListener pullDownListener;
    private OnListEventListener listEventListener;
    /**
     * 开始回退的top值
     */
    private int startPadding;
    /**
     * 回退到目标top值
     */
    private int targetPadding;
    /**
     * 偏移量
     */
    private float pullStartOffset;
    /**
     * 头部容器
     */
    private AddLinearLayout headerContainer;
    /**
     * 尾部容器
     */
    private AddLinearLayout footerContainer;
    /**
     * 头部高度
     */
    private int headerHeight;
    /**
     * 自定义下拉刷新
     */
    private CustomerRefreshHead refreshHead;

    /**
     * INIT allows a load-more, REFRESH is set by a downward pull and kept through the refresh, and
     * LOADDATA is set during a load-more; finishRefresh returns it to INIT.
     */
    private int refreshStatus = REFRESH_STATUS_INIT;
    /**
     * 初始化状态
     */
    private static final int REFRESH_STATUS_INIT = 0;
    /**
     * 刷新状态
     */
    private static final int REFRESH_STATUS_REFRESH = 1;
    /**
     * 加载更多状态
     */
    private static final int REFRESH_STATUS_LOADDATA = 2;
    /**
     * 加载布局
     */
    private ViewLoading loadingView;

    /**
     * -1 lets updateLoadStyle choose by whether the list is empty; 1, 2 and any other value select
     * fixed styles.
     */
    private int loadStyle = -1;
    /**
     * 下拉刷新状态
     */
    private RefreshState refreshState = RefreshState.None;

    /**
     * Created by setAdapter around the caller's adapter; updateLoadStyle and onScrollChanged read
     * item counts through it.
     */
    private WrapperAdapter wrapperAdapter;
    /**
     * 重置动画
     */
    private Animation resetAnimation;
    /**
     * 重置动画中
     */
    private boolean animating;

    /**
     * header列表头部
     */
    private static final int TYPE_HEADER_VIEW = -1;
    /**
     * footer列表底部
     */
    private static final int TYPE_FOOTER_VIEW = -2;

    /**
     * Chains to the three-argument constructor, which creates the header, footer and reset
     * animation; the header height is only known after the first onLayout.
     */
    public RefreashRecyclerView(Context context) {
        this(context, null);
        initViews();
    }

    /**
     * Calls super before initViews because the containers are built from getContext().
     */
    public RefreashRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RefreashRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initViews();
    }

    /**
     * 阻尼效果，距离越大阻力越大
     */
    private int dampDistance(double distance, double minValue) {
        // Damps overscroll by dividing the distance by its number of decimal digits: 100 gives
        // 100/(2+1)=33 and 1000 gives 1000/4=250, so each extra pixel pulled moves the header
        // less.
        return (int) (distance / (Math.log10(Math.abs(distance)) + 1));
    }

    /**
     * Presents the caller's adapter with one header row at position 0 and one footer row at the
     * last position, so wrapped position n appears at n+1; those two rows hold the single shared
     * headerContainer and footerContainer views.
     */
    private class WrapperAdapter extends RecyclerView.Adapter {
        private Adapter wrappedAdapter;

        public WrapperAdapter(Adapter adapter) {
            wrappedAdapter = adapter;
            // Relays each change from the wrapped adapter with positions shifted by one for the
            // header row, e.g. an insert at wrapped 0 becomes an insert at 1, so the header at 0
            // is left alone.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are reported one item at a time; the header shifts positions by one.
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        /**
         * The type is chosen by position, not by data: 0 is the header and getItemCount()-1 the
         * footer. With an empty wrapped adapter the count is 2, so positions 0 and 1 are header
         * and footer and the wrapped adapter is never asked.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER_VIEW;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER_VIEW;
            }
            return wrappedAdapter.getItemViewType(position - 1);
        }

        public Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }


        @Override
        public int getItemCount() {
            // Two more than the wrapped count; onScrollChanged reads a value above 2 as at least
            // one real item.
            return wrappedAdapter.getItemCount() + 2;
        }

        /**
         * Header and footer holders are built around the same two container views each time, so
         * the container gets full-width, wrap-content params here; all other types are created by
         * the wrapped adapter.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (viewType == TYPE_FOOTER_VIEW) {
                footerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(footerContainer);
            } else if (viewType == TYPE_HEADER_VIEW) {
                headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new HeaderViewHolder(headerContainer);
            } else {
                holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and footer need no binding because their content is managed directly through
            // the containers; real rows are bound at position-1 to undo the header shift.
            if (type != TYPE_HEADER_VIEW && type != TYPE_FOOTER_VIEW) {
                wrappedAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        /**
         * 上拉加载布局
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Reports the first visible position, the visible count and how far the list moved since the
     * previous call, measured against the first attached child's top and height saved by that
     * call. Same row gives lastTop-top, e.g. -10 to -40 is 30. One row forward adds the rest of
     * the old row: lastTop -30, lastHeight 100 and new top -20 give -30+20+100=90. One row back is
     * negative: lastTop -10, new top -60 and height 100 give -(10-60+100)=-50.
     */
    private void reportListPosition() {
        if (listEventListener != null) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int count = linearLayoutManager.findLastVisibleItemPosition() - firstPosition + 1;
                View childFirst = getChildAt(0);
                int top = 0;
                int height = 0;
                if (childFirst != null) {
                    top = childFirst.getTop();
                    height = childFirst.getMeasuredHeight();
                }
                int offset = 0;
                if (firstPosition == lastFirstPosition) {
                    offset = lastChildTop - top;
                } else if (firstPosition > lastFirstPosition) {
                    offset = (lastChildTop + Math.abs(top)) + lastChildHeight;
                } else {
                    offset = (Math.abs(lastChildTop) + top + height) * -1;
                }
                // 滚动列表中，第一个可见item的位置
                listEventListener.onFirstVisibleItemChanged(firstPosition);
                // 滚动列表中，可见item的个数
                listEventListener.onVisibleItemsChanged(firstPosition, count);
                // 滚动列表中，滚动的偏移距离
                listEventListener.onScrollOffset(firstPosition, count, offset);
                // Saved after the callbacks so the next call measures from this frame.
                lastFirstPosition = firstPosition;
                lastChildTop = top;
                lastChildHeight = height;
            }
        }
    }

    /**
     * 分发刷新请求
     */
    private void dispatchRefresh() {
        // Refresh fires only once the header is fully expanded (padding 0), so a collapse that
        // ends at -headerHeight never triggers onRefresh. refreshing then blocks further pulls
        // until finishRefresh.
        if (refreshListener != null && headerContainer.getPaddingTop() == 0) {
            // Set before onRefresh, so a listener that calls finishRefresh synchronously leaves
            // refreshing false afterwards.
            refreshing = true;
            refreshListener.onRefresh();
        }
    }

    /**
     * Builds the header and footer rows: refreshHead is the header's first child, and the footer
     * holds only loadingView, which stays hidden until setEnableLoadMore(true).
     */
    private void initViews() {
        headerContainer = new AddLinearLayout(this.getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer = new AddLinearLayout(this.getContext());
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setGravity(Gravity.CENTER);
        refreshHead = new CustomerRefreshHead(this.getContext());
        addHeaderView(refreshHead);
        loadingView = new ViewLoading(this.getContext());
        loadingView.setVisibility(GONE);
        loadingView.showLoading();
        footerContainer.addChild(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        initResetAnimation();
    }

    /**
     * The animation works only as a timer: applyTransformation leaves t untouched and moves the
     * header's top padding linearly from startPadding to targetPadding, e.g. -120 to 0 is at -60
     * when the time is 0.5.
     */
    private void initResetAnimation() {
        resetAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float padding = startPadding - (startPadding - targetPadding) * interpolatedTime;
                headerContainer.setPadding(0, (int) padding, 0, 0);
            }
        };
        resetAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dispatchRefresh runs before animating is cleared, so a refresh started here sets
                // refreshing while touch handling is still blocked and no pull can begin in
                // between.
                onResetFinished();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 重置结束
     */
    private void onResetFinished() {
        // Every header move ends here; whether it leads to onRefresh depends only on the padding
        // check in dispatchRefresh.
        dispatchRefresh();
    }

    /**
     * 重置TouchEvent
     */
    private void resetTouch() {
        // ACTION_DOWN never records an anchor, so after this the next ACTION_MOVE takes its own
        // point as the anchor.
        downX = -1;
        downY = -1;
        scrollDirection = DIRECTION_NONE;
        pulling = false;
    }


    /**
     * 设置Padding-Top
     *
     * @param padding
     */
    private void setHeaderPadding(int padding) {
        // Returns quietly when the container has not been created yet.
        if (headerContainer == null) {
            return;
        }
        headerContainer.setPadding(0, padding, 0, 0);
    }

    /**
     * 设置Padding-Top，可选动画过渡
     *
     * @param padding
     */
    private void animateHeaderTo(int padding, boolean isAnimate) {
        // Both paths end in dispatchRefresh, either directly or through onAnimationEnd, so any
        // move that lands on padding 0 starts a refresh.
        if (isAnimate) {
            startPadding = headerContainer.getPaddingTop();
            targetPadding = padding;
            // With no change there is no animation and onAnimationEnd never runs, so the reset
            // is finished here: a header already fully shown dispatches its refresh.
            if (targetPadding == startPadding) {
                onResetFinished();
                return;
            }
            // The duration is proportional to the distance over the header height, capped at 200
            // ms: a 150 px header moved 75 px gives 75*200/150=100 ms. While headerHeight is still
            // 0 the divisor is 200, so a 300 px move gives 300 and is capped.
            long duration = 0;
            // 按头部高度计算动画时长，最长200毫秒
            if (headerHeight > 0) {
                long min = headerHeight;
                duration = Math.abs(targetPadding - startPadding) * 200L / min;
            } else {
                long min = 200;
                duration = Math.abs(targetPadding - startPadding) * 200L / min;
            }
            resetAnimation.setDuration(Math.min(duration, 200));
            // animating=true makes dispatchTouchEvent skip pull handling until onAnimationEnd
            // clears it.
            setAnimation(resetAnimation);
            startAnimation(resetAnimation);
            animating = true;
        } else {
            setHeaderPadding(padding);
            dispatchRefresh();
        }
    }

    /**
     * Notifies refreshHead only when the state really changes, and passes null and None as the
     * first two arguments on every call.
     */
    private void setRefreshState(RefreshState state) {
        if (this.refreshState != state) {
            this.refreshState = state;
            refreshHead.onStateChanged(null, RefreshState.None, state);
        }
    }

    /**
     * 监听下滑
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN clears the previous gesture's anchor, direction and pulling flag before
        // anything below reads them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            resetTouch();
        }
        // Without a check listener the list always counts as pullable. This flag gates only
        // direction detection, so an already locked vertical drag goes on either way.
        boolean isPullTop = checkPullDownListener == null ? true : checkPullDownListener.canPullDown();
        if (listEventListener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (listEventListener != null) {
                    listEventListener.onTouchDown();
                }
            }
            listEventListener.onTouchEvent(ev);
        }
        // 处理下拉刷新的逻辑
        if ((headerContainer == getChildAt(0) && !animating && enableRefresh && !refreshing)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    float curY = ev.getY();
                    // The first MOVE of a gesture, or the first MOVE after a vertical lock,
                    // becomes the anchor, so its deltas start at 0.
                    if (downX == -1) {
                        downX = curX;
                        downY = curY;
                    }
                    deltaX = curX - downX;
                    deltaY = curY - downY;
                    // 校验滑动方向
                    if (isPullTop) {
                        // 如果之前为DIRECTION_NONE，则判断移动方向
                        if (scrollDirection == DIRECTION_NONE) {
                            // A direction locks once one axis leads the other by more than 10 px,
                            // e.g. dy 25 with dx 5 locks vertical; a smaller lead leaves the
                            // direction open for the next MOVE.
                            boolean yAccess = Math.abs(deltaY) - Math.abs(deltaX) > 10 ? true : false;
                            boolean xAccess = Math.abs(deltaX) - Math.abs(deltaY) > 10 ? true : false;
                            if (yAccess) {
                                // 垂直移动
                                scrollDirection = DIRECTION_VERTICAL;
                                // The travel used to decide the direction is kept and the anchor
                                // cleared, so the next MOVE re-anchors and pullStartOffset is
                                // still taken off later deltas before the header moves.
                                pullStartOffset = Math.abs(deltaY);
                                downX = -1;
                                downY = -1;
                            } else if (xAccess) {
                                // 水平移动
                                scrollDirection = DIRECTION_HORIZONTAL;
                            }
                        } else if (scrollDirection == DIRECTION_HORIZONTAL) {
                            // A horizontal lock can still turn vertical once vertical travel
                            // exceeds 1.5 times horizontal, e.g. dx 20 needs dy above 30; the
                            // anchor is kept in this case.
                            if (Math.abs(deltaY) > (Math.abs(deltaX) * 1.5f)) {
                                // 垂直移动
                                scrollDirection = DIRECTION_VERTICAL;
                                pullStartOffset = Math.abs(deltaY);
                            }
                        }
                    }
                    // 下滑
                    if (scrollDirection == DIRECTION_VERTICAL && deltaY >= 0) {
                        // pulling=true makes this method consume the rest of the gesture instead
                        // of letting the list scroll.
                        refreshStatus = REFRESH_STATUS_REFRESH;
                        pulling = true;
                        int height = headerHeight;
                        deltaY = deltaY - pullStartOffset;
                        /**
                         * 未超过头部高度时跟随手指并通知下拉进度，超过后增加阻尼
                         */
                        if (deltaY <= height && deltaY >= 0) {
                            // Within one header height the header follows the finger 1:1: height
                            // 200 and deltaY 50 give padding -150 and progress 0.25.
                            int hp = -height + (int) deltaY;
                            setHeaderPadding(hp);
                            if (pullDownListener != null) {
                                pullDownListener.onPullDown(deltaY / height);
                            }
                        } else if (deltaY >= 0) {
                            // Because height equals headerHeight, this is dampDistance of the
                            // excess alone: height 200 and deltaY 300 give 100 excess and padding
                            // 33.
                            int hp = -headerHeight + dampDistance(deltaY - height, height) + height;
                            setHeaderPadding(hp);
                        }
                        // Set on every downward MOVE whatever the distance; whether the release
                        // refreshes is decided only on ACTION_UP.
                        setRefreshState(RefreshState.ReleaseToRefresh);
                    } else if (scrollDirection == DIRECTION_VERTICAL) {
                        // 上滑时收起头部
                        if (refreshStatus == REFRESH_STATUS_REFRESH) {
                            // Moving back up while the header is open shuts it without animation;
                            // resetTouch then clears pulling, so this event and later ones reach
                            // the list.
                            setHeaderPadding(-headerHeight);
                            refreshStatus = REFRESH_STATUS_INIT;
                        }
                        resetTouch();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    curX = ev.getX();
                    curY = ev.getY();
                    deltaX = curX - downX;
                    deltaY = curY - downY - pullStartOffset;
                    // 下拉逻辑释放
                    if (refreshStatus == REFRESH_STATUS_REFRESH) {
                        // Nothing happens if the header never came into view. The threshold uses
                        // integer division: height 90 gives -30, so padding -50 (40 px shown)
                        // collapses and -20 refreshes.
                        if (headerContainer.getPaddingTop() > -headerHeight) {
                            if (headerContainer.getPaddingTop() < -headerHeight / 3) {
                                // 头部露出不足2/3，收起头部
                                animateHeaderTo(-headerHeight, true);
                                refreshStatus = REFRESH_STATUS_INIT;
                            } else {
                                // 松手刷新，执行启动刷新
                                animateHeaderTo(0, true);
                                // refreshStatus stays REFRESH until finishRefresh, which keeps
                                // onScrollChanged from starting a load-more during the refresh.
                                setRefreshState(RefreshState.Refreshing);
                            }
                        }
                    }
                    break;
            }
        }
        // During a pull the event is consumed here and never reaches RecyclerView, so the list
        // does not scroll under the header.
        if (pulling) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                resetTouch();
            }
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            resetTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends a refresh or a load-more: the header hides, and the next pull or load-more can start.
     */
    public void finishRefresh() {
        // Clearing refreshing and refreshStatus first re-enables pulls and load-more; the collapse
        // animation then keeps touch handling off until it ends.
        refreshing = false;
        refreshStatus = REFRESH_STATUS_INIT;
        setRefreshState(RefreshState.None);
        animateHeaderTo(-headerHeight, true);
    }

    /**
     * Extra views go into the header row after refreshHead. Only refreshHead's height is hidden by
     * the negative padding set in onLayout, so later header views stay visible.
     */
    public void addHeaderView(View headerView) {
        headerContainer.addChild(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public LoadFailLayoutConfig getCopyConfig() {
        return loadingView.getCopyConfig();
    }

    /**
     * Hiding the loading view also stops load-more, because onScrollChanged only triggers while it
     * is visible, even though enableLoadMore stays true.
     */
    public void hideLoadMore() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(GONE);
    }

    /**
     * 更新加载布局
     */
    public void updateLoadStyle() {
        // With loadStyle -1, an adapter with no real items gets style 1; in every other case -1
        // ends up as style 0. Top and bottom padding are 80 dp for style 1, 15 dp for style 2 and
        // 20 dp otherwise.
        int style = this.loadStyle;
        if (style == -1) {
            if (wrapperAdapter != null) {
                if (wrapperAdapter.getWrappedAdapter() == null || wrapperAdapter.getWrappedAdapter().getItemCount() == 0) {
                    style = 1;
                }
            }
        }
        if (style == 1) {
            loadingView.setStyle(1);
            int p = DisplayUtil.dpToPx(getContext(), 80f);
            loadingView.setPadding(0, p, 0, p);
        } else if (style == 2) {
            loadingView.setStyle(2);
            int p = DisplayUtil.dpToPx(getContext(), 15f);
            loadingView.setPadding(0, p, 0, p);
        } else {
            loadingView.setStyle(0);
            int p = DisplayUtil.dpToPx(getContext(), 20f);
            loadingView.setPadding(0, p, 0, p);
        }
    }

    /**
     * headerHeight is taken from refreshHead after its first measure, and the header is hidden
     * with the same negative top padding; while the measured height is 0 this repeats on every
     * layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerHeight == 0) {
            headerHeight = refreshHead.getMeasuredHeight();
            setHeaderPadding(-headerHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Load-more needs no open pull or load, the footer row as the last attached child,
        // load-more on, at least one real item, a listener and a visible loading view.
        if (refreshStatus == REFRESH_STATUS_INIT && footerContainer == getChildAt(getChildCount() - 1) && enableLoadMore) {
            if (wrapperAdapter.getItemCount() > 2 && loadMoreListener != null && loadingView.getVisibility() == VISIBLE) {
                refreshing = true;
                // Moving refreshStatus off INIT stops later scroll callbacks from calling
                // onLoadMore again until finishRefresh.
                refreshStatus = REFRESH_STATUS_LOADDATA;
                loadMoreListener.onLoadMore();
            }
        }
        // Runs on every scroll change, including one that starts a load-more.
        reportListPosition();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (listEventListener != null) {
            // Dragging and settling both count as scrolling.
            if (state == SCROLL_STATE_IDLE) {
                listEventListener.onScrollIdle();
            } else {
                listEventListener.onScrolling();
            }
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        // The style is recomputed first, so an empty list gets the tall empty layout before
        // loading shows.
        updateLoadStyle();
        loadingView.showLoading();
    }

    public void refreshLoadStyle() {
        if (loadingView == null) {
            return;
        }
        // Applies the same style update as showLoading without changing what the loading view
        // shows.
        updateLoadStyle();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter passed in is wrapped, so the positions RecyclerView sees include the
        // header and are one higher than in the caller's adapter.
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    public void setCurrentConfig(LoadFailLayoutConfig recycleViewLoadFailLayoutConfig) {
        loadingView.setCurrentConfig(recycleViewLoadFailLayoutConfig);
    }

    /**
     * Footer visibility follows the flag; hideLoadMore can later pause load-more without clearing
     * it.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        if (enableLoadMore) {
            loadingView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    public void setEnableRefresh(boolean enableRefresh) {
        // Read by dispatchTouchEvent on every event, so it takes effect from the next touch event.
        this.enableRefresh = enableRefresh;
    }

    public void setFinishDuration(int finishDuration) {
        refreshHead.setFinishDuration(finishDuration);
    }

    public void setLottieRes(String lottieRes) {
        refreshHead.setLottieRes(lottieRes);
    }

    public void setOnCheckPullDownListener(OnCheckPullDownListener listen) {
        // canPullDown gates only the detection of a vertical drag; with no listener a pull is
        // always allowed.
        checkPullDownListener = listen;
    }

    public void setOnErrorClickListener(View.OnClickListener onClickListener) {
        if (loadingView != null) {
            loadingView.setErrorClick(onClickListener);
        }
    }

    public void setOnListEventListener(OnListEventListener listener) {
        // Receives every touch event, a notice on touch-down, scroll-state changes and the reports
        // from reportListPosition.
        listEventListener = listener;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * The position goes straight to the layout manager, so the header row counts as 0 and the
     * caller's item n is at n+1; the cast requires a LinearLayoutManager.
     */
    public void setSelection(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Only stored; it is applied on the next showLoading or refreshLoadStyle.
     */
    public void setViewLoadStyle(int loadStyle) {
        this.loadStyle = loadStyle;
    }

    /**
     * Called from onScrollChanged; no further call comes until the load is ended with
     * finishRefresh.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * percentage runs from 0 to 1 while the header is dragged within its own height and is not
     * reported during the damped overscroll.
     */
    public interface OnPullDownListener {
        /**
         * 通过监听 {@code percentage} 百分比， 可以做一些你想要的动画
         *
         * @param percentage
         */
        void onPullDown(float percentage);
    }

    /**
     * Called from dispatchRefresh once the header rests fully open; end the refresh with
     * finishRefresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
