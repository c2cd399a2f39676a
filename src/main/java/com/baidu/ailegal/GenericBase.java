/*
 * Declares an empty abstract class with one type parameter, T.
 */
package com.baidu.ailegal;

public abstract class GenericBase<T> {}
