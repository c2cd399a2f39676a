/*
 * Parses a PointF from JSON through a shared stateless singleton, multiplying both coordinates by
 * the given scale.
 */
package com.baidu.ailegal;

import android.graphics.PointF;

import java.io.IOException;

public class PointFParser implements ValueParser<PointF> {
    public static final PointFParser INSTANCE = new PointFParser();

    private PointFParser() {
    }

    @Override
    public PointF parse(com.airbnb.lottie.parser.moshi.JsonReader reader, float scale) throws IOException {
        com.airbnb.lottie.parser.moshi.JsonReader.Token token = reader.peek();

        // The array and object forms are both read by JsonUtils.jsonToPoint.
        if (token == com.airbnb.lottie.parser.moshi.JsonReader.Token.BEGIN_ARRAY) {
            return JsonUtils.jsonToPoint(reader, scale);
        } else if (token == com.airbnb.lottie.parser.moshi.JsonReader.Token.BEGIN_OBJECT) {
            return JsonUtils.jsonToPoint(reader, scale);
        } else if (token == com.airbnb.lottie.parser.moshi.JsonReader.Token.NUMBER) {
            // A bare number means the reader is inside an array of numbers. The first two numbers
            // become x and y, so [3, 4, 5] with scale 2 gives (6, 8), and later elements are
            // skipped up to the end of that array.
            PointF point = new PointF(
                    ((float) reader.nextDouble()) * scale,
                    ((float) reader.nextDouble()) * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }

            return point;
        } else {
            throw new IllegalArgumentException("Cannot convert json to point. Next token is "+token);
        }
    }
}
