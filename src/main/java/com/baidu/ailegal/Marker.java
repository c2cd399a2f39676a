/*
 * Declares a generic interface, parameterised by T, with no methods.
 */
package com.baidu.ailegal;

public interface Marker<T> {
}
