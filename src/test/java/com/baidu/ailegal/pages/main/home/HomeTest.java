/*
 * Tests the home fragment of MainActivity against a MockWebServer whose URL becomes the app's base
 * URL. A test seeds or leaves empty the DataStore menu cache and lets the fragment request menus.
 * It then checks how cached and fetched sections are laid out, which items open WebViewActivity
 * and what is stored afterwards. Other tests drag the scroll view with nested scrolling to check
 * the collapsing header, and click the search and tab controls to check the URLs of the pages they
 * open. Every test reaches the fragment by clicking agree on the privacy dialog.
 */
package com.baidu.ailegal.pages.main.home;

import static com.baidu.crm.okhttp.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.DataStore;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.main.home.model.HomeMenuCacheModel;
import com.baidu.ailegal.pages.main.home.view.HomeAppView;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Three sections: the first has one linked item and one item without a link, the second a
     * single item, the third an item with a description; the assertions map these onto section
     * layout and visibility.
     */
    private static final String SERVER_MENUS = "[{\"id\":\"lawyer\",\"title\":\"找律师\",\"menu\":["
            + "{\"title\":\"律师咨询\",\"icon\":\"\",\"link\":\"/m/lawyer\"},{\"title\":\"无链接\"}]},"
            + "{\"id\":\"tools\",\"title\":\"工具\",\"menu\":[{\"title\":\"合同\",\"link\":\"/m/contract\"}]},"
            + "{\"id\":\"wenshu\",\"title\":\"文书\",\"menu\":[{\"title\":\"起诉状\",\"desc\":\"一键生成\",\"link\":\"/m/ws\"}]}]";

    /**
     * A single old section, saved to the cache before launch; it must be what shows while the
     * server reply is held back.
     */
    private static final String CACHED_MENUS = "[{\"id\":\"old\",\"title\":\"旧的\",\"menu\":[{\"title\":\"旧\"}]}]";

    private MockWebServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The trailing slash is stripped so that paths the app appends, such as /api/app/menu, do
        // not end up with a double slash.
        BaseUrlProvider.setBaseUrl(server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the activity, agrees to the privacy dialog and returns the home fragment's view; main
     * is kept in the field for nextPage.
     */
    private View home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    /**
     * Drains the looper first so a click's posted navigation has happened, then takes the next
     * started intent; null means nothing was started.
     */
    private Intent nextPage() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Checks the target is WebViewActivity, then builds one from the intent without setup, only to
     * read a parameter through BABaseActivity.
     */
    private static String param(Intent intent, String key) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return ((BABaseActivity) Robolectric.buildActivity(WebViewActivity.class, intent).get()).getStringParam(key);
    }

    // S4: the cached menus show first, the fetched ones replace them in their sections and are kept.
    @Test
    public void menusFromCacheThenServer() throws Exception {
        // JsonSerializer parses a wrapper object and only its list is copied into a fresh model,
        // which DataStore saves and later returns by class.
        HomeMenuCacheModel cache = new HomeMenuCacheModel();
        cache.setList(JsonSerializer.fromJson("{\"list\":" + CACHED_MENUS + "}", HomeMenuCacheModel.class).getList());
        DataStore.getInstance().saveData(cache);
        // The dispatcher blocks on this latch, holding back the reply so the cached menus can be
        // checked before fresh ones arrive; the ten-second wait caps how long it can hang.
        CountDownLatch reply = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                reply.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + SERVER_MENUS + "}");
            }
        });
        View home = home();
        ViewGroup apps = home.findViewById(R.id.app_layout);
        assertEquals(1, apps.getChildCount());
        assertEquals("旧的", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        // Releasing the latch lets the held reply go out.
        reply.countDown();

        // Waits until there is one section view per server section, three in all.
        await(() -> apps.getChildCount() == 3);
        assertEquals("/api/app/menu?type=menu", server.takeRequest().getPath());
        // The first section's card is expected hidden, while its first item shows in the separate
        // lu_shi area checked below.
        assertEquals(View.GONE, apps.getChildAt(0).getVisibility());
        HomeAppView tools = (HomeAppView) apps.getChildAt(1);
        HomeAppView wenshu = (HomeAppView) apps.getChildAt(2);
        // The tools section expects 4 grid spans; the wenshu section, whose item has a
        // description, expects 2.
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) tools.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) wenshu.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lu_shi_layout).getVisibility());
        assertEquals("律师咨询", ((TextView) home.findViewById(R.id.lu_shi_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.dai_li).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.dai_xie).getVisibility());
        // The stored cache now holds the server list, so index 1 is the tools section.
        assertEquals("tools", DataStore.getInstance().getData(HomeMenuCacheModel.class).getList().get(1).getId());

        home.findViewById(R.id.lu_shi).performClick();
        Intent item = nextPage();
        assertTrue(param(item, "h5Url").endsWith("/m/lawyer"));
        assertEquals("律师咨询", param(item, "title"));
        // The lawyer section's second item has no link, and a click on dai_li must start no page.
        home.findViewById(R.id.dai_li).performClick();
        assertNull(nextPage());
    }

    // S4: an error reply keeps what is shown and what is kept.
    @Test
    public void errorReplyKeepsTheCache() {
        // A non-zero code with no data makes the error reply.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"bad\"}"));
        View home = home();
        // The request count shows the reply was served; draining the looper then lets response
        // handling on the main thread finish before asserting.
        await(() -> server.getRequestCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.app_layout)).getChildCount());
        // Nothing was cached before, and the error reply must not write anything.
        assertNull(DataStore.getInstance().getData(HomeMenuCacheModel.class));
    }

    /**
     * Drags the page by dy in 5-pixel steps as a finger does: the header takes what it can, the
     * rest goes on to it as unconsumed scroll.
     */
    private static void drag(View scroll, int dy) {
        // Each pass moves 5 pixels in the sign of dy until the absolute total reaches |dy|; for dy
        // = 12 that is three steps, covering 15 pixels, because the loop stops only once done
        // reaches or passes 12.
        for (int done = 0; Math.abs(done) < Math.abs(dy); done += Integer.signum(dy) * 5) {
            int[] consumed = new int[2];
            scroll.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
            // The pre-scroll lets the nested scrolling parent take part of the 5 pixels into
            // consumed[1].
            scroll.dispatchNestedPreScroll(0, Integer.signum(dy) * 5, consumed, null);
            // Whatever the parent did not take is passed on as unconsumed scroll, as a scrolling
            // child reports the rest of a finger move.
            scroll.dispatchNestedScroll(0, 0, 0, Integer.signum(dy) * 5 - consumed[1], null);
            scroll.stopNestedScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int screenTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    // S4: scrolling up collapses the search bar under the pinned logo; scrolling back restores both.
    @Test
    public void headerCollapsesUnderThePinnedLogo() {
        // An empty but successful menu list, so the header is checked without any menu sections.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        View home = home();
        View logoLayout = home.findViewById(R.id.logo_layout);
        View logo = home.findViewById(R.id.logo);
        View searchBg = home.findViewById(R.id.search_bg_view);
        int headerHeight = logoLayout.getHeight();
        int logoTop = screenTop(logo);
        int searchHeight = searchBg.getHeight();
        float dp = home.getResources().getDisplayMetrics().density;

        // Drags by twice the search bar's height; the assertions that follow expect the fully
        // collapsed state.
        drag(home.findViewById(R.id.scroll), searchHeight * 2);
        assertEquals(headerHeight, logoLayout.getHeight());
        // Expected sizes are given in dp and turned into pixels with the display density, rounded;
        // at density 2 the logo top must be 98.
        assertEquals(Math.round(49 * dp), screenTop(logo));
        assertEquals(Math.round(48 * dp), searchBg.getHeight());
        assertEquals(View.GONE, home.findViewById(R.id.search_ai).getVisibility());

        // Dragging back by the same distance must restore the heights and positions measured
        // before.
        drag(home.findViewById(R.id.scroll), -searchHeight * 2);
        assertEquals(logoTop, screenTop(logo));
        assertEquals(searchHeight, searchBg.getHeight());
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_ai).getVisibility());
    }

    // S4: search, file, AI toggle, law and case tabs open their pages.
    @Test
    public void actionsOpenTheirPages() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        View home = home();
        home.findViewById(R.id.search_layout).performClick();
        // The plain chat URL ends with an empty query marker.
        assertTrue(param(nextPage(), "h5Url").endsWith("/m/legalaichat?"));
        home.findViewById(R.id.search_file_img).performClick();
        assertTrue(param(nextPage(), "h5Url").contains("aiChatInitType=imageUpload"));
        // Selecting the AI toggle changes the next search, whose URL must then carry mt=r1.
        home.findViewById(R.id.search_ai).performClick();
        assertTrue(home.findViewById(R.id.search_ai_img).isSelected());
        home.findViewById(R.id.search_layout).performClick();
        assertTrue(param(nextPage(), "h5Url").contains("mt=r1"));
        home.findViewById(R.id.tab_fa_gui).performClick();
        assertTrue(param(nextPage(), "h5Url").endsWith("/m/legalsearch/law"));
        assertTrue(home.findViewById(R.id.tab_fa_gui).isSelected());
        home.findViewById(R.id.tab_an_li).performClick();
        assertTrue(param(nextPage(), "h5Url").endsWith("/m/legalsearch/case"));
        // Calling onStart directly stands in for coming back to the fragment; the selected tab is
        // expected to reset to tab_zhi_neng.
        main.getSupportFragmentManager().findFragmentByTag("home").onStart();
        assertTrue(home.findViewById(R.id.tab_zhi_neng).isSelected());
        assertFalse(home.findViewById(R.id.tab_an_li).isSelected());
    }
}
