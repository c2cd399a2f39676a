/*
 * Tests for WebViewActivity and its web fragment. Pages are opened through PageLauncher with an
 * "h5" PageParams holding h5Url and an optional title. The tests cover loading, titles, back
 * navigation and SSL errors. They call the ailegalSdk JavaScript bridge by reflection to check
 * title buttons, reload, close, login and logout, and show that calls from a page on another host
 * have no effect. Later tests cover the file chooser's gallery and camera paths, malformed bridge
 * arguments from the main screen's mine tab, and how shouldOverrideUrlLoading routes tel, mailto,
 * app-scheme and signed pass links.
 */
package com.baidu.ailegal.pages.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.ailegal.EventMessage;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.UserInfoManager;
import com.baidu.ailegal.pages.login.activity.LoginActivity;
import com.baidu.ailegal.pages.login.model.LoginData;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.pass.PassAuthorityActivity;
import com.baidu.ailegal.pages.pic.CameraActivity;
import com.baidu.ailegal.pages.pic.PicturePickActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.utils.permission.PermissionRequester;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the title only when one is given, so an untitled page can take its document title;
     * setup runs the full lifecycle and draining the looper lets the load start.
     */
    private static ActivityController<WebViewActivity> open(String url, String title) {
        PageParams params = new PageParams("h5");
        params.addParams("h5Url", url);
        if (title != null) {
            params.addParams("title", title);
        }
        Intent intent = PageLauncher.createIntent(RuntimeEnvironment.getApplication(), params);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Prefixes the app's base URL, giving a page on the app's own host, where bridge calls take
     * effect, unlike the example.test pages.
     */
    private static String own(String path) {
        return com.baidu.ailegal.BaseUrlProvider.getBaseUrl() + path;
    }

    private static WebView web(WebViewActivity page) {
        return page.getWebViewFragment().getWebView();
    }

    /**
     * Finds the object registered as ailegalSdk and invokes the named method with one String
     * parameter per argument; call(w, "showTitleBtn", json) looks up showTitleBtn(String).
     * setAccessible lets a public method of a non-public class be invoked from here, and draining
     * the looper runs work the bridge posts.
     */
    private static void call(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("ailegalSdk");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, args);
        idle();
    }

    private static String title(WebViewActivity page) {
        return ((TextView) page.getWebViewFragment().getView().findViewById(R.id.title_text)).getText().toString();
    }

    // W1: the page loads its URL with its title, or the page's own; back walks the history;
    // an SSL error cancels; an empty URL closes the page.
    @Test
    public void pageOpensFromItsParameters() {
        WebViewActivity page = open("https://example.test/a", "标题").get();
        WebView webView = web(page);
        assertEquals("https://example.test/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals("标题", title(page));

        WebViewActivity untitled = open("https://example.test/b", null).get();
        shadowOf(web(untitled)).getWebChromeClient().onReceivedTitle(web(untitled), "页面标题");
        assertEquals("页面标题", title(untitled));

        // With history reported as available, back must step back in the WebView instead of
        // finishing.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        final boolean[] cancelled = new boolean[1];
        // The SslError is null here; only the handler's cancel is checked.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        assertTrue(open("", null).get().isFinishing());
    }

    // W2: bridge calls: title button, reload, close, login, logout (every page reloads); a page on
    // another host gets no bridge.
    @Test
    public void bridgeCallsReachTheApp() throws Exception {
        // This page is on example.test, not on the base URL.
        WebViewActivity other = open("https://example.test/a", "t").get();
        call(web(other), "login");
        call(web(other), "closePage");
        // Neither bridge call started a page or finished this one.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());

        WebViewActivity page = open(own("/a"), "t").get();
        WebView webView = web(page);
        call(webView, "showTitleBtn", "{\"position\":\"right\",\"text\":\"分享\",\"click\":{\"type\":\"event\",\"h5Event\":\"onShare\",\"h5Params\":\"1\"}}");
        TextView right = page.getWebViewFragment().getView().findViewById(R.id.title_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("分享", right.getText().toString());
        right.performClick();
        // The click evaluates h5Event with h5Params as its argument: onShare and "1" give
        // javascript:onShare(1).
        assertEquals("javascript:onShare(1)", shadowOf(webView).getLastEvaluatedJavascript());

        call(webView, "pageReload");
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        call(webView, "login");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        LoginData user = new LoginData();
        user.setBduss("b");
        UserInfoManager.getInstance().saveLoginData(user);
        call(webView, "logout");
        assertFalse(UserInfoManager.getInstance().isLogin());
        // Logout also reloads the page, which makes the second reload.
        assertEquals(2, shadowOf(webView).getReloadInvocations());

        // A posted type-1 EventMessage, the type a login posts, reloads the page a third time.
        EventMessage login = new EventMessage();
        login.setType(1);
        EventBus.getDefault().post(login);
        assertEquals(3, shadowOf(webView).getReloadInvocations());

        call(webView, "closePage");
        assertTrue(page.isFinishing());
    }

    // W3: the file chooser opens the gallery and answers the page with the file.
    @Test
    public void fileChooserAnswersThePage() throws Exception {
        WebViewActivity page = open("https://example.test/a", "t").get();
        WebView webView = web(page);
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        // params(false) turns capture off, so the gallery picker is expected.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params(false));
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PicturePickActivity.class.getName(), gallery.intent.getComponent().getClassName());
        java.io.File picked = java.io.File.createTempFile("picked", ".jpg");
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), answer[0][0]);
    }

    // W3: the camera page answers the page's chooser with null when the camera is cancelled or its
    // permission refused (then the camera is not started); recreated, it keeps its file.
    @Test
    public void cameraCancelOrRefusalAnswersNull() {
        WebViewActivity page = open("https://example.test/a", "t").get();
        WebView webView = web(page);
        // One pass with the camera permission refused, one with it granted and the capture
        // cancelled; both must end with a null answer.
        for (boolean granted : new boolean[]{false, true}) {
            // Starts as a non-null marker, so assertNull proves the callback was actually called
            // with null.
            final Object[] answer = {"none"};
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> answer[0] = value, params(true));
            ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(CameraActivity.class.getName(), chooser.intent.getComponent().getClassName());
            if (granted) {
                // Granted before the camera activity is set up, so it can start capture straight
                // away.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            }
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, chooser.intent).setup().get();
            ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
            if (granted) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
                shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
            } else {
                // Without permission the next started intent must not be a capture; the refusal is
                // then handed directly to the PermissionRequester fragment.
                assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
                ((PermissionRequester.RequestFragment) camera.getSupportFragmentManager().findFragmentByTag(PermissionRequester.TAG))
                        .onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            }
            assertTrue(camera.isFinishing());
            // The page receives the camera activity's own result code and intent, chaining the two
            // activities as the system would.
            shadowOf(page).receiveResult(chooser.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            assertNull(answer[0]);
        }

        // Recreated while the camera is open, the page keeps the file the camera writes to and
        // starts no second camera.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        // EXTRA_OUTPUT holds the URI of the file the capture is to write.
        Uri output = shadowOf(camera.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        camera.recreate();
        ShadowActivity recreated = shadowOf(camera.get());
        // After recreation no second capture may be started.
        assertNull(recreated.getNextStartedActivityForResult());
        // A made-up OK capture result; the returned INTENT_IMAGE_URL must name the same file as
        // before recreation, compared by last path segment.
        recreated.receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        assertEquals(output.getLastPathSegment(),
                new java.io.File(recreated.getResultIntent().getStringExtra("INTENT_IMAGE_URL")).getName());
    }

    /**
     * Minimal chooser params: open mode, image types and the given capture flag; the remaining
     * members return null.
     */
    private static WebChromeClient.FileChooserParams params(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return capture;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    // W2: a page's malformed argument is ignored and the page stays.
    @Test
    public void malformedArgumentsAreIgnored() throws Exception {
        // Uses the mine tab of MainActivity, whose fragment is a WebViewFragment with its own
        // bridge.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        main.findViewById(R.id.mine_btn).performClick();
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        WebView webView = ((WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("mine")).getWebView();
        // The literal text undefined is not valid data for either call; the bottom bar must stay
        // visible and no new dialog may appear.
        call(webView, "hideMainBottomBar", "undefined");
        call(webView, "showSpeechDialog", "undefined");
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_view).getVisibility());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    // W2: a "webview" title button with a web link opens it as a web page.
    @Test
    public void webviewButtonOpensItsLink() throws Exception {
        WebViewActivity page = open(own("/a"), "t").get();
        // A webview-type click carries a url that must open in a new WebViewActivity.
        call(web(page), "showTitleBtn", "{\"position\":\"right\",\"text\":\"帮助\",\"click\":{\"type\":\"webview\",\"url\":\"https://example.test/help\"}}");
        page.getWebViewFragment().getView().findViewById(R.id.title_right_text).performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://example.test/help",
                ((BABaseActivity) Robolectric.buildActivity(WebViewActivity.class, help).get()).getStringParam("h5Url"));
    }

    // W2: a left title button given as text does its click.
    @Test
    public void leftTextButtonDoesItsClick() throws Exception {
        WebViewActivity page = open(own("/a"), "t").get();
        WebView webView = web(page);
        // Position left puts the button in title_left_text.
        call(webView, "showTitleBtn", "{\"position\":\"left\",\"text\":\"关闭\",\"click\":{\"type\":\"event\",\"h5Event\":\"onLeft\",\"h5Params\":\"2\"}}");
        TextView left = page.getWebViewFragment().getView().findViewById(R.id.title_left_text);
        assertEquals("关闭", left.getText().toString());
        left.performClick();
        assertEquals("javascript:onLeft(2)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    // W4 + W6: outside links leave the app, app links use the Router, signed links open the pass page.
    @Test
    public void linksGoWhereTheyBelong() {
        WebViewActivity page = open("https://example.test/a", "t").get();
        WebView webView = web(page);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the WebView does not load the URL itself; tel and mailto are handed to dial
        // and send intents.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.test"));
        assertEquals("android.intent.action.SENDTO", shadowOf(page).getNextStartedActivity().getAction());
        // The app scheme's encoded h5Url is routed to a new WebViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ailegal://open.app/h5?h5Url=https%3A%2F%2Fexample.test%2Fx"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.test/next"));

        // A base-URL link carrying p_sign, p_signature, p_timestamp and p_tk is intercepted and
        // opens PassAuthorityActivity.
        String signed = com.baidu.ailegal.BaseUrlProvider.getBaseUrl() + "/pass?p_sign=1&p_signature=2&p_timestamp=3&p_tk=4";
        assertTrue(client.shouldOverrideUrlLoading(webView, signed));
        Intent pass = shadowOf(page).getNextStartedActivity();
        assertEquals(PassAuthorityActivity.class.getName(), pass.getComponent().getClassName());
        PassAuthorityActivity passPage = Robolectric.buildActivity(PassAuthorityActivity.class, pass).setup().get();
        idle();
        // Backing out of the pass page must report RESULT_CANCELED and finish.
        passPage.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(passPage).getResultCode());
        assertTrue(passPage.isFinishing());
    }
}
