/*
 * A callback base class whose six hooks all do nothing by default, so subclasses override only the
 * ones they need.
 */
package com.baidu.ailegal;

abstract public class SpeckListener {

    public void startSpeck(){}

    public void onSpeckSuccess(String result){}

    public void onSpecking(String result, int code){}

    public void onSpeckError(String s){}

    public void onSpeckCancel(){}

    public void onNoPermission(){}
}
