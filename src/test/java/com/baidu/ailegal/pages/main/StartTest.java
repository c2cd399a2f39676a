/*
 * Start-up tests for MainActivity in this package. They check that the Application has set up the
 * shared context, the HTTP client and the request protocol table, then take the first-run privacy
 * agreement to exit or to agree. After agreeing, a test switches the bottom tabs and follows the
 * chat button to a WebViewActivity. It then confirms leaving through an AlertDialog and relaunches
 * to show the agreement is remembered. The relaunch depends on state saved by the earlier agree
 * click, so the steps in agreeingBuildsTheTabs must stay in their order.
 */
package com.baidu.ailegal.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.ailegal.AppContext;
import com.baidu.ailegal.PrivacyAgreementDialog;
import com.baidu.ailegal.app.NewBridgeApplication;
import com.baidu.ailegal.pages.main.home.HomeFragment;
import com.baidu.ailegal.pages.main.home.request.param.HomeMenuParam;
import com.baidu.ailegal.pages.main.mine.MineFragment;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.okhttp.BaseAppRequest;
import com.baidu.crm.okhttp.OkHttpRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the controller rather than the activity, and drains the looper so the agreement
     * dialog is already showing on return.
     */
    private ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // S1: the Application sets up what the pages read, and the launcher opens.
    @Test
    public void startSetsUpTheApp() {
        // Robolectric creates the application class named in the manifest, so this confirms
        // NewBridgeApplication is the one running before its static field is read.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NewBridgeApplication);
        assertNotNull(NewBridgeApplication.context);
        assertNotNull(AppContext.getContext());
        assertNotNull(OkHttpRequestManager.Companion.getInstance().getOkHttpClient());
        assertNotNull(BaseAppRequest.protocols.get(HomeMenuParam.class));
        MainActivity main = launch().get();
        assertFalse(main.isFinishing());
    }

    // S2: the agreement shows on a first start; back leaves it up; exit closes the app.
    @Test
    public void exitingTheAgreementFinishes() {
        MainActivity main = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        // Back goes to the dialog itself, which must stay up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.exit_tv);
        assertTrue(main.isFinishing());
    }

    // S2 + S3: agreeing builds the tabs and is remembered; home and mine switch; chat opens its page;
    // back asks before leaving.
    @Test
    public void agreeingBuildsTheTabs() {
        MainActivity main = launch().get();
        click(ShadowDialog.getLatestDialog(), R.id.agree_tv);
        View tabs = main.findViewById(R.id.main_tab_view);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(main.findViewById(R.id.home_btn).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);

        main.findViewById(R.id.mine_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.mine_btn).isSelected());
        assertFalse(main.findViewById(R.id.home_btn).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine") instanceof MineFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());

        main.findViewById(R.id.chat_btn).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
        // The page is only built, not set up; that is enough to read the params from its intent
        // without loading anything.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, chat).get();
        assertTrue(((BABaseActivity) page).getStringParam("h5Url").endsWith("/m/legalaichat"));

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The instanceof check also guards the cast used to reach the positive button.
        assertTrue(exit instanceof AlertDialog && exit.isShowing());
        assertFalse(main.isFinishing());
        ((AlertDialog) exit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // Counting shown dialogs before and after the relaunch proves no new agreement dialog
        // appeared; if three had been shown so far, the count must still be three.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = launch().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Tabs are visible without a second agree click, which shows the agreement was kept across
        // launches.
        assertEquals(View.VISIBLE, again.findViewById(R.id.main_tab_view).getVisibility());
    }
}
