package com.baidu.ailegal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Opens app links, ailegal://open.app/&lt;module&gt;[/&lt;page&gt;]?key=value…: the module's page, with the
 * query as its parameters (subTab picks its tab).
 */
public class Router {

    public boolean open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"ailegal".equals(uri.getScheme())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return false;
        }
        PageParams params = new PageParams(segments.get(0));
        if (segments.size() > 1) {
            params.setPage(segments.get(1));
        }
        for (String key : uri.getQueryParameterNames()) {
            if ("subTab".equals(key)) {
                params.setTab(uri.getQueryParameter(key));
            } else {
                params.addParams(key, uri.getQueryParameter(key));
            }
        }
        return PageLauncher.startPage(context, params);
    }
}
