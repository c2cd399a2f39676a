package com.baidu.ailegal;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Which environment the app runs in: a debuggable build, and the domain picked on the debug screen.
 */
public class EnvUtil {

    public static boolean isDebug() {
        return AppContext.getContext() != null
                && (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A debug build that talks to a domain other than the default one.
     */
    public static boolean isTestEnv() {
        return isDebug() && !StringUtils.equals(BaseUrlProvider.getCurrentDomain(), BaseUrlProvider.getDefaultBaseUrl());
    }

    /**
     * A test environment whose host is a "pre" (pre-online) one.
     */
    public static boolean isPreOnline() {
        String host = Uri.parse(BaseUrlProvider.getCurrentDomain()).getHost();
        return isTestEnv() && !TextUtils.isEmpty(host) && host.startsWith("pre");
    }
}
