/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private YAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float axisMin = Float.NaN;
    private float axisMax = Float.NaN;
    private boolean drawZeroLine;
    private int zeroLineColor = 0xFF888888;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
        // Ignores force and keeps any count, unlike the library, which clamps the count to between
        // 2 and 25 and stores the force flag.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void resetAxisMinValue() {
        axisMin = Float.NaN;
    }

    public void resetAxisMaxValue() {
        axisMax = Float.NaN;
    }

    /** The fixed minimum, or NaN for the data's. */
    public float getAxisMin() {
        return axisMin;
    }

    public float getAxisMax() {
        return axisMax;
    }

    public void setDrawZeroLine(boolean draw) {
        drawZeroLine = draw;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    /** A value as the axis labels it. */
    public String format(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
