/*
 * Empty abstract generic base class with no members.
 */
package com.baidu.ailegal;

public abstract class ValueHolder<T> {
}
