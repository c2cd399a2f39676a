/*
 * Public-field holder pairing an animator class with shape content.
 */
package com.baidu.ailegal;

public class ComponentBinding {
    public Class<? extends AnimationBase> animatorClass;
    public ShapeContent content;
    public Class<? extends ShapeContent> contentClass;
}
