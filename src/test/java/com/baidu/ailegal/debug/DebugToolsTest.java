/*
 * Robolectric tests for the debug tools. setUp starts a local MockWebServer and makes it the base
 * URL. tearDown shuts it down and resets the capture and page-address flags and the request
 * manager's custom interceptors, so one test's switches do not reach the next. Helpers open
 * MainActivity past its agreement dialog, run the home menu load and wait for its callback, and
 * search view trees by type. Each test drives a screen through its views, then checks where the
 * next request goes or what an overlay shows; CaptureConfig's private fields are read by
 * reflection.
 */
package com.baidu.ailegal.debug;

import static com.baidu.crm.okhttp.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.CaptureConfig;
import com.baidu.ailegal.HomeMenuLoader;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.PreferenceUtils;
import com.baidu.ailegal.ResultCallback;
import com.baidu.ailegal.debug.charles.CharlesDebugView;
import com.baidu.ailegal.debug.domain.DoMainActivity;
import com.baidu.ailegal.debug.h5.H5DebugActivity;
import com.baidu.ailegal.debug.json.JsonData;
import com.baidu.ailegal.debug.json.JsonViewActivity;
import com.baidu.ailegal.debug.mock.MockActivity;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.customui.SwitchButton;
import com.baidu.crm.okhttp.OkHttpRequestManager;
import com.baidu.crm.okhttp.mock.MockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        BaseUrlProvider.setBaseUrl(url(server));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CaptureConfig.packetCaptureEnabled = false;
        CaptureConfig.pageAddressEnabled = false;
        OkHttpRequestManager.Companion.getInstance().getCustomInterceptorList().clear();
    }

    private static String url(MockWebServer server) {
        // The server's root url ends in "/", which is stripped so that appended paths such as
        // "/m/page" join with a single slash.
        return server.url("").toString().replaceAll("/$", "");
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog after setup is expected to hold agree_tv; tapping it and idling lets
        // the work that follows the agreement run.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        idle();
        return main;
    }

    private static String[] loadMenus() {
        // A one-slot array lets the anonymous callback write the outcome: "ok" on success, the
        // error message otherwise. await stops once the slot is non-null, so a null error message
        // counts as no answer.
        final String[] outcome = new String[1];
        new HomeMenuLoader(RuntimeEnvironment.getApplication()).load(new ResultCallback<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                outcome[0] = "ok";
            }

            @Override
            public void onError(String errorMessage) {
                outcome[0] = errorMessage;
            }
        });
        await(() -> outcome[0] != null);
        return outcome;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking the root itself first and returning the first match in child
        // order, or null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // D1 + D6: the floating icon opens the hub; its tiles switch capture and page address on; the
    // route overlay shows the page's app link.
    @Test
    public void hubSwitchesTheOverlays() {
        MainActivity main = main();
        WindowImageView icon = find(main.getWindow().getDecorView(), WindowImageView.class);
        assertNotNull(icon);
        icon.performClick();
        // Robolectric does not start the activity; the recorded intent is checked and then built
        // by hand.
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), hub.getComponent().getClassName());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, hub).setup().get();
        debug.findViewById(R.id.server).performClick();
        debug.findViewById(R.id.router).performClick();
        // Both flags are static fields, which tearDown sets back to false.
        assertTrue(CaptureConfig.packetCaptureEnabled && CaptureConfig.pageAddressEnabled);
        debug.findViewById(R.id.domain).performClick();
        assertEquals(DoMainActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        // The h5 page is opened through the launcher intent so the route overlay, now switched on,
        // attaches to it.
        PageParams params = new PageParams("h5");
        params.addParams("h5Url", url(server) + "/m/page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                PageLauncher.createIntent(RuntimeEnvironment.getApplication(), params)).setup().get();
        idle();
        RouterDebugView overlay = (RouterDebugView) configField("routerView");
        assertNotNull(overlay);
        String link = ((TextView) overlay.findViewById(R.id.url_h51)).getText().toString();
        // The link is passed as the message, so a failure shows the actual text.
        assertTrue(link, link.startsWith("ailegal://open.app/h5?h5Url="));
        assertEquals(WebViewActivity.class.getName(), ((TextView) overlay.findViewById(R.id.name1)).getText().toString());

        // An overlay dismissed (twice) comes back on the next show.
        CharlesDebugView capture = (CharlesDebugView) configField("charlesView");
        capture.dismiss();
        capture.dismiss();
        capture.show(page, new ArrayList<>());
        overlay.dismiss();
        overlay.dismiss();
        overlay.show(page);
        idle();
        assertTrue(capture.isAttachedToWindow() && overlay.isAttachedToWindow());
    }

    // D2: a new domain and its headers reach the next request.
    @Test
    public void domainSwitchMovesRequests() throws Exception {
        MockWebServer other = new MockWebServer();
        other.start();
        try {
            // Only the other server gets a response queued; the first one must see no request at
            // all.
            other.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
            DoMainActivity domain = Robolectric.buildActivity(DoMainActivity.class).setup().get();
            ((EditText) domain.findViewById(R.id.current)).setText(url(other));
            ((EditText) domain.findViewById(R.id.header)).setText("X-Env:test");
            // Leaving the domain screen with back is what applies the typed domain and header;
            // every assertion below depends on it.
            domain.onBackPressed();
            assertEquals(url(other), BaseUrlProvider.getCurrentDomain());
            assertEquals("ok", loadMenus()[0]);
            RecordedRequest request = other.takeRequest();
            // The header typed as name:value arrives split into the name X-Env and the value test.
            assertEquals("test", request.getHeader("X-Env"));
            assertEquals(0, server.getRequestCount());
        } finally {
            other.shutdown();
        }
    }

    // D2: a cleared domain field changes nothing: requests keep their server.
    @Test
    public void emptyDomainKeepsTheServer() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        DoMainActivity domain = Robolectric.buildActivity(DoMainActivity.class).setup().get();
        ((EditText) domain.findViewById(R.id.current)).setText("");
        // Back with an empty field must leave the base URL that setUp set.
        domain.onBackPressed();
        assertEquals("ok", loadMenus()[0]);
        // Exactly one request reached the original server, the menu load itself.
        assertEquals(1, server.getRequestCount());
    }

    // D3: the saved address opens as a web page.
    @Test
    public void h5DebugOpensTheSavedAddress() {
        // Stores the address under the key H5DebugActivity reads, so the ok tap opens it.
        PreferenceUtils.putString("KEY_H5_DEBUG_URL", url(server) + "/m/debug");
        H5DebugActivity h5 = Robolectric.buildActivity(H5DebugActivity.class).setup().get();
        h5.findViewById(R.id.ok).performClick();
        Intent page = shadowOf(h5).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page activity is only built, not set up, so nothing loads; getStringParam reads
        // h5Url from its intent.
        assertEquals(url(server) + "/m/debug",
                ((BABaseActivity) Robolectric.buildActivity(WebViewActivity.class, page).get()).getStringParam("h5Url"));
    }

    // D4: a protocol switched on in the mock screen goes to the mock server.
    @Test
    public void mockSwitchSendsToTheMockServer() throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.start();
        try {
            mock.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
            // Protocols that are switched on go to this base URL instead of the current domain.
            OkHttpRequestManager.Companion.getInstance().setMockBaseUrl(url(mock));
            MockActivity screen = Robolectric.buildActivity(MockActivity.class).setup().get();
            ExpandableListView list = screen.findViewById(R.id.listview);
            // Only expanded groups have rows, and only laid-out rows are children, so every group
            // is expanded and the list is laid out 5000 px tall to bring them all into view.
            for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
                list.expandGroup(group);
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            boolean switched = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView title = row.findViewById(R.id.title);
                SwitchButton button = row.findViewById(R.id.switchbutton);
                // Rows without a switch are skipped; the match is made on the protocol path shown
                // in the row's title.
                if (button != null && "/api/app/menu".equals(title.getText().toString())) {
                    button.performClick();
                    switched = true;
                }
            }
            assertTrue(switched);
            screen.finish();
            assertEquals("ok", loadMenus()[0]);
            // The same path and query as a normal menu load arrive at the mock server, so only the
            // host changed.
            assertEquals("/api/app/menu?type=menu", mock.takeRequest().getPath());
        } finally {
            // MockManager keeps the switch beyond this test, so it is turned back off here, in
            // finally, even when an assertion fails.
            MockManager.getInstance().updateMockConfig("/api/app/menu", false);
            mock.shutdown();
        }
    }

    // D5: with capture on, a request is recorded and its JSON view shows url, type and the tree.
    @Test
    public void capturedRequestShowsInTheJsonView() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        // Responses are served in order: whichever request comes first, from opening the main page
        // or from the menu load, gets the empty list.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"a\",\"title\":\"T\"}]}"));
        main();
        // Capture is switched on only after main(), so only the later requests are recorded.
        CaptureConfig.packetCaptureEnabled = true;
        assertEquals("ok", loadMenus()[0]);
        idle();
        List<JsonData> captured = (List<JsonData>) configField("captured");
        // Recording can finish after the callback, so the test waits for a record and takes the
        // newest one.
        await(() -> !captured.isEmpty());
        JsonData data = captured.get(captured.size() - 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsonViewActivity.class)
                .putExtra(JsonViewActivity.INTENT_KEY, data.jsonKey);
        JsonViewActivity view = Robolectric.buildActivity(JsonViewActivity.class, intent).setup().get();
        idle();
        assertTrue(((TextView) view.findViewById(R.id.url)).getText().toString().contains("/api/app/menu"));
        RecyclerView tree = view.findViewById(R.id.rv_json);
        // More than three rows for a body with a code and a one-element data list shows that the
        // view built a tree from it.
        assertTrue(tree.getAdapter().getItemCount() > 3);
    }

    /**
     * What the debug host holds, read as the overlays and records it keeps.
     */
    private static Object configField(String name) {
        try {
            // getDeclaredField finds CaptureConfig's own fields, including private ones, and
            // setAccessible lets them be read; any failure becomes an AssertionError carrying the
            // cause.
            java.lang.reflect.Field field = CaptureConfig.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(CaptureConfig.getInstance());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
