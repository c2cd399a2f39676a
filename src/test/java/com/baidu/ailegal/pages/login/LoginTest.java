/*
 * Tests login and logout handling. LoginActivity is launched through PageLauncher with a "login"
 * PageParams, and whatever session SapiAccountManager holds at that moment decides the outcome. A
 * nested subscriber registered on the default EventBus records the type of every EventMessage
 * posted, so a test can check that a login posts type 1 and a logout type 2. UserInfoManager is
 * read directly to see what was saved or cleared. The SDK session is reset after each test because
 * SapiAccountManager is reached through a shared getInstance().
 */
package com.baidu.ailegal.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.ailegal.AccountManager;
import com.baidu.ailegal.EventMessage;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.UserInfoManager;
import com.baidu.ailegal.pages.login.activity.LoginActivity;
import com.baidu.ailegal.pages.login.model.LoginData;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Records message types in arrival order, so a duplicate post shows up as a repeated entry and
     * fails a list equality check.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            types.add(message.getType());
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        // Registration happens before any activity is launched; events posted during setup would
        // otherwise be missed.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Cleared so a session set by one test does not leave the next one logged in.
        SapiAccountManager.getInstance().setSession(null);
    }

    /**
     * Launches with PageLauncher's intent so the activity gets its params the way the app passes
     * them; draining the looper settles any posted finish and result.
     */
    private static LoginActivity login() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                PageLauncher.createIntent(RuntimeEnvironment.getApplication(), new PageParams("login"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // W5: a session from the sign-in SDK is saved, every page is told, the caller gets RESULT_OK.
    @Test
    public void successfulLoginSavesTheUser() {
        SapiAccount account = new SapiAccount();
        account.bduss = "bduss-1";
        account.displayname = "张三";
        account.uid = "42";
        // The session must be in place before login() runs, since the activity sees it during
        // setup.
        SapiAccountManager.getInstance().setSession(account);
        LoginActivity activity = login();
        assertTrue(UserInfoManager.getInstance().isLogin());
        assertEquals("张三", UserInfoManager.getInstance().getDisplayName());
        assertEquals("42", UserInfoManager.getInstance().getUid());
        // Comparing with List.of(1) also proves exactly one event was posted.
        assertEquals(List.of(1), events.types);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("INTENT_LOGIN_STATE", false));
        assertTrue(activity.isFinishing());
    }

    // W5: a failed login closes the screen and clears the login state.
    @Test
    public void failedLoginClosesAndClears() {
        // A stale saved login lets the test prove that a failure clears it, not merely that
        // nothing new was saved.
        LoginData stale = new LoginData();
        stale.setBduss("old");
        UserInfoManager.getInstance().saveLoginData(stale);
        LoginActivity activity = login();
        assertTrue(activity.isFinishing());
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertTrue(events.types.isEmpty());
    }

    // W5: logout clears the saved user and the SDK session and tells every page.
    @Test
    public void logoutClearsUserAndSession() {
        // A non-null session gives the later getSession() check something that logout must clear.
        SapiAccountManager.getInstance().setSession(new SapiAccount());
        LoginData user = new LoginData();
        user.setBduss("b");
        UserInfoManager.getInstance().saveLoginData(user);
        AccountManager.logout();
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertNull(SapiAccountManager.getInstance().getSession());
        assertEquals(List.of(2), events.types);
    }
}
