/*
 * Builds one path animation and one integer opacity animation for each keyframe source, and keeps
 * them in two lists in the same order as the sources.
 */
package com.baidu.ailegal;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathKeyframeSet {
    private final List<KeyframeSource> keyframeSources;
    private final List<ValueAnimation<ShapeData, Path>> pathKeyframes;
    private final List<ValueAnimation<Integer, Integer>> intKeyframes;

    public PathKeyframeSet(List<KeyframeSource> keyframeSources) {
        this.keyframeSources = keyframeSources;
        this.pathKeyframes = new ArrayList<>(keyframeSources.size());
        this.intKeyframes = new ArrayList<>(keyframeSources.size());

        // Index i in both lists comes from source i, so both lists match the number of sources
        // given at construction.
        for (int i = 0; i < keyframeSources.size(); ++i) {
            this.pathKeyframes.add(keyframeSources.get(i).getPath().createAnimation());
            this.intKeyframes.add(keyframeSources.get(i).getOpacity().createAnimation());
        }
    }

    public List<ValueAnimation<ShapeData, Path>> getPathKeyframes() {
        return pathKeyframes;
    }

    public List<KeyframeSource> getKeyframeSources(){
        return this.keyframeSources;
    }

    public List<ValueAnimation<Integer, Integer>> getIntKeyframes() {
        return intKeyframes;
    }
}
