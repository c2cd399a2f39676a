package com.baidu.ailegal;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Used to describe object with matrix applied
 */
public interface Transformable {

    /**
     * Updates bounds property to be actual with underline matrix
     * State of transformed given rectangle
     *
     * @param ioBounds rectangle to update
     */
    void updateBounds(RectF ioBounds);

    /**
     * Applies given matrix to transformable
     *
     * @param matrix to update transformable with
     */
    void applyMatrix(Matrix matrix);
}
