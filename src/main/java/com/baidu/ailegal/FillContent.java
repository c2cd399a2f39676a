/*
 * An immutable description of a fill shape that turns itself into a drawing node. It keeps the
 * fill's name, fill type, color data, transform, sizes, opacity and visibility flag exactly as
 * given. create builds a FillContentNode for a given drawable and layer and passes this object
 * along, so the node reads these settings through the getters instead of copied fields.
 */
package com.baidu.ailegal;

import android.graphics.Path;

public class FillContent implements ContentFactory {
    private final Path.FillType fillType;
    private final ColorProperty colorProperty;
    private final ValueAnimatable animatableColor;
    private final TransformProperty transform;
    private final AnimatableSizeValue strokeWidth;
    private final AnimatableSizeValue opacity;
    private final String name;
    private final boolean hidden;

    public FillContent(String name, ValueAnimatable animatableColor, Path.FillType fillType,
                       ColorProperty colorProperty, TransformProperty transform, AnimatableSizeValue strokeWidth,
                       AnimatableSizeValue opacity, DashPattern dashPattern, DashPattern offset, boolean hidden) {
        this.animatableColor = animatableColor;
        this.fillType = fillType;
        this.colorProperty = colorProperty;
        this.transform = transform;
        this.strokeWidth = strokeWidth;
        this.opacity = opacity;
        this.name = name;
        this.hidden = hidden;
    }


    @Override
    public ContentNode create(com.airbnb.lottie.b lottieDrawable, LayerModel layerModel) {
        // Every call builds a new node; the same FillContent instance is shared by all nodes it
        // creates.
        return new FillContentNode(lottieDrawable, layerModel, this);
    }

    /**
     * Opacity uses the same AnimatableSizeValue type as strokeWidth.
     */
    public AnimatableSizeValue getOpacityProperty() {
        return opacity;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public ColorProperty getColorProperty() {
        return colorProperty;
    }

    public ValueAnimatable getAnimatableColor() {
        return animatableColor;
    }

    public String getName() {
        return name;
    }

    public TransformProperty getTransform() {
        return transform;
    }

    public AnimatableSizeValue getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isHidden() {
        return hidden;
    }
}
