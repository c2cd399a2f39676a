/*
 * Animates a shape path by blending each keyframe's start and end ShapeData at fraction f and
 * turning the result into a Path.
 */
package com.baidu.ailegal;

import android.graphics.Path;

import java.util.List;

public class ShapeKeyframeAnimation extends ValueAnimation<ShapeData, Path> {
    private final ShapeData interpolatedShape = new ShapeData();
    private final Path pathCache = new Path();

    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getValue(Keyframe<ShapeData> keyframe, float f) {
        ShapeData startShape = keyframe.startValue;
        ShapeData endShape = keyframe.endValue;
        interpolatedShape.interpolateBetween(startShape, endShape, f);
        PathUtils.getPathFromData(interpolatedShape, this.pathCache);
        // The same Path instance is returned on every call, so callers must use it before asking
        // for the next frame.
        return this.pathCache;
    }
}
