package com.baidu.ailegal;

/**
 * What the web pages are told of the app, appended to the WebView's user agent.
 */
public class UserAgentHelper {

    private static final UserAgentHelper INSTANCE = new UserAgentHelper();

    public static UserAgentHelper getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return "ailegal/" + AppInfo.getVersionName() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
