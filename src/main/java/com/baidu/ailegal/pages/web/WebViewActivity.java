/*
 * Hosts a WebViewFragment as its whole content without a title bar, and gives that fragment the
 * first chance at each back press.
 */
package com.baidu.ailegal.pages.web;

import com.baidu.ailegal.StringUtils;
import com.baidu.newbridge.activity.LoadingBaseActivity;

/**
 * 公共webview页面
 *
 */
public class WebViewActivity extends LoadingBaseActivity {

    private WebViewFragment webViewFragment;

    @Override
    protected boolean isFullScreen() {
        // Full screen only when the "isFullScreen" parameter is exactly "1"; a missing parameter
        // defaults to "0", giving false.
        return StringUtils.equals(getStringParam("isFullScreen", "0"), "1");
    }

    @Override
    public void initContent() {
        hideTitleBar();
        boolean blackStatusColor = StringUtils.equals(getStringParam("isBlackStatusColor", "0"), "1");
        if (blackStatusColor) {
            setBlackStatusBar(true);
        }
        webViewFragment = new WebViewFragment();
        setContentFragment(webViewFragment);
    }

    /**
     * Null until initContent has run.
     */
    public WebViewFragment getWebViewFragment() {
        return webViewFragment;
    }

    @Override
    public void onBackPressed() {
        // When the fragment consumes the back press by returning true, the activity stays open.
        if (webViewFragment != null && webViewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }
}
