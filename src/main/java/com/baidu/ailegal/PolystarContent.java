/*
 * Builds an Android Path for an animated star or regular polygon and caches it between frames. The
 * constructor turns each shape property into an animation, registers it on the layer and
 * subscribes to it. Any change, including one from a linked trim path, runs invalidate, which
 * clears pathValid. getPath rebuilds only when pathValid is false: it resets the path, lets
 * drawStar or drawPolygon trace vertices around the origin and shift them by the position value,
 * then applies the collected trim paths.
 */
package com.baidu.ailegal;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 星形 / 多边形路径内容
 */
public class PolystarContent implements PathContent, ValueAnimation.AnimationListener, KeyPathElement {

    /**
     * 内圆半径（仅星星）
     */
    @Nullable
    private final ValueAnimation<?, Float> innerRadius;

    private final com.airbnb.lottie.b lottieDrawable;

    private final boolean isHidden;
    private final Path path = new Path();

    /**
     * 外圆半径
     */
    private final ValueAnimation<?, Float> outerRadius;

    /**
     * 外圆圆滑度
     */
    private final ValueAnimation<?, Float> outerRoundedness;

    /**
     * Vertex count, which may be fractional; drawStar uses the fraction to grow a partial point,
     * while drawPolygon floors it.
     */
    private final ValueAnimation<?, Float> points;
    @Nullable
    private final ValueAnimation<?, Float> innerRoundedness;

    /**
     * 位置动画
     */
    private final ValueAnimation<?, PointF> position;
    /**
     * 旋转量
     */
    private final ValueAnimation<?, Float> rotation;
    private final StarPolygonShape.Type starType;
    private final String name;
    /**
     * Trim paths gathered in setContents; getPath applies them to the finished outline.
     */
    private CompoundTrimPath pathModifier = new CompoundTrimPath();

    /**
     * 是否有效
     */
    private boolean pathValid;

    /**
     * @param layerModel 图层
     */
    public PolystarContent(com.airbnb.lottie.b lottieDrawable, LayerModel layerModel, StarPolygonShape starPolygon) {
        this.lottieDrawable = lottieDrawable;
        name = starPolygon.getName();
        starType = starPolygon.getType();
        isHidden = starPolygon.isHidden();
        // 点数变化关键帧
        points = starPolygon.getPoints().createAnimatable();

        // 位置坐标系
        position = starPolygon.getPosition().createAnimatable();
        // 旋转量
        rotation = starPolygon.getRotation().createAnimatable();
        // 外圆半径
        outerRadius = starPolygon.getOuterRadius().createAnimatable();
        // 外圆圆滑度变化关键帧
        outerRoundedness = starPolygon.getOuterRoundedness().createAnimatable();
        // 如果是星星
        if (starType == StarPolygonShape.Type.STAR) {
            // 获取内圆半径
            innerRadius = starPolygon.getInnerRadius().createAnimatable();
            // 获取内圆圆滑度
            innerRoundedness = starPolygon.getInnerRoundedness().createAnimatable();
        } else {
            // Polygons get no inner animations. That is why every later use of them is guarded by
            // the STAR type or a null check, and why drawStar must only run for STAR.
            innerRadius = null;
            innerRoundedness = null;
        }

        // 增加关键动画
        layerModel.addAnimation(points);
        // 位置动画
        layerModel.addAnimation(position);
        layerModel.addAnimation(rotation);
        layerModel.addAnimation(outerRadius);
        layerModel.addAnimation(outerRoundedness);

        // Guarded because the inner animations exist only for stars.
        if (starType == StarPolygonShape.Type.STAR) {
            layerModel.addAnimation(innerRadius);
            layerModel.addAnimation(innerRoundedness);
        }
        // 监听值变更
        points.addUpdateListener(this);
        position.addUpdateListener(this);
        rotation.addUpdateListener(this);
        outerRadius.addUpdateListener(this);
        outerRoundedness.addUpdateListener(this);
        if (starType == StarPolygonShape.Type.STAR) {
            innerRadius.addUpdateListener(this);
            innerRoundedness.addUpdateListener(this);
        }
    }

