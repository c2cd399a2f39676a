package com.baidu.ailegal;

import android.text.TextUtils;

import com.baidu.ailegal.debug.domain.DebugDomainListModel;
import com.baidu.ailegal.debug.domain.DebugHeaderModel;
import com.baidu.crm.okhttp.BaseAppRequest;
import com.baidu.crm.okhttp.model.ProtocolModel;
import com.baidu.crm.okhttp.model.UrlModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the app's pages and APIs live. The base URL is a setting; in a debug build the domain
 * picked on the debug screen, with its extra headers, takes its place.
 */
public class BaseUrlProvider {

    private static String defaultBaseUrl = "https://app.example";

    /**
     * The domains the debug screen offers besides those typed in.
     */
    public static List<String> domains = new ArrayList<>();

    /**
     * Extra request headers by domain, as the debug screen saved them.
     */
    public static Map<String, Map<String, String>> headers = new HashMap<>();

    static {
        domains.add(defaultBaseUrl);
        DebugHeaderModel headerModel = AppContext.getContext() == null ? null : DataStore.getInstance().getData(DebugHeaderModel.class);
        if (headerModel != null && headerModel.getHeaders() != null) {
            headers.putAll(headerModel.getHeaders());
        }
    }

    public static String getDefaultBaseUrl() {
        return defaultBaseUrl;
    }

    /**
     * Points the app at another server: later pages, and the registered APIs (type 1 and 2).
     */
    public static void setBaseUrl(String baseUrl) {
        defaultBaseUrl = baseUrl;
        for (ProtocolModel protocol : BaseAppRequest.protocols.values()) {
            UrlModel urlModel = protocol.urlModel;
            if (urlModel != null && (urlModel.type == 1 || urlModel.type == 2)) {
                urlModel.host = baseUrl;
                urlModel.url = baseUrl + urlModel.path;
            }
        }
    }

    public static String getCurrentDomain() {
        if (EnvUtil.isDebug()) {
            DebugDomainListModel model = DataStore.getInstance().getData(DebugDomainListModel.class);
            if (model != null && !TextUtils.isEmpty(model.getCurrent())) {
                return model.getCurrent();
            }
        }
        return defaultBaseUrl;
    }

    public static String getBaseUrl() {
        return getCurrentDomain();
    }

    /**
     * The extra headers of the current domain, or null.
     */
    public static Map<String, String> getHeaders() {
        return headers.get(getCurrentDomain());
    }
}
