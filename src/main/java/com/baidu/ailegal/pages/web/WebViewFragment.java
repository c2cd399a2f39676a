/*
 * Hosts a pooled offline-capable WebView that loads an H5 page, routes the links it clicks to
 * native pages, other apps or the system, and exposes a JavaScript bridge under the name
 * ailegalSdk. initFragment takes the WebView from WebViewPool, reads the fragment parameters,
 * configures the clients and title bar, and registers with EventBus; initData then opens the page,
 * and onDestroyView returns the WebView to the pool and unregisters. Page-to-app calls go through
 * JsJavascript on the UI thread, and app-to-page calls go through callJs. Title-bar button actions
 * set by the page are kept in three fields and replayed by handleH5Click when the buttons are
 * tapped.
 */
package com.baidu.ailegal.pages.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.baidu.ailegal.EnvUtil;
import com.baidu.ailegal.UserAgentHelper;
import com.baidu.ailegal.EventMessage;
import com.baidu.ailegal.AccountManager;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.ActivityResultCallback;
import com.baidu.ailegal.SpeckListener;
import com.baidu.ailegal.UserInfoManager;
import com.baidu.ailegal.Router;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.web.model.ShowBarModel;
import com.baidu.ailegal.pages.web.model.ShowRightBtnModel;
import com.baidu.ailegal.pages.web.model.SpeechDialogModel;
import com.baidu.ailegal.pages.web.model.SpeechResultModel;
import com.baidu.ailegal.pages.web.model.WebUserInfo;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.TitleBarClickListener;
import com.baidu.ailegal.SpeechDialog;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.PictureUtil;
import com.baidu.ailegal.ExternalOpener;
import com.baidu.ailegal.PhoneDialer;
import com.baidu.ailegal.RouterPusher;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.PassAuthorityStatus;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.add.AddFrameLayout;
import com.baidu.newbridge.activity.LoadingBaseFragment;
import com.baidu.offline.manager.WebViewPool;
import com.baidu.offline.view.OfflineWebView;
import com.baidu.offline.view.OfflineWebViewClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Depends on fields inherited from LoadingBaseFragment: context for the host activity,
 * mBgaTitleBar for the title bar, and mPageLoadingView for the loading overlay.
 */
public class WebViewFragment extends LoadingBaseFragment {

