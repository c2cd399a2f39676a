/*
 * Presents two separately animated floats as one animatable point. createAnimatable pairs the x
 * and y animations in a SplitDimensionPathAnimation, and the value counts as static only when both
 * axes are static.
 */
package com.baidu.ailegal;

import android.graphics.PointF;

import java.util.List;

public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
    private final AnimatableFloat xDimension;
    private final AnimatableFloat yDimension;

    public AnimatableSplitDimensionPathValue(AnimatableFloat ax, AnimatableFloat ay) {
        xDimension = ax;
        yDimension = ay;
    }

    @Override
    public ValueAnimation<PointF, PointF> createAnimatable() {
        return new SplitDimensionPathAnimation(xDimension.createAnimatable(), yDimension.createAnimatable());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // There is no single keyframe list for a point split across two axes, so callers must use
        // createAnimatable instead.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        return xDimension.isStatic() && yDimension.isStatic();
    }
}