    /**
     * Traces a closed regular polygon with floor(points) vertices on a circle of outerRadius
     * around the origin, then moves it by the position value. Example: points 5, rotation 0 and
     * radius 100 start at (0, -100) and step 72 degrees, so the next vertex is about (95.1,
     * -30.9).
     */
    private void drawPolygon() {
        // Fractional point counts are dropped here, so 5.7 draws a pentagon.
        int floor = (int) Math.floor(points.getValue().floatValue());
        double rotationValue = rotation == null ? 0.0f : rotation.getValue().floatValue();

        double pointCount = floor;
        double rotationDegrees = rotationValue;

        // Subtracting 90 degrees puts the first vertex straight above the centre at zero rotation,
        // because Android's y axis points down.
        double degreesToRadians = Math.toRadians(rotationDegrees - 90.0);

        // Roundedness arrives as a percentage; 50 becomes 0.5.
        float outerRoundedness = this.outerRoundedness.getValue().floatValue() / 100f;
        float outerRadius = this.outerRadius.getValue().floatValue();
        // 计算起始点相对中心点 x  y 值
        float cos = (float) (outerRadius * Math.cos(degreesToRadians));
        float sin = (float) (outerRadius * Math.sin(degreesToRadians));
        path.moveTo(cos, sin);
        // 相邻顶点之间的角度
        double angleStep = (float) (6.283185307179586d / pointCount);
        // 下一个顶点的角度
        double currentAngle = degreesToRadians + angleStep;
        // pointCount is already whole, so ceil leaves it unchanged and the loop draws exactly that
        // many edges, the last ending at the start angle. With 0 points the step is infinite and
        // the loop never runs, leaving a lone moveTo.
        double ceil = Math.ceil(pointCount);
        for (int i = 0; i < ceil; i++) {

            float x = (float) (Math.cos(currentAngle) * outerRadius);
            float y = (float) (outerRadius * Math.sin(currentAngle));
            // When roundedness is set, each edge becomes a cubic curve whose control arms run
            // along the tangents at both ends, found by turning each vertex's radial angle back 90
            // degrees. Arms are radius × roundedness × 0.25, so radius 100 at 0.5 gives 12.5.
            if (outerRoundedness != 0.0f) {
                // atan2  x  y  相对圆心 与正X轴角度
                double     atan2 = (float) (Math.atan2(sin, cos) - 1.5707963267948966D);
                // 上一个点相对圆心 与正X轴角度的  X Y
                float      cos2  = (float) Math.cos(atan2);
                float      sin2  = (float) Math.sin(atan2);
                // 这一个点相对圆心 与正X轴角度
                double     atan3 = (float) (Math.atan2(y, x) - 1.5707963267948966D);
                // 这一个点相对圆心 与正X轴角度 的  X Y
                float      cos3  = (float) Math.cos(atan3);
                float      sin3  = (float) Math.sin(atan3);
                // 圆角组合
                float      controlLength = (outerRadius * outerRoundedness) * 0.25f;
                // 有圆角的时候  将多边形绘制圆角
                path.cubicTo(cos - cos2 * controlLength, sin - sin2 * controlLength,
                        x + cos3 * controlLength, y + controlLength * sin3, x, y);
            } else {
                path.lineTo(x, y);
            }
            // 下一个点所在角度
            currentAngle += angleStep;
            // The vertex just drawn becomes the previous one, whose tangent the next curve needs.
            cos = x;
            sin = y;

        }
        // Vertices were computed around the origin, so the whole outline is translated by the
        // animated position at the end.
        PointF h = position.getValue();
        path.offset(h.x, h.y);
        path.close();
    }

