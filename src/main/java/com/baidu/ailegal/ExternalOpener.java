package com.baidu.ailegal;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a link as a page of the app: an app link through the Router, anything else as a web page
 * ("h5"), a relative path on the app's own site.
 */
public class ExternalOpener {

    public static boolean open(Context context, String pathOrUrl, String title) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return false;
        }
        if (pathOrUrl.startsWith("ailegal")) {
            return new Router().open(context, pathOrUrl);
        }
        String url = pathOrUrl.startsWith("http") ? pathOrUrl : BaseUrlProvider.getBaseUrl() + pathOrUrl;
        PageParams params = new PageParams("h5");
        params.addParams("h5Url", url);
        params.addParams("title", title);
        return PageLauncher.startPage(context, params);
    }
}
