/*
 * Activity shell built on the activity_base_loading layout: a title bar, a page loading view, a
 * fragment container and a full-screen overlay. initActivity binds these, routes title bar clicks
 * to hooks subclasses can override, inflates getFragmentLayoutId() into the container, then calls
 * initContent() and loadData(). loadData() runs again whenever the user taps the error view. The
 * BaseView methods switch between the content container and the loading view's error state.
 */
package com.baidu.newbridge.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.ailegal.BaseView;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.add.AddFrameLayout;
import com.baidu.crm.customui.loading.PageLoadingView;
import com.baidu.crm.customui.titlebar.BGATitleBar;

public abstract class LoadingBaseActivity extends BaseFragActivity implements BaseView {

    protected AddFrameLayout fragmentContainer;

    protected PageLoadingView loadingView;

    protected AddFrameLayout fullContentLayout;

    protected BGATitleBar titleBar;

    @Override
    protected void initActivity() {
        findViewById(R.id.base_content_layout);
        fullContentLayout = (AddFrameLayout) findViewById(R.id.full_content);
        titleBar = (BGATitleBar) findViewById(R.id.base_title_bar);
        // Back goes to onBackPressed. The other three clicks call hooks that do nothing unless a
        // subclass overrides them.
        titleBar.setOnTitleBarClickListener(new BGATitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onLeftTextClick() {
                onTitleLeftClick();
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
        loadingView = (PageLoadingView) findViewById(R.id.base_loading_view);
        loadingView.setOnErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        fragmentContainer = (AddFrameLayout) findViewById(R.id.fragment_content);
        // A 0 id leaves the container empty, for example for setContentFragment. The layout is
        // attached directly, so its root keeps its layout params.
        if (getFragmentLayoutId() != 0) {
            getLayoutInflater().inflate(getFragmentLayoutId(), fragmentContainer, true);
        }
        // initContent runs after every view is bound and before the first loadData.
        initContent();
        loadData();
    }

    public abstract int getFragmentLayoutId();

    /**
     * 添加全屏布局
     */
    public void addFullScreenView(View layout) {
        if (layout != null) {
            fullContentLayout.addView(layout);
        }
    }

    public abstract void initContent();

    public abstract void loadData();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_base_loading;
    }

    /**
     * A null fragment is ignored; any other fragment is shown in the fragment_content container.
     */
    protected void setContentFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        showFragment(fragment, R.id.fragment_content);
    }

    /**
     * 显示内容布局（隐藏加载布局）
     */
    public void showContentView() {
        // The null checks allow calls before initActivity has bound the views.
        if (loadingView != null) {
            loadingView.hide();
        }
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar(){
        // Unlike the state methods this has no null check, so call it only after initActivity.
        titleBar.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleBar.setTitleText(title);
    }

    protected void onTitleRightSecondClick() {
    }

    protected void onTitleLeftClick() {
    }

    protected void onTitleRightTvClick() {
    }


    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showPageErrorView(String errorMessage) {
        if (fragmentContainer != null) {
            // INVISIBLE keeps the container's space, so the layout does not shift when
            // showContentView makes it visible again.
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.showErrorMessage(errorMessage);
        }
    }

    /**
     * Shows the loading state while a text is given; null or empty ends it.
     */
    public void setLoadingText(String text) {
        if (loadingView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            loadingView.hide();
        } else {
            loadingView.showLoading();
        }
    }
}
