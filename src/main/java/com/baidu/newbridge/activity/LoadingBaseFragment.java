/*
 * Beyond the start-up order given on the class, the fragment switches between the subclass content
 * in mView and the states of mPageLoadingView. The loading, error and empty methods hide mView and
 * ask the loading view for a state, and setPageLoadingViewGone reverses this. Title bar setters
 * forward straight to mBgaTitleBar and need init to have run. Nested content can be a sub-fragment
 * placed into frame_content through setSubFragment.
 */
package com.baidu.newbridge.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.baidu.ailegal.BaseView;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.loading.PageLoadingView;
import com.baidu.crm.customui.titlebar.BGATitleBar;

import java.util.HashMap;

/**
 * Fragment with a title bar and page loading view from fragment_base_loading. The subclass layout
 * from getLayoutResId goes into frame_content. init runs in this order: views bound, subclass
 * layout added, initFragment, then initData.
 */
public abstract class LoadingBaseFragment extends BaseFragment implements BaseView {

    protected PageLoadingView mPageLoadingView;

    protected BGATitleBar mBgaTitleBar;

    protected View mView;

    protected FrameLayout mFrameContent;

    protected Fragment mSubFragment;


    /**
     * Searches only the subclass layout, not the title bar or the loading view. mView is null
     * before init or when getLayoutResId() returns 0.
     */
    protected <T extends View> T findViewById(int resId) {
        return mView.findViewById(resId);
    }

    public abstract void initData();

    public abstract int getLayoutResId();

    public abstract void initFragment();

    protected void onTitleRightSecondClick() {
    }

    protected void onTitleRightTvClick() {
    }

