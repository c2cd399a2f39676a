/*
 * Declares one setter for attaching a ListenerCallback.
 */
package com.baidu.ailegal;

public interface ListenerHost {
    void setListener(ListenerCallback listener);
}
