/*
 * Robolectric tests that start this package's MainActivity, answer its privacy agreement dialog,
 * and check either that the activity finishes or that its WebView is set up and has loaded a URL.
 * The agree path then drives the web chrome client's file chooser. Each time it goes through a
 * picker activity started for a result and feeds back first a picked file and then a cancellation.
 * Both helpers drain the main looper after acting, so posted work has run before anything is
 * asserted.
 */
package com.baidu.ailegal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.baidu.ailegal.PrivacyAgreementDialog;
import com.baidu.b2b.ailegal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OtherMainTest {

    /**
     * Builds the activity and runs it through setup (create, start, resume, visible), then drains
     * the main looper so dialogs posted during start-up are showing before a test looks for them.
     */
    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks a view in the most recently shown dialog, which must be the privacy agreement; the
     * instanceof check stops the test early if some other dialog came last.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // V1: cancelling the privacy gate closes the screen.
    @Test
    public void cancelFinishes() {
        MainActivity activity = open();
        click(R.id.exit_tv);
        assertTrue(activity.isFinishing());
    }

    // V1: agreeing loads the page; its file chooser answers with the picked file, or null on cancel.
    @Test
    public void agreeLoadsThePageAndPicksFiles() throws Exception {
        MainActivity activity = open();
        click(R.id.agree_tv);
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertNotNull(shadowOf(webView).getLastLoadedUrl());

        // A one-element array holds the callback's value because the lambda can only capture
        // effectively final locals; it stays null until the chooser answers.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.baidu.ailegal.pages.pic.PicturePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real temp file gives a file URI for the result intent; only the URIs are compared.
        File picked = File.createTempFile("picked", ".jpg");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), answer[0][0]);

        // The second chooser reuses the same callback, so the null check below shows the
        // cancellation overwrote the earlier answer instead of leaving it in place.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }
}
