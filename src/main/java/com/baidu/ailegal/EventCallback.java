/*
 * Single-method callback that receives context, model, property and an int.
 */
package com.baidu.ailegal;

public interface EventCallback {
    void onEvent(ElementContext elementContext, ElementModel elementModel, ElementProperty elementProperty, int i);
}
