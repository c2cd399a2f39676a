package com.baidu.ailegal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The network client's cookie store: cookies the servers set are kept in SharedPreferences, so
 * they outlive the process, and go back with each matching request until they expire.
 */
public class PersistentCookieJar implements CookieJar {

    private static final String NAME = "ailegal_cookies";

    private static PersistentCookieJar instance;

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private PersistentCookieJar() {
        Context context = AppContext.getContext();
        if (context != null) {
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                String[] parts = entry.getKey().split("\\|", 2);
                HttpUrl url = HttpUrl.parse("https://" + parts[0] + "/");
                Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
                if (cookie != null) {
                    cookies.put(entry.getKey(), cookie);
                }
            }
        }
    }

    public static synchronized PersistentCookieJar getInstance() {
        if (instance == null) {
            instance = new PersistentCookieJar();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = AppContext.getContext() == null ? null : prefs().edit();
        for (Cookie cookie : list) {
            String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
            cookies.put(key, cookie);
            if (editor != null) {
                editor.putString(key, cookie.toString());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Set<String> expired = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < now) {
                expired.add(entry.getKey());
                it.remove();
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        if (!expired.isEmpty() && AppContext.getContext() != null) {
            SharedPreferences.Editor editor = prefs().edit();
            for (String key : expired) {
                editor.remove(key);
            }
            editor.apply();
        }
        return result;
    }
}
