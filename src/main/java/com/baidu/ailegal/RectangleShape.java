/*
 * Immutable description of a rectangle shape: a name, an animatable position and size, and hidden
 * and reversed flags. createContent turns it into a RectangleContent and passes itself along, so
 * that content can read these values through the getters.
 */
package com.baidu.ailegal;

import android.graphics.PointF;

public class RectangleShape implements ContentFactory{
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableSizeValue size;
    private final boolean hidden;
    private final boolean reversed;
    public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatableSizeValue size, boolean hidden, boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.hidden = hidden;
        this.reversed = reversed;
    }

    @Override
    public ContentNode createContent(com.airbnb.lottie.b lottieDrawable, LayerModel layer) {
        // Each call creates a new content object, while this shape is shared among them rather
        // than copied.
        return new RectangleContent(lottieDrawable, layer, this);
    }

    public String getName() {
        return name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableSizeValue getSize() {
        return size;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isHidden() {
        return hidden;
    }
}
