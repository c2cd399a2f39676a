/*
 * Turns Lottie-style JSON into animatable point values for a Composition. parseKeyframes reads
 * either an array of path keyframes or a single static point. parseSeparate reads a position
 * object: its "k" entry yields such a path value, while separate "x" and "y" entries yield one
 * float animation per axis. Keyframe parsing is handed to PathKeyframeParser and FloatValueParser,
 * and unsupported expressions only add a warning to the composition.
 */
package com.baidu.ailegal;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnimatableValueParser {
    /**
     * The option order fixes what selectName returns: 0 for "k", 1 for "x" and 2 for "y"; any
     * other name falls to the default branch.
     */
    private static JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("k", "x", "y");

    public static AnimatablePathValue parseKeyframes(
            JsonReader reader, Composition composition) throws IOException {
        List<Keyframe<PointF>> keyframes = new ArrayList<>();

        // An array holds animated keyframes, and setEndFrames runs only after the whole list is
        // parsed. Anything else is read as one point, scaled by dpScale and wrapped in a single
        // keyframe.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                keyframes.add(PathKeyframeParser.parse(reader, composition));
            }
            reader.endArray();
            KeyframeUtils.setEndFrames(keyframes);
        } else {
            keyframes.add(new Keyframe<>(JsonUtils.jsonToPoint(reader, DrawUtils.dpScale())));
        }

        return new AnimatablePathValue(keyframes);
    }

    static AnimatableValue<PointF, PointF> parseSeparate(
            JsonReader reader, Composition composition) throws IOException {
        AnimatablePathValue keyframeAnimation = null;
        AnimatableFloatValue AnimatableXDimension = null;
        AnimatableFloatValue AnimatableYDimension = null;

        boolean hasExpression = false;

        reader.beginObject();
        // Keys may come in any order. A string under "x" or "y" is an expression; it is skipped
        // and reported once, after the object closes.
        while (reader.peek() != JsonReader.Token.END_OBJECT) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    keyframeAnimation = parseKeyframes(reader, composition);
                    break;
                case 1:
                    if (reader.peek() == JsonReader.Token.STRING) {
                        reader.skipValue();
                        hasExpression = true;
                    } else {
                        AnimatableXDimension =
                                FloatValueParser.parseFloat(reader, composition);
                    }
                    break;
                case 2:
                    if (reader.peek() == JsonReader.Token.STRING) {
                        reader.skipValue();
                        hasExpression = true;
                    } else {
                        AnimatableYDimension =
                                FloatValueParser.parseFloat(reader, composition);
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();

        if (hasExpression) {
            composition.addWarning("Lottie doesn't support expressions.");
        }

        // A "k" entry takes precedence, so with {"k": [...], "x": 1} the x value is parsed but
        // discarded. Without "k", a missing axis stays null in the split value.
        if (keyframeAnimation != null) {
            return keyframeAnimation;
        }

        return new AnimatableSplitDimensionPathValue(AnimatableXDimension, AnimatableYDimension);
    }
}
