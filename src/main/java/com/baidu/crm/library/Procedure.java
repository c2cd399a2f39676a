/*
 * One step of a chain: a subclass does its work in doProcedure, then reports through
 * nextProcedure, breakProcedure, lastProcedure or procedureFailure, each of which forwards to the
 * listener that ProcedureChain installs. The index, next step, shared data and activity are filled
 * in when the step is added to a chain.
 */
package com.baidu.crm.library;

import android.app.Activity;
import android.content.Intent;

public abstract class Procedure implements Cloneable {

    private OnProcedureListener onNextProcedureListener;

    private int index;

    /**
     * When true, the chain runs this step on the thread that dispatches it instead of on the main
     * looper.
     */
    private boolean useCurrentThread = false;

    private Procedure nextProcedure;

    private Object mData;

    protected Activity mPMActivity;

    public abstract void doProcedure(Object data);

    /**
     * Returning false makes the chain skip this step and offer the same data to the next one; if
     * every remaining step declines, the chain reports onSuccess and onFinish.
     */
    public boolean enterProcedure(Object data) {
        return true;
    }

    public boolean isUseCurrentThread() {
        return useCurrentThread;
    }

    public void setUseCurrentThread(boolean useCurrentThread) {
        this.useCurrentThread = useCurrentThread;
    }

    public void setActivity(Activity activity) {
        this.mPMActivity = activity;
    }

    public void setOnNextProcedureListener(OnProcedureListener listener) {
        this.onNextProcedureListener = listener;
    }

    public Procedure getNextProcedure() {
        return nextProcedure;
    }

    public void setNextProcedure(Procedure nextProcedure) {
        this.nextProcedure = nextProcedure;
    }

    public void setProData(Object obj) {
        this.mData = obj;
    }

    public Object getProData() {
        return this.mData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void breakProcedure() {
        breakProcedure(null);
    }

    public void breakProcedure(Object data) {
        // Without a listener, as before the step joins a chain, each report is dropped with no
        // effect.
        if (onNextProcedureListener != null) {
            onNextProcedureListener.onBreak(data);
        }
    }

    public void lastProcedure() {
        lastProcedure(null);
    }

    public void lastProcedure(Object data) {
        if (onNextProcedureListener != null) {
            onNextProcedureListener.onLast(data);
        }
    }

    public void nextProcedure() {
        nextProcedure(null);
    }

    public void nextProcedure(Object data) {
        if (onNextProcedureListener != null) {
            onNextProcedureListener.onNext(data);
        }
    }

    public void procedureFailure(Object data) {
        if (this.onNextProcedureListener != null) {
            onNextProcedureListener.onFailure(data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A copy of this step with what its caller set on it, for a chain of its own.
     */
    public Procedure copy() {
        // Unless a subclass overrides clone, Object.clone copies fields shallowly, so the copy
        // shares data and activity and keeps this step's listener, index and next step.
        // addProcedure replaces all of these except the next step, which changes only when another
        // step is added after it.
        try {
            return (Procedure) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
