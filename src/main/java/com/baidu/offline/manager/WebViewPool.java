package com.baidu.offline.manager;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import com.baidu.offline.view.OfflineWebView;

/**
 * Hands out OfflineWebViews. While the offline package asks for it (prepare), one view is made
 * ahead on the application context, so the next page opens without the cost of making a WebView;
 * a view handed out is moved onto the page's context through its MutableContextWrapper.
 */
public class WebViewPool {

    private static final WebViewPool INSTANCE = new WebViewPool();

    private OfflineWebView preWebView;

    private boolean prepared;

    private Context appContext;

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        prepared = true;
        appContext = context.getApplicationContext();
        if (preWebView == null) {
            preWebView = new OfflineWebView(new MutableContextWrapper(appContext));
        }
    }

    public OfflineWebView get(Context context) {
        OfflineWebView webView = preWebView;
        preWebView = null;
        if (webView == null) {
            return new OfflineWebView(new MutableContextWrapper(context));
        }
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        if (prepared) {
            prepare(appContext);
        }
        return webView;
    }

    /**
     * Takes a page's view back: it leaves its parent and the page's context, and is destroyed.
     */
    public void reset(OfflineWebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (webView.getContext() instanceof MutableContextWrapper) {
            Context base = ((MutableContextWrapper) webView.getContext()).getBaseContext();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(base.getApplicationContext());
        }
        webView.destroy();
    }

    public void closePreWebView() {
        prepared = false;
        if (preWebView != null) {
            preWebView.destroy();
            preWebView = null;
        }
    }
}
