/*
 * Reads and clears WebView cookies through the platform CookieManager. Both clearing methods set
 * up CookieSyncManager before Lollipop. After changing cookies, they sync on those older devices
 * or flush on newer ones, so the change reaches persistent storage. Any exception they raise is
 * printed and swallowed. getCookie parses the cookie string for one URL by name, and getBaiDuId
 * keeps one such value process-wide.
 */
package com.baidu.crm.okhttp.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.baidu.ailegal.StringUtils;
import com.baidu.crm.utils.log.LogUtil;

public class CookieUtils {

    /**
     * Cache for getBaiDuId; it stays null until a lookup finds the cookie.
     */
    public static String baiduId;

    /**
     * 清除在CookieManger保存的cookies
     */
    public static void cleanAll(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // A throwaway WebView exists only to be passed to setAcceptThirdPartyCookies and is
            // destroyed right after.
            WebView webView = new WebView(context);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.destroy();
            // Removal completes asynchronously and the callback ignores the result, so the method
            // can return before the cookies are gone.
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {

                }
            });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除在CookieManager保存的cookie BDUSS_BFESS
     */
    public static void cleanBDUSSCookie(Context context, String url) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // A null cookie string makes split throw; the catch below then ends the method with
            // nothing changed.
            String cookieStr = cookieManager.getCookie(url);
            String[] cookies = cookieStr.split(";");
            for (String cookie : cookies) {
                String[] nameAndValue = cookie.split("=");
                // Only the first matching entry is handled, and it is overwritten with an empty
                // value at path / rather than removed.
                if (StringUtils.equals(nameAndValue[0].trim(), "BDUSS_BFESS")) {
                    cookieManager.setCookie("https://.baidu.com", nameAndValue[0].trim() + "=; expires=Sun, 29 Aug 2032 07:39:14 GMT; path=/; is_httponly=1", new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            LogUtil.d(value.toString());
                        }
                    });
                    break;
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getBaiDuId(String url) {
        // Only a non-null result is cached, so a miss is retried on the next call; once a value is
        // cached, the url argument is ignored.
        if (baiduId == null) {
            baiduId = getCookie("BAIDUID", url);
        }
        return baiduId;
    }

    /**
     * url 中获取cookie
     *
     * @param key 需要获取的cookie名称
     */
    public static String getCookie(String key, String url) {
        String cookieString;
        String[] cookies;
        try {
            cookieString = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookieString)) {
                return null;
            }
            cookies = cookieString.split(";");
            if (cookies == null) {
                return null;
            }
            for (String cookie : cookies) {
                String[] args = cookie.split("=", 2);
                // Splits at the first "=" only: for "k=a=b" the value is "a=b". An entry without
                // "=" throws, and the method returns null.
                if (StringUtils.equals(args[0].trim(), key)) {
                    // Names are trimmed but the value is returned as is; for "a=1; id=x" and key
                    // "id", the entry " id=x" splits into " id" and "x", giving "x".
                    return args[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
