/*
 * Stand-in for the outside speech SDK (not available here). It records nothing and recognises
 * nothing: startAsr keeps the caller's listener so that whoever drives it (a test)
 * can deliver the SDK's events through getListener(); cancel and stop end the session.
 */
package com.baidu.speech;

import android.content.Context;

import org.json.JSONObject;

public class SpeechEventManager {

    private static IEventListener listener;

    public static void startAsr(Context context, JSONObject asrParams, IEventListener eventListener) {
        listener = eventListener;
    }

    public static void cancelEventPost() {
        listener = null;
    }

    public static void stopASR() {
        listener = null;
    }

    public static IEventListener getListener() {
        return listener;
    }
}
