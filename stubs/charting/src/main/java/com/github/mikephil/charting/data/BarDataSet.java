/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float barSpacePercent = 15f;
    private Integer colorUp;
    private Integer colorDown;
    private boolean highlightInfo;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    /** Colour of bars at or above zero. */
    public void setColorUp(int color) {
        colorUp = color;
    }

    /** Colour of bars below zero. */
    public void setColorDown(int color) {
        colorDown = color;
    }

    public void setHighlightInfo(boolean enabled) {
        highlightInfo = enabled;
    }

    /** The colour of the bar at a position. */
    public int getBarColor(int position) {
        float v = values.get(position).getVal();
        if (v >= 0 && colorUp != null) {
            return colorUp;
        }
        if (v < 0 && colorDown != null) {
            return colorDown;
        }
        return getColor(position);
    }

    @Override
    protected float low(BarEntry e) {
        return Math.min(0, e.getVal());
    }

    @Override
    protected float high(BarEntry e) {
        return Math.max(0, e.getVal());
    }
}
