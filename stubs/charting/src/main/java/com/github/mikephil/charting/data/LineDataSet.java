/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private Mode mode = Mode.LINEAR;
    private int fillSizeMax = Integer.MAX_VALUE;
    private int fillSizeMin;
    private int[] pointInterrupt = new int[0];

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Only the first n entries are real points and drawn; the rest pad the x range. */
    public void setFillSizeMax(int n) {
        fillSizeMax = n;
    }

    /** The first n entries are a hidden lead-in. */
    public void setFillSizeMin(int n) {
        fillSizeMin = n;
    }

    /** Indices of entries where the line breaks. */
    public void setDrawPointInterrupt(int[] indices) {
        pointInterrupt = indices == null ? new int[0] : indices;
    }

    /** Whether the entry at this position is drawn. */
    public boolean isDrawn(int position) {
        return position >= fillSizeMin && position < fillSizeMax;
    }

    /** Whether the line breaks before the entry at this position. */
    public boolean breaksBefore(int position) {
        for (int i : pointInterrupt) {
            if (i == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float[] getRange(int from, int to) {
        float[] range = null;
        for (int i = 0; i < values.size(); i++) {
            Entry e = values.get(i);
            if (!isDrawn(i) || e.getXIndex() < from || e.getXIndex() > to || Float.isNaN(e.getVal())) {
                continue;
            }
            range = range == null ? new float[]{e.getVal(), e.getVal()}
                    : new float[]{Math.min(range[0], e.getVal()), Math.max(range[1], e.getVal())};
        }
        return range;
    }
}