    /**
     * Traces a star that alternates between the outer and inner radius, with 2 × ceil(points)
     * segments. A fractional part f adds a partial point in three ways: the start angle shifts by
     * (1 − f) half steps, the start radius lies f of the way from inner to outer, and the last two
     * segments shrink so the outline ends on its start. It reads innerRadius without a null check,
     * so it must only run for STAR.
     */
    private void drawStar() {
        // 点数
        float pointsNow = this.points.getValue().floatValue();
        // 默认自旋转是 0
        double rotationValue = rotation == null ? 0.0f : rotation.getValue().floatValue();

        double rotationMax = Math.toRadians(rotationValue - 90.0);
        // 自旋转的角度
        double rotationMaxCopy = rotationMax;
        // 点数目
        double pointsCount = pointsNow;
        // 一份角度
        float anglePerPoints = (float) (6.283185307179586D / pointsCount);
        // 一半角度 多边形边 对角线占一个角一半
        float angleHalf = anglePerPoints / 2.0F;
        // 点数的小数部分
        float pointsFactor = pointsNow - ((int) pointsNow);
        // 有小数部分
        if (pointsFactor != 0.0F) {

            // angleHalf 是半角
            // 按小数部分调整起始角度
            rotationMaxCopy += (1.0F - pointsFactor) * angleHalf;
        }

        // Running example: outer 100, inner 50 and points 5.5 give f 0.5 and a half step of
        // 360/11, about 32.7 degrees.
        float outerRadius = this.outerRadius.getValue().floatValue();
        float innerRadius1 = this.innerRadius.getValue().floatValue();
        float innerRoundedness1 = 0;
        if (innerRoundedness != null) {
            innerRoundedness1 = innerRoundedness.getValue().floatValue() / 100F;
        }
        float outerRoundedness1 = 0;
        if (outerRoundedness != null) {
            outerRoundedness1 = outerRoundedness.getValue().floatValue() / 100F;
        }
        // 当前点半径
        float radius;
        // 上一个点的 x y
        float xnow, ynow;
        // 角度
        double degree;
        // 小数部分对应的末尾点半径，没有小数部分时为 0
        float partialPointRadius;
        // With the example numbers the start point sits at radius 75, and the first inner vertex
        // comes only f half steps later.
        if (pointsFactor != 0.0f) {
            // 设置开始点 在内外圆之间
            radius = innerRadius1 + ((outerRadius - innerRadius1) * pointsFactor);
            // partialPointRadius doubles as a flag: non-zero means a partial point exists, and the
            // loop reuses this radius for its final vertex.
            partialPointRadius = radius;
            double startRadius = radius;
            // 计算第一个点的坐标
            xnow = (float) (startRadius * Math.cos(rotationMaxCopy));
            ynow = (float) (startRadius * Math.sin(rotationMaxCopy));
            // 移动
            path.moveTo(xnow, ynow);
            degree = rotationMaxCopy + ((pointsFactor * anglePerPoints) / 2.0f);
        } else {
            // 开始默认为外圆
            radius = outerRadius;
            // 计算第一个点的坐标
            double startRadius = radius;
            xnow = (float) (Math.cos(rotationMaxCopy) * startRadius);
            ynow = (float) (startRadius * Math.sin(rotationMaxCopy));
            // 移动到那个点
            path.moveTo(xnow, ynow);
            // 一份角度的一半
            degree = rotationMaxCopy + angleHalf;
            // Zero marks the whole-number case, where every step is a plain half step.
            partialPointRadius = 0.0f;
        }
        // 最多绘制点数
        // 因为每一个点可能 外圆 内圆
        double NumberPoints = Math.ceil(pointsCount) * 2.0d;
        // 当前点是否在外圆上
        boolean drawOuterPoint = false;

        // The loop starts on the inner circle because the start point is outer or partial. For 5
        // points it runs 10 times: inner at -54 degrees, outer at -18, and so on, until step 9
        // lands on the outer circle at 270 degrees, which is the start.
        int numberCal = 0;
        while (numberCal < NumberPoints) {
            // 依次计算
            radius = drawOuterPoint ? outerRadius : innerRadius1;
            // Only in the partial case, the step after vertex NumberPoints − 2 shortens to f half
            // steps. With 5.5 points the angles then total 10 + 2 × 0.5 = 11 half steps, which is
            // a full turn.
            float angleIncrement = (partialPointRadius == 0.0f || ((double) numberCal) != NumberPoints - 2.0d)
                        ? angleHalf : (anglePerPoints * pointsFactor) / 2.0F;
            // The final vertex takes the partial radius instead of the outer one, so it meets the
            // start point.
            if (partialPointRadius != 0.0f && ((double) numberCal) == NumberPoints - 1.0d) {
                radius = partialPointRadius;
            }
            double currentRadius = radius;
            // 根据角度计算计算值
            float cos  = (float) (Math.cos(degree) * currentRadius);
            float sin2 = (float) (currentRadius * Math.sin(degree));
            if (innerRoundedness1 == 0.0f && outerRoundedness1 == 0.0f) {
                path.lineTo(cos, sin2);
            } else {
                // 给了圆角了
                double previousAngle = (float) (Math.atan2(ynow, xnow) - 1.5707963267948966D);
                // 计算上一个点相对半径角度
                float  previousDirX  = (float) Math.cos(previousAngle);
                float  previousDirY  = (float) Math.sin(previousAngle);
                double currentAngle  = (float) (Math.atan2(sin2, cos) - 1.5707963267948966D);
                // 当前点xy值换算
                float currentDirX = (float) Math.cos(currentAngle);
                float currentDirY = (float) Math.sin(currentAngle);
                // 上一个点所在圆的半径
                float previousRadius = drawOuterPoint ? innerRadius1 : outerRadius;

                // 内圆 回 外圆 可能做圆角
                float previousControlLength = (previousRadius * (drawOuterPoint ? innerRoundedness1 : outerRoundedness1)) * 0.47829f;
                float previousControlX = previousDirX * previousControlLength;
                float previousControlY = previousControlLength * previousDirY;
                float currentControlLength = (drawOuterPoint ? outerRadius : innerRadius1) * (drawOuterPoint ? outerRoundedness1 : innerRoundedness1) * 0.47829f;
                float currentControlX = currentDirX * currentControlLength;
                float currentControlY = currentControlLength * currentDirY;
                // The partial point is smaller, so the two arms touching it are scaled down by f.
                // These are the arm leaving the start on step 0 and the arm arriving on the last
                // step.
                if (pointsFactor != 0.0f) {
                    if (numberCal == 0) {
                        previousControlX *= pointsFactor;
                        previousControlY *= pointsFactor;
                    } else if (((double) numberCal) == NumberPoints - 1.0d) {
                        currentControlX *= pointsFactor;
                        currentControlY *= pointsFactor;
                    }
                }
                // 圆角绘制 控制点 是当前位置点 加上/减去 控制点
                path.cubicTo(xnow - previousControlX, ynow - previousControlY, cos + currentControlX, sin2 + currentControlY, cos, sin2);
            }
            // The increment chosen before drawing moves the next vertex, so the shortened step
            // changes only the final vertex's angle.
            degree += angleIncrement;
            // 下一个点绘制 与现在状态取反
            drawOuterPoint = !drawOuterPoint;
            numberCal++;
            xnow = cos;
            ynow = sin2;
        }
        PointF h2 = this.position.getValue();
        this.path.offset(h2.x, h2.y);
        this.path.close();
    }

