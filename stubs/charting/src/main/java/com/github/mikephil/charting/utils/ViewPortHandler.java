/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** The chart's content area and its touch matrix (x scale and x translation only). */
public class ViewPortHandler {

    private final Matrix matrixTouch = new Matrix();
    private final RectF content = new RectF();
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;
    private float dragOffsetLeft;
    private float dragOffsetRight;

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public void setMaximumScaleX(float max) {
        maxScaleX = Math.max(1f, max);
    }

    public void setMinimumScaleX(float min) {
        minScaleX = Math.max(1f, min);
    }

    public void setDragOffsetX(float left, float right) {
        dragOffsetLeft = left;
        dragOffsetRight = right;
    }

    public float getScaleX() {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    public float getTransX() {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    /** The translation that shows the left end of the data at the left edge. */
    public float minTransX(float scale) {
        return -content.width() * (scale - 1f);
    }

    /** Takes the matrix, within the scale limits and the drag allowance past each end. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrixTouch.set(newMatrix);
        limit(dragOffsetLeft, dragOffsetRight);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        return matrixTouch;
    }

    /** Keeps scale and translation in range, allowing the given overscroll at each end. */
    public void limit(float overLeft, float overRight) {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        float scale = Math.min(Math.max(v[Matrix.MSCALE_X], minScaleX), maxScaleX);
        v[Matrix.MSCALE_X] = scale;
        v[Matrix.MTRANS_X] = Math.min(Math.max(v[Matrix.MTRANS_X], minTransX(scale) - overRight), overLeft);
        v[Matrix.MSCALE_Y] = 1f;
        v[Matrix.MTRANS_Y] = 0f;
        matrixTouch.setValues(v);
    }
}
