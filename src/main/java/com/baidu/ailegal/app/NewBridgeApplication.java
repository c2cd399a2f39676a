/*
 * Runs the process-wide start-up in onCreate. It records the application as context and tracks
 * activities. It starts Fresco image loading and the OkHttp request manager. It registers the home
 * menu request and the page routes, initialises the SAPI account manager and starts the offline
 * HTML check. Routes and protocols are all registered here before onCreate returns.
 */
package com.baidu.ailegal.app;

import android.app.Application;
import android.content.Context;

import com.baidu.ailegal.ActivityStack;
import com.baidu.ailegal.AppContext;
import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.EnvUtil;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.pages.login.activity.LoginActivity;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;
import com.baidu.ailegal.pages.main.home.request.param.HomeMenuParam;
import com.baidu.ailegal.pages.pass.PassAuthorityActivity;
import com.baidu.ailegal.pages.pic.CameraActivity;
import com.baidu.ailegal.pages.pic.PicturePickActivity;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.ailegal.utils.zxing.overlay.normal.activity.ScanTextActivity;
import com.baidu.ailegal.utils.zxing.overlay.normal.activity.ScanWebActivity;
import com.baidu.crm.okhttp.BaseAppRequest;
import com.baidu.crm.okhttp.OkHttpRequestManager;
import com.baidu.crm.okhttp.model.UrlModel;
import com.baidu.offline.manager.OfflineHtmlCheckManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The app: sets up what every page reads before the first one opens.
 */
public class NewBridgeApplication extends Application {

    /**
     * Static copy of the application, set first in onCreate and null before that.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Set first, so the context is there for every later step in this method.
        AppContext.init(this);
        // ActivityStack receives the lifecycle of every activity created from here on, the first
        // page included.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        Fresco.initialize(this);
        // Debug mode is fixed by EnvUtil.isDebug when the client is built here.
        OkHttpRequestManager.Companion.getInstance().isDebug(EnvUtil.isDebug()).build(this);
        registerProtocols();
        registerRoutes();
        SapiAccountManager.getInstance().init(new SapiConfiguration(this));
        // The offline check uses the base URL as its domain and the base URL plus
        // "/api/app/offline" for updates, and sends the base headers.
        OfflineHtmlCheckManager.Companion.getInstance(this)
                .setDoMain(BaseUrlProvider.getBaseUrl())
                .setUpdateUrl(BaseUrlProvider.getBaseUrl() + "/api/app/offline")
                .check(BaseUrlProvider.getHeaders());
    }

    private void registerProtocols() {
        UrlModel menu = new UrlModel(BaseUrlProvider.getBaseUrl(), "/api/app/menu");
        menu.type = 1;
        // Registered under the protocol name "home". The Gson TypeToken keeps the generic type, so
        // responses parse into a List of HomeMenuModel.
        BaseAppRequest.addProtocol("home", HomeMenuParam.class, menu, new TypeToken<List<HomeMenuModel>>() {
        }.getType());
    }

    /**
     * Maps route names to activities for PageLauncher; each name is bound to one activity class.
     */
    private void registerRoutes() {
        PageLauncher.register("main", MainActivity.class);
        PageLauncher.register("h5", WebViewActivity.class);
        PageLauncher.register("login", LoginActivity.class);
        PageLauncher.register("picture", PicturePickActivity.class);
        PageLauncher.register("camera", CameraActivity.class);
        PageLauncher.register("pass", PassAuthorityActivity.class);
        PageLauncher.register("scan/webResult", ScanWebActivity.class);
        PageLauncher.register("scan/textResult", ScanTextActivity.class);
    }
}
