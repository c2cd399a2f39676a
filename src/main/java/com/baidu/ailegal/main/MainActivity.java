/*
 * Hosts the web app in a WebView behind a privacy prompt. onCreate styles the status bar, shows
 * the loading view and asks PrivacyGate; only on agreement does setupWebView configure the view
 * and the page load. The WebViewClient unblocks images and hides the loading view when a page
 * finishes. File inputs in the page go from onShowFileChooser to openPictureChooser, which starts
 * the "picture" page for a result. handleFileResult then turns the returned path into the Uri form
 * the waiting WebView callback expects.
 */
package com.baidu.ailegal.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.ailegal.ActivityResultCallback;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.PictureUtil;
import com.baidu.ailegal.PrivacyGate;
import com.baidu.ailegal.PrivacyAgreementListener;
import com.baidu.ailegal.view.loading.DialogLoadingView;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;

import java.io.File;

public class MainActivity extends BABaseActivity {
    private WebView webView;
    /**
     * Covers the page from onCreate until 100 ms after the first onPageFinished.
     */
    private DialogLoadingView loadingView;

    private void handleFileResult(String path, final ValueCallback<Uri> valueCallback, final ValueCallback<Uri[]> filePathCallback) {
        Uri uri;
        if (TextUtils.isEmpty(path)) {
            uri = null;
        } else {
            uri = Uri.fromFile(new File(path));
        }
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uri);
        } else if (filePathCallback != null) {
            // A missing file yields null rather than an empty array.
            filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        }
    }

    private void setupWebView() {
        WebSettings settings = this.webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " ailegal/1.0.0");
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Pages are fetched from the network each time, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging through DevTools is on only when the application flags mark the
            // build as debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are off by default for the WebView, so they
            // are enabled explicitly here.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportMultipleWindows(false);
        // Network images stay blocked while the page loads and are released in onPageFinished, so
        // text renders without waiting for them.
        settings.setBlockNetworkImage(true);
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                settings.setBlockNetworkImage(false);

                // Hides the loading view 100 ms after the page finishes. The new Handler uses the
                // calling thread's looper, which is the UI thread here, so the view is touched on
                // that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 100);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView itself load every link inside this view.
                return false;
            }

        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Only the multi-Uri callback exists on this path, so null is passed for the
                // single one. Returning true commits to answering through handleFileResult,
                // including on cancel.
                MainActivity.this.openPictureChooser(null, valueCallback);
                return true;
            }
        });
    }

    private void openPictureChooser(final ValueCallback<Uri> valueCallback, final ValueCallback<Uri[]> filePathCallback) {
        // The result arrives later through ActivityResultCallback. Both callbacks are captured so
        // that whichever is non-null can be answered then.
        PageLauncher.startForResult(this, new PageParams("picture"), new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // No data, as after a cancelled pick, still answers the callback with null so the
                // page's file input is released.
                if (data == null) {
                    MainActivity.this.handleFileResult(null, valueCallback, filePathCallback);
                    return;
                }
                MainActivity.this.handleFileResult(PictureUtil.getImagePath(MainActivity.this, data), valueCallback, filePathCallback);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // From Lollipop on, the status bar is white with the light-status-bar flag set; older
            // versions keep the theme's bar.
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        setContentView(R.layout.activity_webview);
        loadingView = findViewById(R.id.loading);
        loadingView.showLoading();
        webView = findViewById(R.id.webview);
        // The WebView is configured and loaded only after onAgree. onExit finishes the
        // activity without loading the page, and the loading view stays visible until the page
        // finishes.
        PrivacyGate.check(this, new PrivacyAgreementListener() {
            @Override
            public void onExit(View v) {
                finish();
            }

            @Override
            public void onAgree(View v) {
                setupWebView();
                webView.loadUrl("https://ailegal.baidu.com/m#/");
            }
        });
    }
}
