/*
 * A process-wide registry that hands out int tokens for request callbacks and also holds four
 * independent atomic boolean flags. Every method that touches the token map is synchronized on the
 * instance. unregister cancels the token through RequestManager and returns whether it was
 * present, together with its callback.
 */
package com.baidu.ailegal;

import android.util.Pair;

import com.baidu.ailegal.RequestClient.RequestCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestTracker {
    /**
     * Marked volatile so that the double-checked getInstance publishes a fully constructed
     * instance.
     */
    private static volatile RequestTracker instance;
    private final AtomicBoolean stateA = new AtomicBoolean(false);
    private final AtomicBoolean stateB = new AtomicBoolean(false);
    private final AtomicBoolean stateC = new AtomicBoolean(false);
    private final AtomicBoolean stateD = new AtomicBoolean(false);
    /**
     * Accessed only inside synchronized methods, so this plain HashMap needs no further locking.
     */
    private final HashMap<Integer,RequestCallback> requests = new HashMap<>();
    private RequestTracker() {
    }

    public synchronized int register(RequestCallback callback) {
        // The cast keeps the low 32 bits, so tokens can be negative: 1,700,000,000,000 ms gives
        // -807,049,216. A token still in use is passed over, so two registrations in the same
        // millisecond get their own tokens.
        int token = (int) System.currentTimeMillis();
        while (this.requests.containsKey(token)) {
            token++;
        }
        this.requests.put(token, callback);
        return token;
    }

    /**
     * An unknown token returns (false, null) without calling cancel. A known token is cancelled
     * and then removed, which frees it to be handed out again.
     */
    public synchronized Pair<Boolean,RequestCallback> unregister(int token) {
        if (!this.requests.containsKey(token)) {
            return new Pair<>(false, null);
        } else {
            RequestManager.getInstance().cancel(token);
            RequestCallback callback = this.requests.get(token);
            this.requests.remove(token);
            return new Pair<>(true, callback);
        }
    }



    public static RequestTracker getInstance() {
        if (instance == null) {
            synchronized (RequestTracker.class) {
                if (instance == null) {
                    instance = new RequestTracker();
                }
            }
        }
        return instance;
    }

    public void setStateA(boolean value) {
        this.stateA.set(value);
    }

    /**
     * Swaps only when the current value equals expect; with expect false and newValue true,
     * exactly one of several racing callers gets true.
     */
    public boolean compareAndSetStateA(boolean expect, boolean newValue) {
        return this.stateA.compareAndSet(expect, newValue);
    }

    public void setStateB(boolean value) {
        this.stateB.set(value);
    }

    public boolean isStateB() {
        return this.stateB.get();
    }

    public synchronized boolean hasRequest(int token) {
        return this.requests.containsKey(token);
    }

    public boolean compareAndSetStateB(boolean expect, boolean newValue) {
        return this.stateB.compareAndSet(expect, newValue);
    }

    public void setStateC(boolean value) {
        this.stateC.set(value);
    }

    public boolean isStateC() {
        return this.stateC.get();
    }

    public synchronized boolean isRequestPending(int token) {
        return this.requests.containsKey(token);
    }

    public boolean compareAndSetStateC(boolean expect, boolean newValue) {
        return this.stateC.compareAndSet(expect, newValue);
    }

    public void setStateD(boolean value) {
        this.stateD.set(value);
    }

    public boolean compareAndSetStateD(boolean expect, boolean newValue) {
        return this.stateD.compareAndSet(expect, newValue);
    }
}
