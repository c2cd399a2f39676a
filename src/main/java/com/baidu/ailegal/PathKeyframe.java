/*
 * A point keyframe that copies another keyframe's values, interpolator and frames. On construction
 * it builds a Path between its start and end using that keyframe's control points.
 */
package com.baidu.ailegal;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

public class PathKeyframe extends Keyframe<PointF> {
    @Nullable private Path path;
    private final Keyframe<PointF> keyframe;

    public PathKeyframe(Composition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue,
                keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
        this.keyframe = keyframe;
        createPath();
    }

    public void createPath() {
        // No path is built when endValue is null or equals startValue, so for those keyframes the
        // constructor leaves path null.
        boolean isArcTo = startValue != null && endValue != null &&
                startValue.equals(endValue.x, endValue.y);
        if (endValue != null && !isArcTo) {
            path = DrawUtils.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
        }
    }

    @Nullable Path getPath() {
        return path;
    }
}