    /**
     * Protected so a subclass can read or set the address; initFragment overwrites it from the
     * "h5Url" parameter.
     */
    protected String mUrl;
    private String mTitle;
    /**
     * Borrowed from WebViewPool in initFragment and handed back with reset in onDestroyView, so it
     * must not be used after the view is destroyed.
     */
    private OfflineWebView mWebView;
    private View errorView;
    /**
     * Non-null only while a page shows full-screen content; showCustomView uses it to refuse a
     * second one, and onBackPressed uses it to leave full screen first.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebViewLoadListener mWebViewLoadListener;
    /**
     * When false, back presses are never spent on WebView history, even when history exists.
     */
    private boolean mWebviewGoBack;
    private boolean mPassAuthority;
    private boolean isShowTitleBar;
    private AddFrameLayout rootLayout;
    /**
     * Actions for the left, right and center title buttons as last set by the page through
     * showTitleBtn; a null value makes a tap do nothing.
     */
    private ShowRightBtnModel.BtnClick mLeftBtnClick, mRightBtnClick, mCenterBtnClick;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    /**
     * Parameters must be read before initWebView and initTitle run, because those read
     * mPassAuthority, mTitle and the showTitleBar flag.
     */
    @Override
    public void initFragment() {
        rootLayout = findViewById(R.id.root_view);
        mWebView = WebViewPool.getInstance().get(mActivity);

        mUrl = getFragStringParam("h5Url", mUrl);
        mPassAuthority = getFragBooleanParam("INTENT_PASS_AUTHORITY", false);
        mTitle = getFragStringParam("title");
        mWebviewGoBack = getFragBooleanParam("INTENT_WEBVIEW_GOBACK", true);

        rootLayout.addChildInLayout(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (EnvUtil.isDebug()) {
            mWebView.setDebug(true);
        } else {
            mWebView.setDebug(false);
        }

        initWebView();

        initTitle();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // An empty address, or any address starting with "file", finishes the host activity
        // instead of loading anything.
        if(TextUtils.isEmpty(mUrl)) {
            mActivity.finish();
            return;
        } else if(mUrl.startsWith("file")) {
            mActivity.finish();
            return;
        } else {
             openPage();
        }
    }

    private void initTitle() {

        // The title passed in the parameters wins; onReceivedTitle only fills the title when this
        // one is empty.
        setTitleText(mTitle);

        // The bar is shown unless the parameter is something other than "1"; for example, a
        // pass-authority page opened with "0" hides it.
        String show = getFragStringParam("showTitleBar", "1");
        isShowTitleBar = StringUtils.equals(show, "1");
        if (isShowTitleBar) {
            setTitleBarVisible();
        } else {
            setTitleBarGone();
        }
        // Only the left and center taps are wired here; the right button goes through the
        // onTitleRightTvClick override.
        mBgaTitleBar.setOnTitleImageClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                handleH5Click(mLeftBtnClick);
            }

            @Override
            public void onCenterClick() {
                handleH5Click(mCenterBtnClick);
            }
        });
    }

    /**
     * Checks run in order: a "webview" type with a URL opens it through Router, an "event" type
     * calls the named JS function with its params, and any other type with a URL also goes through
     * Router. The result is true when something was done and false when there is no model or
     * nothing fits it.
     */
    private boolean handleH5Click(ShowRightBtnModel.BtnClick clickModel) {
        if (clickModel == null) {
            return false;
        }
        if("webview".equals(clickModel.getType()) && !TextUtils.isEmpty(clickModel.getUrl())) {
            Router router = new Router();
            router.open(context, clickModel.getUrl());
            return true;
        } else if("event".equals(clickModel.getType())) {
            callJs(clickModel.getH5Event(), clickModel.getH5Params());
            return true;
        } else if(!TextUtils.isEmpty(clickModel.getUrl())) {
            Router router = new Router();
            router.open(context, clickModel.getUrl());
            return true;
        }
        return false;
    }

    @Override
    public void onTitleRightTvClick() {
        handleH5Click(mRightBtnClick);
    }

    /**
     * Reports false instead of failing when the WebView has not been taken from the pool yet.
     */
    public boolean canGoBack() {
        if(mWebView == null) {
            return false;
        }
        return mWebView.canGoBack();
    }

    private void openPage() {
        // The loading overlay stays up until onPageFinished hides it 100 ms after the page is
        // done.
        showPageLoadingView();
        mWebView.loadUrl(mUrl);
    }

    /**
     * Builds a call expression from the function name and raw argument text; for example, callBack
     * "_onShow" with params {"a":1} gives javascript:_onShow({"a":1}). Params are pasted in as-is,
     * so they must already be valid JavaScript, such as a JSON string.
     */
    public void callJs(String callBack, final String params) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        if(mWebView == null) {
            return;
        }
        final String script = "javascript:"
                + callBack + "("
                + (TextUtils.isEmpty(params) ? "" : params) + ")";
        // API 18 and below lack evaluateJavascript, so the same script string is loaded as a URL
        // there; the result callback on newer versions ignores the returned value.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.loadUrl(script);
        } else {
            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * 用户状态
     */
    public void callOnShow() {
        // Runs on every onFragmentShow, so the page hears the current login state each time it
        // becomes visible. It does nothing when there is no host activity.
        if(context == null) {
            return;
        }
        context.runOnUiThread(() -> {
            // isLogin is 1 with display name and uid when logged in, and 0 with no other fields
            // otherwise; the wrapped object goes to the page's _onShow as JSON.
            WebUserInfo.WebUserInfoData data = new WebUserInfo.WebUserInfoData();
            if (UserInfoManager.getInstance().isLogin()) {
                data.setIsLogin(1);
                data.setDisplayname(UserInfoManager.getInstance().getDisplayName());
                data.setUid(UserInfoManager.getInstance().getUid());
            } else {
                data.setIsLogin(0);
            }
            WebUserInfo info = new WebUserInfo();
            info.setUserInfo(data);
            callJs("_onShow", JsonSerializer.toJson(info));
        });
    }

    /**
     * Gallery result handling looks only at whether data came back, not at resultCode; no data
     * means the chooser is answered with null.
     */
    private void openPicture(final ValueCallback<Uri> uploadMsg, final ValueCallback<Uri[]> uploadMsgs) {
        PageLauncher.startForResult(context, new PageParams("picture"), new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data == null) {
                    callBackPic(null, uploadMsg, uploadMsgs);
                } else {
                    String path = PictureUtil.getImagePath(context, data);
                    callBackPic(path, uploadMsg, uploadMsgs);
                }
            }
        });
    }

    /**
     * The camera page must return RESULT_OK and put the saved file path in the INTENT_IMAGE_URL
     * extra, or the chooser is answered with null.
     */
    private void openCamera(final ValueCallback<Uri> uploadMsg, final ValueCallback<Uri[]> uploadMsgs) {
        PageLauncher.startForResult(context, new PageParams("camera"), new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data == null || resultCode != Activity.RESULT_OK) {
                    callBackPic(null, uploadMsg, uploadMsgs);
                } else {
                    String picPath = data.getStringExtra("INTENT_IMAGE_URL");
                    callBackPic(picPath, uploadMsg, uploadMsgs);
                }
            }
        });
    }

    /**
     * Answers whichever chooser callback was given, preferring the single-URI legacy one. For
     * example, "/sdcard/a.jpg" becomes a file URI wrapped in a one-element array for the array
     * callback. A null or empty path sends null, which the WebView takes as a cancelled choice.
     */
    private void callBackPic(String picPath, final ValueCallback<Uri> uploadMsg, final ValueCallback<Uri[]> uploadMsgs) {
        Uri resultUri = null;
        if (!TextUtils.isEmpty(picPath)) {
            File file = new File(picPath);
            resultUri = Uri.fromFile(file);
        }

        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(resultUri);
        } else if (uploadMsgs != null) {
            uploadMsgs.onReceiveValue(resultUri != null ? new Uri[] { resultUri } : null);
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder is added to the window's decor view, not to the fragment layout, so it covers
        // the title bar and the rest of the activity.
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = (FrameLayout) context.getWindow().getDecorView();

        fullscreenContainer = new FullscreenHolder(context);
        fullscreenContainer.addView(view, layoutParameters);
        frameLayout.addView(fullscreenContainer, layoutParameters);

        customView = view;

        //全屏, 然后横屏
        setStatusBarVisibility(false);
        // hideCustomView undoes both steps, forcing portrait and clearing the full-screen flag.
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // ------- 内部类 -------
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Returning true consumes every touch that reaches the holder, so taps do not pass
            // through to the page underneath.
            return true;
        }
    }

    // ------- 内部类 -------
    private class JsJavascript  {

        /**
         * The bridge acts only for the app's own pages: the page now shown must be on the host of
         * the app's site (the current domain or the set base URL).
         */
        private boolean isOwnPage() {
            // Called only inside the runOnUiThread blocks below, because WebView.getUrl must run
            // on the UI thread; bridge methods themselves are invoked off it.
            String url = mWebView == null ? null : mWebView.getUrl();
            String host = url == null ? null : Uri.parse(url).getHost();
            return host != null && (host.equals(Uri.parse(BaseUrlProvider.getBaseUrl()).getHost())
                    || host.equals(Uri.parse(BaseUrlProvider.getDefaultBaseUrl()).getHost()));
        }

        /**
         * 显示语音输入框
         */
        @JavascriptInterface
        public void showSpeechDialog(String msg) {
            // The JSON message supplies the JS callback name and a param that is echoed back
            // unchanged. The callback receives result code 0 with the recognized text on success,
            // 1 on error and 2 on cancel.
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                SpeechDialogModel entity = JsonSerializer.fromJson(msg, SpeechDialogModel.class);
                if(entity == null) return;
                SpeechDialog speechDialog = new SpeechDialog(context);
                speechDialog.setSpeckListener(new SpeckListener() {
                    @Override
                    public void onSpeckError(String msg) {
                        callJs(entity.getCallBack(), new SpeechResultModel(1, null, entity.getParam()).toString());
                    }

                    @Override
                    public void onSpeckSuccess(String msg) {
                        callJs(entity.getCallBack(), new SpeechResultModel(0, msg, entity.getParam()).toString());
                    }

                    @Override
                    public void onSpeckCancel() {
                        callJs(entity.getCallBack(), new SpeechResultModel(2, null, entity.getParam()).toString());
                    }
                });
                speechDialog.show();
            });
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage() {
            // Finishes the whole host activity, not just this fragment.
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                try {
                    context.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * 设置标题栏按钮
         */
        @JavascriptInterface
        public void showTitleBtn(String msg) {
            // Position must be "left", "center" or "right"; a missing position or any other value
            // is ignored, and parse errors are caught and printed.
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                try {
                    ShowRightBtnModel buttonModel = JsonSerializer.fromJson(msg, ShowRightBtnModel.class);
                    if(buttonModel == null) return;
                    if (TextUtils.isEmpty(buttonModel.getPosition())) {
                        return;
                    }
                    if (StringUtils.equals("left", buttonModel.getPosition())) {
                        setTitleLeftBtn(buttonModel);
                    }  else if  (StringUtils.equals("center", buttonModel.getPosition())) {
                        setTitleCenterBtn(buttonModel);
                    }  else if  (StringUtils.equals("right", buttonModel.getPosition())) {
                        setTitleRightBtn(buttonModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void login() {
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                // Opens the native login page; the page learns the new state through _onShow when
                // this fragment is shown again.
                PageLauncher.startPage(context, new PageParams("login"));
            });
        }

        /**
         * 退出登录
         */
        @JavascriptInterface
        public void logout() {
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                // Logout happens natively, and the page is not notified here.
                AccountManager.logout();
            });
        }

        /**
         * 刷新页面
         */
        @JavascriptInterface
        public void pageReload() {
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                // Reloads the current page; this bridge call does not show the loading overlay.
                mWebView.reload();
            });
        }

        /**
         * 隐藏底部tab
         */
        @JavascriptInterface
        public void hideMainBottomBar(String msg) {
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                // Only takes effect when the host is MainActivity; show equal to 1 makes the
                // bottom tabs visible, and any other value hides them.
                if(context instanceof MainActivity) {
                    ShowBarModel showBarModel = JsonSerializer.fromJson(msg, ShowBarModel.class);
                    if(showBarModel != null) {
                        ((MainActivity)context).setTabViewVisible(showBarModel.getShow() == 1);
                    }
                }
            });
        }

        @JavascriptInterface
        public void routerPush(String msg) {
            // The raw message is passed unparsed to RouterPusher, which interprets it.
            context.runOnUiThread(() -> {
                if (!isOwnPage()) return;
                RouterPusher pusher = new RouterPusher();
                pusher.push(context, msg);
            });
        }
    }

    // ------- 按钮点击事件 -------
    private void setTitleLeftBtn(ShowRightBtnModel buttonModel) {
        // Text and icon cancel each other; when both are given, the icon wins because it is
        // applied second. The click action is replaced even when the model has none, which clears
        // the old action.
        if (!TextUtils.isEmpty(buttonModel.getText())) {
            mBgaTitleBar.setLeftNetImg(null);
            mBgaTitleBar.setLeftText(buttonModel.getText());
        }
        if(!TextUtils.isEmpty(buttonModel.getIcon())) {
            mBgaTitleBar.setLeftText(null);
            mBgaTitleBar.setLeftNetImg(buttonModel.getIcon());
        }
        mLeftBtnClick = buttonModel.getClick();
    }

    /**
     * Only an icon is supported for the center slot; text in the model is not used.
     */
    private void setTitleCenterBtn(ShowRightBtnModel buttonModel) {
        if (!TextUtils.isEmpty(buttonModel.getIcon())) {
            mBgaTitleBar.setCenterNetImg(buttonModel.getIcon());
        }
        mCenterBtnClick = buttonModel.getClick();
    }

    /**
     * Same text-then-icon rule as the left button, applied through the fragment's right-title
     * helpers.
     */
    private void setTitleRightBtn(ShowRightBtnModel buttonModel) {
        if (!TextUtils.isEmpty(buttonModel.getText())) {
            setTitleRightNetImg(null);
            setTitleRightText(buttonModel.getText());
        }
        if(!TextUtils.isEmpty(buttonModel.getIcon())) {
            setTitleRightText(null);
            setTitleRightNetImg(buttonModel.getIcon());
        }
        mRightBtnClick = buttonModel.getClick();
    }

    /**
     * Only app-scheme links beginning with "ailegal" are opened natively; Router's result is
     * returned, so a link it cannot handle falls through to the next check.
     */
    private boolean parseNaUrl(String url) {
        if (!url.startsWith("ailegal")) {
            return false;
        }
        Router router = new Router();
        return router.open(mActivity, url);
    }

    /**
     * 处理tel、mailto等非http链接
     */
    private boolean parseUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("tel".equalsIgnoreCase(scheme)) {
                PhoneDialer.dial(context, uri.getSchemeSpecificPart());
                return true;
            }
            if ("mailto".equalsIgnoreCase(scheme)) {
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测url是否带有p_sign等签名参数
     */
    private boolean checkPassSign(String url) {
        // True only when every one of p_sign, p_signature, p_timestamp and p_tk appears, and the
        // URL either starts with the base URL or the app is in the test environment. For example,
        // base + "?p_sign=1&p_signature=2&p_timestamp=3&p_tk=4" matches.
        if (url == null) {
            return false;
        }

        if ((url.startsWith(BaseUrlProvider.getBaseUrl()) || EnvUtil.isTestEnv()) && url.contains("p_sign") && url.contains("p_signature") && url.contains("p_timestamp") && url.contains("p_tk")) {
            return true;
        }
        return false;
    }

    /**
     * 页面加载完成显示
     */
    private void showPage() {
        setPageLoadingViewGone();
    }

    /**
     * A signed link opens the see-through verification page, one at a time.
     */
    private void openPassAuthority(String url) {
        // PassAuthorityStatus.showing is a static flag shared by all instances; while it is set,
        // further signed links are swallowed without opening another page.
        if (PassAuthorityStatus.showing) {
            return;
        }
        PassAuthorityStatus.showing = true;
        // The new page gets INTENT_PASS_AUTHORITY so initWebView makes its WebView and loading
        // view transparent, and showTitleBar "0" hides its title bar.
        PageParams params = new PageParams("pass");
        params.addParams("h5Url", url);
        params.addParams("INTENT_PASS_AUTHORITY", true);
        params.addParams("showTitleBar", "0");
        PageLauncher.startPage(context, params);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        callOnShow();
    }

    /**
     * Handles only a fixed list of other apps' URL schemes by parsing the link as an intent. A
     * launch failure is still reported as handled, so the WebView does not try to load the scheme
     * itself.
     */
    private boolean openMarketApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("baiduboxapp://") || url.startsWith("baiduboxlite://")
                || url.startsWith("baiduhaokan://") || url.startsWith("bdminivideo://")
                || url.startsWith("tiebaclient://") || url.startsWith("baidumap://")
                || url.startsWith("bdnetdisk://") || url.startsWith("iqiyi://")) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return false;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask, so passing 0 clears the flag and passing the
        // flag sets it, leaving other window flags alone.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        context.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * When set, load errors show this view instead of the default page error view.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    /**
     * 隐藏
     */
    private void hideCustomView() {
        // Safe to call twice; it returns at once when no custom view is showing.
        if (customView == null) {
            return;
        }

        //恢复屏幕，竖屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        FrameLayout frameLayout = (FrameLayout) context.getWindow().getDecorView();
        // Removing the holder also detaches the custom view inside it; both fields are cleared so
        // a later onShowCustomView is accepted.
        frameLayout.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 证书错误时取消加载
     */
    private void showSSLDialog(final SslErrorHandler handler) {

        // Every certificate error cancels the load; no dialog is shown and there is no way to
        // proceed.
        handler.cancel();
    }

    private void initWebView() {
        final WebSettings webSettings = mWebView.getSettings();

        // The app's own agent string is appended to the WebView default, plus a pre-online marker
        // in that environment.
        String userAgent = webSettings.getUserAgentString() + " " + UserAgentHelper.getInstance().getUserAgent();
        if(EnvUtil.isPreOnline()) {
            userAgent += " Flow-Flag/preonline";
        }
        mWebView.setUserAgent(userAgent);

        mWebView.setAppCachePath(mActivity.getCacheDir().getAbsolutePath());

        mWebView.setWebViewClient(new OfflineWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Payment-app links are matched by a contains check, so the scheme can appear
                // anywhere in the URL. They go to the system as VIEW intents, a toast is shown
                // when no app can take them, and the WebView never loads them.
                if (!TextUtils.isEmpty(url) && (url.startsWith("alipays:") || url.startsWith("alipay") || url.contains("alipays:") || url.contains("alipay"))) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast("请安装支付宝");
                    }
                    return true;
                }

                if (!TextUtils.isEmpty(url) && url.startsWith("weixin:")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast("请安装微信");
                    }
                    return true;
                }

                // This app's scheme is tried first, and if no activity takes it, its app-store
                // details page is opened; a missing store is ignored silently.
                if (!TextUtils.isEmpty(url) && url.startsWith("aiqicha:")) {
                    //启动爱企查
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        final String marketPrefix = "market://details?id=";
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketPrefix + "com.baidu.xin.aiqicha"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }
                    return true;
                }
                if (checkPassSign(url)) {
                    openPassAuthority(url);
                    return true;
                }
                // Short-circuits in order: known app schemes, then ailegal native links, then tel,
                // mailto and other non-web schemes. Returning false lets the WebView load plain
                // http and https itself.
                return openMarketApp(url) || parseNaUrl(url) || parseUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images are unblocked once the page is done; the 100 ms delay before
                // hiding the overlay uses a Handler on the calling (UI) thread.
                webSettings.setBlockNetworkImage(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPage();
                    }
                }, 100);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The old callback is acted on only below API 23; from 23 on the request-based
                // overload below handles errors, so one failure is not shown twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (errorView == null) {
                        showPageErrorView();
                    } else {
                        showErrorView(errorView);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if(request == null) return;
                // Failures of images, scripts and other subresources are ignored; only a failed
                // main page replaces the content with an error view.
                if(!request.isForMainFrame()) {
                    return;
                }
                if (errorView == null) {
                    showPageErrorView();
                } else {
                    showErrorView(errorView);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                showSSLDialog(handler);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when the bar is visible and no title parameter
                // was passed; the listener is told every title either way.
                if (isShowTitleBar) {//显示titlebar且未传入title时，使用网页title
                    if (TextUtils.isEmpty(mTitle)) {
                        setTitleText(title);
                    }
                }
                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.onReceivedTitle(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // When the page asks for capture, the camera is opened, otherwise the gallery.
                // Returning true promises that the callback will be answered, which callBackPic
                // does even on cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams.isCaptureEnabled()) {
                        openCamera(null, filePathCallback);
                    } else {
                        openPicture(null, filePathCallback);
                    }
                } else {
                    openPicture(null, filePathCallback);
                }
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                String url = null;
                // Only a tapped link or image link provides a target URL through the hit test; the
                // extra holds that link.
                if ((mWebView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) || (mWebView.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    url = mWebView.getHitTestResult().getExtra();
                }
                if (!TextUtils.isEmpty(url)) {
                    boolean isNa = parseNaUrl(url);
                    if (!isNa) {
                        // Links that are not ailegal app links open outside the WebView; returning
                        // true without sending resultMsg means no child window is created.
                        ExternalOpener.open(context, url, getResources().getString(R.string.bridge_app_name));
                    }
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Nullable
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame stands in while video buffers, so no default progress
                // view appears.
                FrameLayout view = new FrameLayout(context);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            }

            // These overloads have no @Override; older WebView versions call them by signature,
            // and all of them open the gallery regardless of accept type or capture hint.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openPicture(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openPicture(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openPicture(uploadMsg, null);
            }
        });
        // Makes the bridge methods callable from page scripts as ailegalSdk; each one checks
        // isOwnPage before acting.
        mWebView.addJavascriptInterface(new JsJavascript(), "ailegalSdk");

        if (mPassAuthority) {
            // Software rendering with transparent WebView and loading-view backgrounds lets the
            // activity underneath show through the pass-authority page.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebView.setBackgroundColor(0);
            mPageLoadingView.setBackgroundColor(0);
        }

    }

    /**
     * 通知调用方网页标题
     */
    public interface WebViewLoadListener {
        void onReceivedTitle(String title);
    }

    public void setWebViewLoadListener(WebViewLoadListener webViewLoadListener) {
        mWebViewLoadListener = webViewLoadListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the pooling and EventBus registration done in initFragment.
        WebViewPool.getInstance().reset(mWebView);
        EventBus.getDefault().unregister(WebViewFragment.this);
    }

    /**
     * Subscribing to Object delivers every posted event on the main thread; only EventMessage with
     * type 1 or 2 reloads the page, and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiver(Object obj) {
        if(obj instanceof EventMessage) {
            if (mWebView != null) {
                EventMessage event = (EventMessage) obj;
                if (event.getType() == 1) {
                    mWebView.reload();
                } else if (event.getType() == 2) {
                    mWebView.reload();
                }
            }
        }
    }

    /**
     * 是否加载本地页面
     */
    public boolean isLoadLocalPage() {
        // Delegates to OfflineWebView's flag for whether the current page was served from the
        // offline package; false before a WebView is borrowed.
        if (mWebView != null) {
            return mWebView.getOpenLocalPage();
        }
        return false;
    }

    /**
     * Returns true when the press was used here, so the caller should not close the screen.
     */
    public boolean onBackPressed() {
        //如果有全屏视图，则先退出全屏
        if (customView != null) {
            // Leaving full screen also shows the loading overlay and reloads the page.
            hideCustomView();
            showPageLoadingView();
            mWebView.reload();
            return true;
        }

        //可回退且未打开离线本地页时，WebView后退
        boolean isLocalPage = mWebView.getOpenLocalPage();
        // History is used only when it exists, going back is allowed, and the current page is not
        // an offline local page; otherwise the caller handles the press.
        if (!mWebView.canGoBack() || !mWebviewGoBack) {
            return false;
        }
        if (isLocalPage) {
            return false;
        } else {
            mWebView.goBack();
        }
        return true;
    }

    /**
     * Gives callers the pooled instance itself; it must not be kept past onDestroyView, which
     * resets it.
     */
    public OfflineWebView getWebView() {
        return mWebView;
    }
}
