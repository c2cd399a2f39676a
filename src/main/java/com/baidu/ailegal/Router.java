package com.baidu.ailegal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens app links, ailegal://open.app/&lt;module&gt;[/&lt;page&gt;]?key=value…: the module's page, with the
 * query as its parameters (subTab picks its tab); an http(s) link opens as a web page.
 */
public class Router {

    public boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return ExternalOpener.open(context, url, null);
        }
        if (!"ailegal".equals(uri.getScheme())) {
            return false;
        }
        Map<String, String> query = new LinkedHashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            query.put(key, uri.getQueryParameter(key));
        }
        PageParams params = toPageParams(uri.getPath(), query);
        if (params == null) {
            return false;
        }
        return PageLauncher.startPage(context, params);
    }

    /**
     * The page of a "/module[/page]" path with its parameters (subTab picks the tab); null for an
     * empty path.
     */
    static PageParams toPageParams(String path, Map<String, String> values) {
        List<String> segments = Uri.parse(path == null ? "" : path).getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        PageParams params = new PageParams(segments.get(0));
        if (segments.size() > 1) {
            params.setPage(segments.get(1));
        }
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if ("subTab".equals(entry.getKey())) {
                    params.setTab(entry.getValue());
                } else {
                    params.addParams(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }
}
