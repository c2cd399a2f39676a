/*
 * Helpers for the network checks: a request built through the app's own request class against a
 * given host and path, a poll that drains the main looper until a condition holds, and Recorder, a
 * callback that keeps everything a request reports. Checks call request, execute it, then await on
 * the Recorder's state.
 */
package com.baidu.crm.okhttp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.ailegal.HomeMenuLoader;

import com.baidu.crm.okhttp.callback.RequestCallback;
import com.baidu.crm.okhttp.config.RequestConfig;
import com.baidu.crm.okhttp.model.UrlModel;
import com.baidu.crm.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared pieces of the network tests: a request, a recording callback and a wait on the main looper. */
public final class NetTestSupport {

    private NetTestSupport() {
    }

    /**
     * The result type replies are parsed into; only "name" is read.
     */
    public static class Item {
        public String name;
    }

    /**
     * Registers the param's protocol and builds its request through the app's concrete request
     * class, as the app does; the page tag comes from context.
     */
    public static OkHttpRequest request(Context context, String host, String path, Object param, Class resultClass,
                                        RequestConfig config, RequestCallback<Object> callback) {
        // Ties the param's class to this host and path under the "test" key before building, so
        // the built request resolves its URL from that registration.
        BaseAppRequest.addProtocol("test", param.getClass(), new UrlModel(host, path), resultClass);
        return new HomeMenuLoader(context).buildRequest(param, config, callback);
    }

    /**
     * Polls for up to 10 s of wall-clock time, draining the main looper each pass so work posted
     * there, such as callbacks, can run, and sleeping 5 ms between passes. The final assert fails
     * the caller if the condition is still false.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Records what a request reports. */
    public static class Recorder extends RequestCallback<Object> {
        /**
         * Each list or field holds what one kind of callback reported; lists grow on every call,
         * while result and the failure fields keep only the latest value.
         */
        public final List<Object> local = new ArrayList<>();
        public final List<Object> events = new ArrayList<>();
        public final List<long[]> progress = new ArrayList<>();
        public Object result;
        public boolean success;
        public Integer failCode;
        public String failMsg;

        @Override
        public void onLocalSuccess(Object r) {
            local.add(r);
        }

        @Override
        public void onSuccess(Object r) {
            result = r;
            success = true;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }

        @Override
        public void onProgress(long done, long total, int percent) {
            // Stored as {done, total, percent}, with percent widened to long.
            progress.add(new long[]{done, total, percent});
        }

        @Override
        public void onEvent(Object r, String type, List<?> list) {
            events.add(r);
        }

        /**
         * Finished means onSuccess or onFail has run; local cache hits, events and progress do not
         * count.
         */
        public boolean done() {
            return success || failCode != null;
        }
    }
}
