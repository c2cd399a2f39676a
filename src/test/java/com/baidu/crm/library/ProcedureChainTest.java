/*
 * Robolectric checks of ProcedureChain, where each step reads the chain's shared data and either
 * passes on to the next step or fails the chain. One log, written by both the steps and the
 * ProcedureCallback, records the exact order of start, steps, outcome and finish, and the main
 * looper is drained in case that work is posted.
 */
package com.baidu.crm.library;

import static org.junit.Assert.assertEquals;

import com.baidu.ailegal.ProcedureCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcedureChainTest {

    /**
     * Shared by the steps and the callback so their entries interleave in true call order.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Builds a step that appends its name to the chain's data and to the log, then calls
     * procedureFailure with "name-failed" or nextProcedure with "name-done"; the last step's value
     * is what onSuccess and onFinish receive.
     */
    private Procedure step(final String name, final boolean fail) {
        return new Procedure() {
            @Override
            public void doProcedure(Object data) {
                // Unchecked cast: setProData must be given a List<String> before start.
                List<String> shared = (List<String>) getProData();
                shared.add(name);
                log.add(name);
                if (fail) {
                    procedureFailure(name + "-failed");
                } else {
                    nextProcedure(name + "-done");
                }
            }
        };
    }

    private ProcedureCallback recording() {
        return new ProcedureCallback() {
            @Override
            public void onStart() {
                log.add("start");
            }

            @Override
            public void onSuccess(Object data) {
                log.add("success:" + data);
            }

            @Override
            public void onFailure(Object data) {
                log.add("failure:" + data);
            }

            @Override
            public void onFinish(Object data) {
                log.add("finish:" + data);
            }
        };
    }

    // N9: steps run in order on the shared data; the callback sees start, success and finish.
    @Test
    public void stepsRunInOrderThenSucceed() {
        List<String> shared = new ArrayList<>();
        ProcedureChain chain = new ProcedureChain();
        chain.addProcedure(step("a", false)).addProcedure(step("b", false));
        chain.setProData(shared);
        chain.setCallback(recording());
        chain.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of("a", "b"), shared);
        // "b-done" reaches both success and finish because b was the last step to call
        // nextProcedure.
        assertEquals(List.of("start", "a", "b", "success:b-done", "finish:b-done"), log);
    }

    // N9: a failing step stops the chain and reports failure then finish.
    @Test
    public void failureStopsTheChain() {
        ProcedureChain chain = new ProcedureChain();
        // Step a fails, so b never runs and is absent from the log.
        chain.addProcedure(step("a", true)).addProcedure(step("b", false));
        chain.setProData(new ArrayList<String>());
        chain.setCallback(recording());
        chain.start();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of("start", "a", "failure:a-failed", "finish:a-failed"), log);
    }
}
