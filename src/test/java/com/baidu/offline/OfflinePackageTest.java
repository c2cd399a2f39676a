/*
 * Tests the offline HTML package against a MockWebServer whose update path returns a JSON config
 * with an MD5, a download URL under /m and a white list. Every other path serves the page. Each
 * test resets the manager singleton, points it at the server, runs a check and waits for the
 * download. The first test checks that a package is kept only when its MD5 matches. The second
 * checks how a pooled OfflineWebView loads package, white-listed, outside and repeatedly failing
 * pages.
 */
package com.baidu.offline;

import static com.baidu.crm.okhttp.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.baidu.offline.listener.OfflineWebViewListener;
import com.baidu.offline.manager.OfflineHtmlCheckManager;
import com.baidu.offline.manager.WebViewPool;
import com.baidu.offline.view.OfflineWebView;
import com.baidu.offline.view.OfflineWebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.codec.digest.DigestUtils;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    // Longer than one 1024-byte read, with a character split across the reads.
    private static final String HTML = "<html><body>" + "离线页面".repeat(100) + "</body></html>";

    private MockWebServer server;
    private String host;
    /**
     * The dispatcher reads this field whenever a request arrives, so a test can reassign it to
     * change the MD5 that later update replies announce.
     */
    private String md5 = DigestUtils.md5Hex(HTML);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton gives each test a fresh manager with no cached page left over
        // from an earlier test.
        Field instance = OfflineHtmlCheckManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/update")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"open\":1,\"version\":2,\"md5\":\"" + md5
                            + "\",\"downloadUrl\":\"" + host + "/m\",\"whiteList\":[\"/m/online\"]}}");
                }
                return new MockResponse().setBody(HTML);
            }
        });
        server.start();
        // The server's root URL loses its trailing slash so that host + "/update" contains a
        // single slash.
        host = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private OfflineHtmlCheckManager check() {
        // Domain and update URL must be set before check, which then fetches the config and the
        // package.
        OfflineHtmlCheckManager manager = OfflineHtmlCheckManager.Companion.getInstance(app)
                .setDoMain(host).setUpdateUrl(host + "/update");
        manager.check(null);
        return manager;
    }

    // W7: a package whose MD5 does not match is downloaded once more, then refused; a matching one is cached.
    @Test
    public void checkCachesOnlyAMatchingPackage() throws Exception {
        // An MD5 that cannot match the page, so the download fails verification.
        md5 = "0123456789abcdef0123456789abcdef";
        OfflineHtmlCheckManager manager = check();
        // Three requests: the update call, the first download and the one repeated download.
        await(() -> server.getRequestCount() == 3);
        // The pause and the looper idle let late responses and posted main-thread work run, so a
        // wrongly cached page would show up before the null checks.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(manager.getHtmlString());
        assertNull(manager.getCacheModel());

        md5 = DigestUtils.md5Hex(HTML);
        // The same singleton checks again, now with the correct MD5.
        check();
        await(() -> HTML.equals(manager.getHtmlString()));
        assertEquals(md5, manager.getCacheModel().getMd5());
    }

    // W7: package pages come from the cache, white-listed and outside pages online, and after repeated
    // failures every page goes online.
    @Test
    public void webViewServesCacheAndFallsBack() {
        OfflineHtmlCheckManager manager = check();
        await(() -> HTML.equals(manager.getHtmlString()));
        OfflineWebView webView = WebViewPool.getInstance().get(app);
        final List<String> opened = new ArrayList<>();
        webView.setListener(new OfflineWebViewListener() {
            @Override
            public void netPageOpen() {
                opened.add("net");
            }

            @Override
            public void offlinePageOpen(String preWebView) {
                opened.add("offline");
            }

            @Override
            public void offlinePageError() {
                opened.add("error");
            }
        });
        // A package path that is not white-listed is served from the cache, with the requested URL
        // kept as its base URL.
        webView.loadUrl(host + "/m/chat");
        assertEquals(HTML, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals(host + "/m/chat", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);

        // White-listed and outside URLs go through a normal loadUrl instead.
        webView.loadUrl(host + "/m/online");
        assertEquals(host + "/m/online", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl("https://other.example/page");
        assertEquals("https://other.example/page", shadowOf(webView).getLastLoadedUrl());

        OfflineWebViewClient client = new OfflineWebViewClient();
        // Four main-frame errors on a package page, each followed by reloading that page online
        // per the assertion below.
        for (int i = 0; i < 4; i++) {
            webView.loadUrl(host + "/m/chat");
            client.onReceivedError(webView, mainFrame(host + "/m/chat"), null);
            assertEquals(host + "/m/chat", shadowOf(webView).getLastLoadedUrl());
        }
        webView.loadUrl(host + "/m/next");
        // After these failures, even a package path that was never loaded goes online.
        assertEquals(host + "/m/next", shadowOf(webView).getLastLoadedUrl());
        // The listener saw an offline open first and an error last.
        assertEquals("offline", opened.get(0));
        assertEquals("error", opened.get(opened.size() - 1));
    }

    /**
     * Minimal main-frame GET request so that onReceivedError treats the failure as the page itself
     * failing; headers are null.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
