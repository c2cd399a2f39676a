/*
 * Runs a list of Procedure steps in order, linking each one to the next as it is added and giving
 * each a listener that turns its next, break, back and failure reports into new dispatches.
 * dispatch runs a step on the calling thread when the step asks for that, at once when already on
 * the main thread, and otherwise posts it to ChainHandler on the main looper. The
 * ProcedureCallback gets onStart, then onSuccess and onFinish when no step is left, or onFailure
 * and onFinish when a step fails.
 */
package com.baidu.crm.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.ailegal.ProcedureCallback;
import com.baidu.ailegal.ProcedureMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProcedureChain {

    private ProcedureCallback callback;

    private List<Procedure> procedures = new ArrayList<>();

    private Object proData;

    private Activity activity;



    /**
     * Empty hook, called with a step's index just before that step runs.
     */
    public void onProcedureStart(int index) {

    }

    public ProcedureChain addProcedure(final Procedure procedure) {
        // A step already in the list, as judged by equals, is not added again, and the chain is
        // still returned for chaining.
        if (procedures.contains(procedure)) {

            return this;
        }
        if (procedures.size() > 0) {
            final Procedure currProcedure = procedures.get(procedures.size() - 1);
            currProcedure.setNextProcedure(procedure);
        }
        // The index is the step's position, e.g. 0 for the first step and 2 for the third; onLast
        // uses it to find the previous step.
        procedure.setIndex(procedures.size());
        procedures.add(procedure);
        // Copies the chain's current data and activity; setProData and setActivity later update
        // every step added so far.
        procedure.setProData(getProData());

        procedure.setActivity(activity);
        procedure.setOnNextProcedureListener(new OnProcedureListener() {
            @Override
            public void onFailure(Object data) {
                // Failure always goes through the handler queue with what 2, so onFailure and
                // onFinish reach the callback on the main thread even when the step fails on a
                // worker thread.
                ProcedureMessage msg = new ProcedureMessage();
                msg.data = data;
                Message message = Message.obtain();
                message.what = 2;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onLast(Object data) {
                // Goes back one step: a step at index 2 reruns from index 1, while the first step
                // gives -1, so nothing happens and no callback fires.
                int lastIndex = procedure.getIndex() - 1;
                if (lastIndex >= 0) {
                    runFrom(lastIndex, data);
                }
            }

            @Override
            public void onBreak(Object data) {
                // A null step leaves runProcedure nothing to run, so breaking ends the chain with
                // onSuccess and onFinish carrying the data.
                dispatch(null, data);
            }

            @Override
            public void onNext(Object data) {
                // The last step has no next step, so advancing from it also ends the chain with
                // onSuccess and onFinish.
                dispatch(procedure.getNextProcedure(), data);
            }
        });
        return this;
    }

    public Object getProData() {
        return proData;
    }

    public List<Procedure> getProcedures() {
        return procedures;
    }

    public ProcedureCallback getCallback() {
        return callback;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void setProData(Object obj) {
        this.proData = obj;
        for (Procedure pro : procedures) {
            pro.setProData(obj);
        }

    }

    /**
     * The activity the steps run for; like setProData it also reaches every step already added.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        for (Procedure pro : procedures) {
            pro.setActivity(activity);
        }
    }

    public void setCallback(ProcedureCallback callback) {
        this.callback = callback;
    }

    public void start() {
        startWith(null);
    }

    public void runFrom(int index, Object data) {
        // With no steps, the callback gets onFinish directly, without onSuccess.
        if (procedures.size() == 0) {
            if (callback != null) {
                callback.onFinish(data);
            }
            return;
        }
        if (index < procedures.size()) {
            Procedure procedure = procedures.get(index);
            dispatch(procedure, data);
        }
    }

    public void startWith(Object data) {
        // onStart runs on the caller's thread, before the first step is dispatched.
        if (callback != null) {
            callback.onStart();
        }
        runFrom(0, data);
    }

    //handler
    static final class ChainHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the chain alive; once the chain has been
         * collected, handleMessage drops messages. The handler is bound to the main looper
         * whatever thread created it.
         */
        WeakReference<ProcedureChain> chain;

        ChainHandler(ProcedureChain chain) {
            super(Looper.getMainLooper());
            this.chain = new WeakReference<>(chain);
        }

        private void runProcedure(ProcedureMessage msg, ProcedureChain chain) {
            Procedure procedure = msg.procedure;
            Object mObj = msg.data;
            while (procedure != null && !procedure.enterProcedure(mObj)) {
                procedure = procedure.getNextProcedure();
            }
            if (procedure != null) {
                chain.onProcedureStart(procedure.getIndex());
                procedure.doProcedure(mObj);
            } else {
                // Reached when no step is left to run: at the end of the chain, after a break, or
                // when every remaining step declines.
                if (chain.getCallback() != null) {
                    chain.getCallback().onSuccess(mObj);
                }
                if (chain.getCallback() != null) {
                    chain.getCallback().onFinish(mObj);
                }
            }
        }

        @Override
        public void handleMessage(Message message) {
            ProcedureChain chain = this.chain.get();
            if (null == chain) {
                return;
            }
            ProcedureMessage msg = (ProcedureMessage) message.obj;
            if (msg == null) {
                return;
            }
            // what 0 runs a step, 1 only finishes, and 2 reports failure and then finishes; any
            // other value is ignored.
            switch (message.what) {
                case 0:
                    runProcedure(msg, chain);
                    break;
                case 1:
                    if (chain.getCallback() != null) {
                        chain.getCallback().onFinish(msg.data);
                    }
                    break;
                case 2:
                    if (chain.getCallback() != null) {
                        chain.getCallback().onFailure(msg.data);
                        chain.getCallback().onFinish(msg.data);
                    }
                    break;
            }
        }
    }

    private ChainHandler handler = new ChainHandler(this);

    /**
     * Walks the steps the same way as ChainHandler.runProcedure; dispatch uses it for steps that
     * run on the current thread.
     */
    private void runProcedure(ProcedureMessage msg, ProcedureChain chain) {
        Procedure procedure = msg.procedure;
        Object mObj = msg.data;
        while (procedure != null && !procedure.enterProcedure(mObj)) {
            procedure = procedure.getNextProcedure();
        }
        if (procedure != null) {
            chain.onProcedureStart(procedure.getIndex());
            procedure.doProcedure(mObj);
        } else {
            if (chain.getCallback() != null) {
                chain.getCallback().onSuccess(mObj);
            }
            if (chain.getCallback() != null) {
                chain.getCallback().onFinish(mObj);
            }
        }
    }

    private void dispatch(Procedure procedure, Object data) {
        ProcedureMessage msg = new ProcedureMessage();
        msg.procedure = procedure;
        msg.data = data;
        Message message = Message.obtain();
        message.what = 0;
        message.obj = msg;
        // A step that asks for the current thread runs right away; a null step never takes this
        // path.
        if (procedure != null && procedure.isUseCurrentThread()) {

            runProcedure(msg, this);
        } else if (isMainThread()) {
            // On the main thread the message is handled inside this call, so the step starts
            // before dispatch returns.
            handler.handleMessage(message);
        } else {
            // From any other thread the message is queued, and the step runs later on the main
            // thread.
            handler.sendMessage(message);
        }
    }
}