    /**
     * Clears the cache flag so the next getPath rebuilds, then notifies lottieDrawable.
     */
    private void invalidate() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Only trim paths placed before this shape and in SIMULTANEOUSLY mode are collected, and
        // each gets this object as a listener so trim changes also invalidate the cached path.
        // Every other content is ignored.
        for (int i = 0; i < contentsBefore.size(); i++) {
            ContentNode content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == TrimPathShape.Type.SIMULTANEOUSLY) {
                    pathModifier.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    /**
     * 增加 数据监听
     */
    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
        // Each supported property maps to one animation, and unknown properties do nothing. The
        // inner properties are skipped for polygons, whose inner animations are null. The
        // unchecked casts assume the callback type matches the property: PointF for POSITION,
        // Float for the rest.
        if (property == AnimationProperty.POLYSTAR_POINTS) {
            points.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == AnimationProperty.POLYSTAR_ROTATION) {
            rotation.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == AnimationProperty.POSITION) {
            position.setValueCallback((ValueCallback<PointF>) callback);
        } else if (property == AnimationProperty.POLYSTAR_INNER_RADIUS && innerRadius != null) {
            innerRadius.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == AnimationProperty.POLYSTAR_OUTER_RADIUS) {
            outerRadius.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == AnimationProperty.POLYSTAR_INNER_ROUNDEDNESS
                && innerRoundedness != null) {
            innerRoundedness.setValueCallback((ValueCallback<Float>) callback);
        } else
            if (property == AnimationProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
                outerRoundedness.setValueCallback((ValueCallback<Float>) callback);
            }
    }

    @Override
    public Path getPath() {
        // The cached path is returned untouched until an animation or trim path reports a change.
        if (pathValid) {
            return path;
        }
        path.reset();

        // 是否隐藏
        if (isHidden) {
            // A hidden shape yields the reset, empty path, still cached as valid.
            pathValid = true;
            return path;
        }
        switch (starType) {
            case STAR:
                drawStar();
                break;
            case POLYGON:
                drawPolygon();
                break;
            // Any other type also leaves an empty path.
            default:
                break;
        }
        path.close();

        // Trimming runs on the complete, already offset outline.
        pathModifier.apply(path);
        pathValid = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 按 KeyPath 查找匹配的元素
     */
    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