    @Override
    protected void init() {
        // rootView is the inflated fragment_base_loading, stored in onViewCreated, which runs
        // before init.
        mPageLoadingView = (PageLoadingView) rootView.findViewById(R.id.loading_view);
        mBgaTitleBar = (BGATitleBar) rootView.findViewById(R.id.base_fragment_titlebar);
        mBgaTitleBar.setOnTitleBarClickListener(new BGATitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                // context was set in onActivityCreated just before init, so back presses go to the
                // hosting activity.
                context.onBackPressed();
            }

            // Left text taps do nothing, and unlike the other clicks there is no hook for them.
            @Override
            public void onLeftTextClick() {

            }

            @Override
            public void onRightClick() {
                onTitleRightTvClick();
            }

            @Override
            public void onRightSecondClick() {
                onTitleRightSecondClick();
            }
        });

        mPageLoadingView.setOnErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view reruns initData.
                initData();
            }
        });
        mFrameContent = (FrameLayout) rootView.findViewById(R.id.frame_content);

        if (getLayoutResId() != 0) {
            // Inflated without a parent and then added, so FrameLayout's default match-parent
            // params replace the root's own size attributes. Index 0 puts it first, so later
            // children draw over it.
            mView = getLayoutInflater().inflate(getLayoutResId(), null);
            mFrameContent.addView(mView,0);
        }
        initFragment();
        initData();
    }


    public void closeActivity() {
        context.onBackPressed();
    }

    public void dismissLoadDialog() {
        dismissDialog();
    }

    public void showLoadDialog() {
        // Empty message, using BaseFragment's default cancelable dialog.
        showDialog("");
    }


    public void setTitleBarGone() {
        mBgaTitleBar.setVisibility(View.GONE);
    }

    public void setTitleBarVisible() {
        mBgaTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        mBgaTitleBar.setTitleText(title);
    }

    public void setTitleTextMaxWidth(int maxWidth) {
        mBgaTitleBar.setTitleTextMaxWidth(maxWidth);
    }

    public void setLeftDrawable(Drawable drawable) {
        mBgaTitleBar.setLeftDrawable(drawable);
    }

    public void setBackText(String backText) {
        mBgaTitleBar.setLeftText(backText);
        // Clearing the drawable leaves only the text on the left.
        mBgaTitleBar.setLeftDrawable(null);
    }

    public void setTitleRightText(String rText) {
        mBgaTitleBar.setRightText(rText);
    }


    public void setTitleRightImg(int drawable) {
        mBgaTitleBar.setRightImageResource(drawable);
    }


    protected void setTitleRightNetImg(String imgUrl) {
        mBgaTitleBar.setRightNetImg(imgUrl);
    }

    public void setTitleRightSecondImg(int secondImg) {
        mBgaTitleBar.setRightSecondImageResource(secondImg);
    }

    public void setTitleRightSecondDrawable(Drawable drawable) {
        mBgaTitleBar.setRightSecondDrawable(drawable);
    }

    public void setTitleBackground(int colorRes) {
        mBgaTitleBar.setBackgroundResource(colorRes);
    }

    public void showPageLoadingView() {
        // Content is hidden with INVISIBLE so it keeps its space while the loading view shows.
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
        if (mPageLoadingView != null) {
            mPageLoadingView.showLoading();
        }
    }


    public void showPageErrorView(String errorMessage, boolean showRetry, int errorCode) {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
        if (mPageLoadingView != null) {
            // The fourth argument is passed as null.
            mPageLoadingView.showErrorDetail(errorMessage, showRetry, errorCode, null);
        }
    }

    @Override
    public void showPageErrorView(String errorMessage) {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
        if (mPageLoadingView != null) {
            mPageLoadingView.showErrorMessage(errorMessage);
        }
    }

    public void showPageErrorView() {
        // Passes a null message through to PageLoadingView.
        showPageErrorView(null);
    }

    public void showPageEmptyView(String message) {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
        if (mPageLoadingView != null) {
            mPageLoadingView.showEmptyMessage(message);
        }
    }

    protected int getLoadingState() {
        if (mPageLoadingView != null) {
            return mPageLoadingView.getLoadingState();
        }
        // Falls back to 1 when there is no loading view.
        return 1;
    }

    protected void setLoadingImage(int imgId) {
        // No null check, so call it only after init.
        mPageLoadingView.setLoadingImg(imgId);
    }

    public void showPageEmptyView() {
        showPageEmptyView(null);
    }

    public void showPageEmptyBlackView(String msg, String btnStr, String btnJumpSchema) {
        // Unlike the other state methods, the two showPageEmptyBlackView overloads and
        // showErrorView leave mView's visibility unchanged.
        if (mPageLoadingView != null) {
            mPageLoadingView.showEmptyStateWithBtn(msg, btnStr, btnJumpSchema);
        }
    }

    public void showPageEmptyBlackView(String msg, String btnStr) {
        if (mPageLoadingView != null) {
            mPageLoadingView.showEmptyState(msg, btnStr);
        }
    }

    public void setPageLoadingViewGone() {
        // Reverses the state methods: the content becomes visible again and the loading view is
        // hidden.
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
        if (mPageLoadingView != null) {
            mPageLoadingView.hide();
        }
    }

    protected void setSubFragment(Fragment fragment, HashMap<String, Object> params) {
        if (fragment == null) {
            return;
        }
        // The fragment is kept in mSubFragment before startSubFragment places it in frame_content
        // with the given params. A null fragment changes nothing.
        mSubFragment = fragment;
        startSubFragment(fragment, R.id.frame_content, params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_loading;
    }

    @Override
    public Context getViewContext() {
        // Null until onActivityCreated has run.
        return context;
    }

    public void addContentView(View layout) {
        // Appended after the existing children, so it draws over mView, which sits at index 0.
        mFrameContent.addView(layout);
    }

    public void showTitleLeftBackImg() {
        mBgaTitleBar.setLeftImageResource(R.drawable.img_arrow_left_new);
    }

    public void showErrorView(View view) {
        if (mPageLoadingView != null) {
            mPageLoadingView.showCustomView(view);
        }
    }
}
