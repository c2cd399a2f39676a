/*
 * Robolectric checks of the page router and fragment helpers. PageLauncher maps module names to
 * activity classes and packs PageParams into the intent, which BABaseActivity and BABaseFragment
 * read back as typed values. Other cases cover a rebuilt BaseFragment view, a start-for-result
 * callback and FragmentTabController switching tabs through an activity.
 */
package com.baidu.barouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.ailegal.FragmentTabController;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.barouter.activity.BABaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * An empty BABaseActivity registered under module names so the router has a concrete page to
     * start.
     */
    public static class PageActivity extends BABaseActivity {
    }

    // S1 routes: a page opened by module name gets its parameters back, typed.
    @Test
    public void startPageCarriesParameters() {
        // Registration must come before startPage; an unregistered name such as "nowhere" makes
        // startPage return false.
        PageLauncher.register("page", PageActivity.class);
        PageParams params = new PageParams("page");
        params.setTab("second");
        params.addParams("h5Url", "https://example.test/a");
        params.addParams("INTENT_WEBVIEW_GOBACK", Boolean.FALSE);
        params.addParams("count", 3);
        assertTrue(PageLauncher.startPage(RuntimeEnvironment.getApplication(), params));
        assertFalse(PageLauncher.startPage(RuntimeEnvironment.getApplication(), new PageParams("nowhere")));
        // Only the registered page was started, so the next started intent is the one for "page".
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        assertEquals("page", page.getModuleName());
        assertEquals("second", page.getTab());
        assertEquals("https://example.test/a", page.getStringParam("h5Url"));
        // The default true is ignored because the intent carries FALSE, which shows the stored
        // value is read.
        assertFalse(page.getBooleanParam("INTENT_WEBVIEW_GOBACK", true));
        assertEquals(3, page.getIntParam("count"));
        assertEquals("dflt", page.getStringParam("missing", "dflt"));

        BABaseFragment fragment = new BABaseFragment();
        // A fragment shown by the page inherits the page's parameters.
        page.showFragment(fragment, android.R.id.content);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://example.test/a", fragment.getFragStringParam("h5Url"));

        // A child fragment gets the parameters handed to it; the parent keeps its own.
        BABaseFragment child = new BABaseFragment();
        java.util.HashMap<String, Object> childParams = new java.util.HashMap<>();
        childParams.put("h5Url", "https://example.test/child");
        // The child receives only the map given here, and the parent's "h5Url" stays the page's
        // value.
        fragment.startSubFragment(child, 0, childParams);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://example.test/child", child.getFragStringParam("h5Url"));
        assertEquals("https://example.test/a", fragment.getFragStringParam("h5Url"));
    }

    /**
     * A minimal BaseFragment that keeps rootView from init, so the check can tell which view init
     * last saw.
     */
    public static class PlainFragment extends com.baidu.newbridge.activity.BaseFragment {
        android.view.View initialised;

        protected int getLayoutId() {
            // The layout only supplies some view to inflate.
            return com.baidu.b2b.ailegal.R.layout.view_scan_web_error;
        }

        protected void init() {
            initialised = rootView;
        }
    }

    // A base fragment whose view is rebuilt (back stack) initialises the new view.
    @Test
    public void rebuiltFragmentViewIsInitialised() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        PlainFragment fragment = new PlainFragment();
        // commitNow adds the fragment at once, so its first view exists before the replace.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The replace, kept on the back stack, destroys the fragment's view; popping it back
        // builds a new one, and the equality check shows init ran again on that new view.
        page.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BABaseFragment()).addToBackStack(null).commit();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(fragment.getView(), fragment.initialised);
    }

    // The result of a page started for a result reaches its callback once.
    @Test
    public void startForResultDeliversResult() {
        PageLauncher.register("picture", PageActivity.class);
        PageActivity opener = Robolectric.buildActivity(PageActivity.class).setup().get();
        final List<Integer> results = new ArrayList<>();
        // The callback adds each result code it gets; two results are then delivered for the same
        // intent, and the list holding a single RESULT_OK shows the second was not passed on.
        PageLauncher.startForResult(opener, new PageParams("picture"), (code, data) -> results.add(code));
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(Activity.RESULT_OK), results);
    }

    // S3 tabs: the first tab shows first; a switch shows one fragment, hides the other and tells listeners.
    @Test
    public void tabControllerSwitchesFragments() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        FragmentTabController controller = new FragmentTabController(page.getSupportFragmentManager(), android.R.id.content);
        BABaseFragment home = new BABaseFragment();
        BABaseFragment mine = new BABaseFragment();
        controller.addTab("home", home);
        controller.addTab("mine", mine);
        final List<String> changes = new ArrayList<>();
        controller.setOnTabChangeListener(changes::add);
        // Attaching the controller shows the first tab added, "home", and that change is reported
        // to the listener too.
        page.setFragmentAdapter(controller, true);
        // The jump listener records with a "jump:" prefix, so the expected list also fixes its
        // order: it is told after the tab listener.
        page.setJumpListener(tag -> changes.add("jump:" + tag));
        assertTrue(home.isAdded() && !home.isHidden());
        controller.changeTab("mine");
        assertTrue(mine.isAdded() && !mine.isHidden());
        assertTrue(home.isHidden());
        assertEquals(List.of("home", "mine", "jump:mine"), changes);
        // A tag never added to the controller is rejected.
        assertFalse(page.checkTab("unknown"));
    }
}
