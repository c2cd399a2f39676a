/*
 * Completion callback: subclasses must implement onFinish, while openFeedBack returns false unless
 * overridden.
 */
package com.baidu.ailegal;

public abstract class FinishCallback {
    public abstract void onFinish(FinishResult result);
    public boolean openFeedBack(){
        return false;
    }
}
