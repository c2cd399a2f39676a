/*
 * Displays a scanned URL inside an embedded WebViewFragment, with buttons to copy the URL and
 * reload the page. openScanResult records the URL in a static field and launches this page through
 * PageLauncher, passing the URL as "h5Url". initContent builds the fragment with a custom error
 * view and a title listener before adding it. The copy button reads the static field, so it copies
 * the URL from the most recent openScanResult call in the process. Back presses are offered to the
 * fragment first.
 */
package com.baidu.ailegal.utils.zxing.overlay.normal.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.ailegal.ClipboardUtils;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.app.NewBridgeApplication;
import com.baidu.ailegal.pages.web.WebViewFragment;
import com.baidu.b2b.ailegal.R;
import com.baidu.newbridge.activity.LoadingBaseActivity;

public class ScanWebActivity extends LoadingBaseActivity{

    private WebViewFragment webFragment;
    private TextView copyView;
    private TextView flushView;
    /**
     * Shared by all instances. It is written only by openScanResult and read only by copyUrl.
     */
    private static String scanUrl;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.activity_scan_web;
    }

    @Override
    public void initContent() {
        setTitleText("扫描结果");

        initView();

        View errorView = LayoutInflater.from(this).inflate(R.layout.view_scan_web_error, null, false);

        webFragment = new WebViewFragment();
        webFragment.setErrorView(errorView);
        webFragment.setWebViewLoadListener(new WebViewFragment.WebViewLoadListener() {
            @Override
            public void onReceivedTitle(String title) {
                // A page whose title is exactly this string leaves the activity title unchanged,
                // so it keeps "扫描结果". Every other received title replaces it.
                if(!"网页无法打开".equals(title)) {
                    ScanWebActivity.this.setTitleText(title);
                }
            }
        });

        // Added only after the error view and listener are set, so the fragment has both before it
        // loads anything.
        addFragment(webFragment, R.id.web_content_layout);
    }

    @Override
    public void loadData() {

    }

    private void initView() {
        copyView=(TextView)findViewById(R.id.copy_tv);
        flushView=(TextView)findViewById(R.id.flush_tv);

        copyView.setOnClickListener(v -> copyUrl(v));
        flushView.setOnClickListener(v -> reloadWebView(v));
    }

    public static void openScanResult(Context context, String url) {
        scanUrl = url;
        PageParams params = new PageParams("scan");
        params.setPage("webResult");
        params.addParams("h5Url", url);
        params.addParams("INTENT_WEBVIEW_GOBACK", Boolean.FALSE);
        PageLauncher.startPage(context, params);
    }

    private static void copyUrl(View v) {
        if (!TextUtils.isEmpty(scanUrl)) {
            ClipboardUtils.copyText(NewBridgeApplication.context, scanUrl);
            ToastUtil.showToast("复制成功");
        }
    }

    /**
     * The fragment may not have created its WebView yet. A null view makes the reload button do
     * nothing.
     */
    private void reloadWebView(View v) {
        WebView webView = webFragment.getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // If the fragment reports that it handled the back press, the activity stays open.
        // Otherwise the default behaviour runs.
        if (webFragment != null && webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
