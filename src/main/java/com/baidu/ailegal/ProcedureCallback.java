package com.baidu.ailegal;

/**
 * What a ProcedureChain reports: onStart, then onSuccess or onFailure, then onFinish.
 */
public abstract class ProcedureCallback {

    public void onStart() {
    }

    public void onSuccess(Object data) {
    }

    public void onFailure(Object data) {
    }

    public void onFinish(Object data) {
    }
}
