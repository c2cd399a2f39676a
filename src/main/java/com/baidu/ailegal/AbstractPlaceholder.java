/*
 * Empty abstract class that declares no fields or methods of its own.
 */
package com.baidu.ailegal;

public abstract class AbstractPlaceholder {
}
