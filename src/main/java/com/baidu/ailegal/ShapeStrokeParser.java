/*
 * Reads one stroke object from a JSON reader into a ShapeStroke, matching each key by its index in
 * STROKE_NAMES and skipping unknown keys along with their values. Keys that never appear keep
 * their defaults: null values, a miter limit of 0, not hidden and an empty dash list. The d array
 * is read entry by entry, and each entry names its role under n and holds a float under v. Offsets
 * go to offset, while dash and gap lengths are appended in array order and also mark the
 * composition as having a dash pattern.
 */
package com.baidu.ailegal;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeStrokeParser {
    /**
     * selectName returns the key's position in this list, so switch cases 0 to 8 depend on this
     * exact order.
     */
    private static JsonReader.Options STROKE_NAMES =
            JsonReader.Options.of("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    /**
     * Index 0 is the entry's role and index 1 its value; the inner switch relies on that order.
     */
    private static final JsonReader.Options DASH_ENTRY_NAMES =
            JsonReader.Options.of("n", "v");

    static ShapeStroke parse(JsonReader reader, LottieComposition composition) throws IOException {
        List<AnimatableFloatValue> lineDashPattern = new ArrayList<>();

        String name = null;
        ShapeStroke.LineCapType capType = null;
        ShapeStroke.LineJoinType joinType = null;
        float miterLimit = 0f;
        AnimatableColorValue color = null;
        AnimatableIntegerValue opacity = null;
        AnimatableFloatValue width = null;
        AnimatableFloatValue offset = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(STROKE_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    color = AnimatableValueParser.parseColor(reader, composition);
                    break;
                case 2:
                    width = AnimatableValueParser.parseFloat(reader, composition);
                    break;
                case 3:
                    opacity = AnimatableValueParser.parseInteger(reader, composition);
                    break;
                case 4:
                    // Cap and join values are 1-based: 2 selects the enum's second constant, and 0
                    // or a value past the last constant throws ArrayIndexOutOfBoundsException.
                    capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case 5:
                    joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case 6:
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                case 8:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        String n = null;
                        AnimatableFloatValue val = null;
                        while (reader.hasNext()) {
                            switch (reader.selectName(DASH_ENTRY_NAMES)) {
                                case 0:
                                    n = reader.nextString();
                                    break;
                                case 1:
                                    val = AnimatableValueParser.parseFloat(reader, composition);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        // Roles other than o, d and g are read but dropped, and a later o replaces
                        // an earlier one.
                        switch (n) {
                            case "o":
                                offset = val;
                                break;
                            case "d":
                            case "g":
                                composition.setHasDashPattern(true);
                                lineDashPattern.add(val);
                                break;
                        }
                    }
                    reader.endArray();
                    if (lineDashPattern.size() == 1) {
                        // If there is only 1 value then it is assumed to be both the gap and dash length.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType,
                miterLimit, hidden);
    }
}
