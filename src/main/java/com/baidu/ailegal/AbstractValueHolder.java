package com.baidu.ailegal;

/**
 * Abstract ValueHolder subclass that adds no fields or methods of its own.
 */
public abstract class AbstractValueHolder extends ValueHolder {
}
