/*
 * Robolectric checks of speech input, driven by fake recognizer events sent straight to the
 * listener that SpeechEventManager holds once recognition starts. Each flow opens a speech dialog,
 * either from the home page, from the web page's JavaScript bridge or directly, then feeds text,
 * errors or a permission refusal. Before each assertion the main looper is drained so that posted
 * UI work runs. The outcome is read from the started intent's URL, the JavaScript the WebView last
 * evaluated, or a listener flag.
 */
package com.baidu.ailegal.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.SpeckListener;
import com.baidu.ailegal.SpeechDialog;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.utils.permission.PermissionRequester;
import com.baidu.speech.SpeechEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * Runs every task queued on the main looper; clicks, dialog dismissal and callbacks post work
     * there, so each step that should take effect before an assertion is followed by this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one volume event and then a partial event marked final_result carrying the text. The
     * text is spliced into the JSON as is, so it must not contain a quote or backslash.
     */
    private static void speak(String text) {
        assertNotNull("recognition started", SpeechEventManager.getListener());
        SpeechEventManager.getListener().onEvent("asr.volume", "{\"volume-percent\":40}", null, 0, 0);
        SpeechEventManager.getListener().onEvent("asr.partial",
                "{\"result_type\":\"final_result\",\"best_result\":\"" + text + "\"}", null, 0, 0);
    }

    /**
     * Grants RECORD_AUDIO to the application so the speech dialog can start recognition without a
     * permission prompt.
     */
    private static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    // S5: speech on the home page opens the chat page with the recognised text in its URL.
    @Test
    public void homeSpeechOpensChat() {
        grantMicrophone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog shown on launch must be accepted before the home fragment's controls are
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        idle();
        // The second phrase holds a space, '&' and '#', which would split or cut the query if left
        // unencoded, so getting it back whole from "message" shows the URL was encoded.
        for (String phrase : new String[]{"劳动合同纠纷", "租房 & 押金 #退还"}) {
            // The home fragment is looked up by its "home" tag on each pass, and its speech icon
            // opens a new SpeechDialog every time.
            main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.search_speech_img).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SpeechDialog && dialog.isShowing());
            speak(phrase);
            dialog.findViewById(R.id.speech_done).performClick();
            idle();
            assertFalse(dialog.isShowing());
            Intent chat = shadowOf(main).getNextStartedActivity();
            // The chat activity is only built, not set up, which is enough for BABaseActivity to
            // read "h5Url" from the intent it was given.
            String url = ((BABaseActivity) Robolectric.buildActivity(WebViewActivity.class, chat).get()).getStringParam("h5Url");
            assertEquals(phrase, Uri.parse(url).getQueryParameter("message"));
        }
    }

    // S5: the bridge's speech dialog answers the page: 0 with the text (done, or the time limit), 2 on
    // cancel, 1 on an SDK error.
    @Test
    public void bridgeSpeechAnswersThePage() throws Exception {
        grantMicrophone();
        PageParams params = new PageParams("h5");
        // The page URL is the base URL plus "/chat".
        params.addParams("h5Url", com.baidu.ailegal.BaseUrlProvider.getBaseUrl() + "/chat");
        Intent intent = PageLauncher.createIntent(RuntimeEnvironment.getApplication(), params);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        WebView webView = page.getWebViewFragment().getWebView();
        // The bridge is the object registered on the WebView under "ailegalSdk"; its method is
        // reached by reflection, and setAccessible lets invoke work even if the declaring class is
        // not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("ailegalSdk");
        Method show = bridge.getClass().getMethod("showSpeechDialog", String.class);
        show.setAccessible(true);
        // "callBack" names the JavaScript function to call, and "param" is echoed back unchanged
        // in every answer.
        String request = "{\"callBack\":\"onSpeech\",\"param\":\"p1\"}";

        show.invoke(bridge, request);
        idle();
        speak("你好");
        ShadowDialog.getLatestDialog().findViewById(R.id.speech_done).performClick();
        idle();
        assertEquals("javascript:onSpeech({\"code\":0,\"data\":\"你好\",\"param\":\"p1\"})", shadowOf(webView).getLastEvaluatedJavascript());

        show.invoke(bridge, request);
        idle();
        speak("超时了");
        // Advancing the clock by 55 seconds with no done click shows that the dialog's time limit
        // lies under 55 s and that it still answers with the recognized text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals("javascript:onSpeech({\"code\":0,\"data\":\"超时了\",\"param\":\"p1\"})", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        show.invoke(bridge, request);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.speech_cancel).performClick();
        idle();
        assertEquals("javascript:onSpeech({\"code\":2,\"param\":\"p1\"})", shadowOf(webView).getLastEvaluatedJavascript());

        show.invoke(bridge, request);
        idle();
        // An SDK error event with an empty JSON body must answer code 1 and close the dialog.
        SpeechEventManager.getListener().onEvent("asr.error", "{}", null, 0, 0);
        idle();
        assertEquals("javascript:onSpeech({\"code\":1,\"param\":\"p1\"})", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // S5: a refused microphone reports onNoPermission and closes the dialog.
    @Test
    public void refusedMicrophoneReportsNoPermission() {
        // The microphone is not granted here, so showing the dialog has PermissionRequester add
        // its request fragment under PermissionRequester.TAG.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array so the anonymous listener can set the flag.
        final boolean[] noPermission = new boolean[1];
        SpeechDialog dialog = new SpeechDialog(activity);
        dialog.setSpeckListener(new SpeckListener() {
            @Override
            public void onNoPermission() {
                noPermission[0] = true;
            }
        });
        dialog.show();
        idle();
        PermissionRequester.RequestFragment fragment = (PermissionRequester.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag(PermissionRequester.TAG);
        // The denial is delivered by hand, with request code 1, for RECORD_AUDIO alone.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(noPermission[0]);
        assertFalse(dialog.isShowing());
    }
}
