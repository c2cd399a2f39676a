/*
 * Declares an abstract class with no members of its own.
 */
package com.baidu.ailegal;

public abstract class EmptyBase {}
