/*
 * Reads a point written either as two bare numbers or as an array, skipping any remaining values.
 * Both numbers are divided by 100 and then scaled, so [50, 20] with scale 2 gives (1.0, 0.4).
 */
package com.baidu.ailegal;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class PointParser implements ValueParser<PointF> {
    public static final PointParser INSTANCE = new PointParser();

    private PointParser() {
    }

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;

        if (isArray) {
            reader.beginArray();
        }

        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }

        if (isArray) {
            reader.endArray();
        }

        return new PointF(x / 100 * scale, y / 100 * scale);
    }
}
