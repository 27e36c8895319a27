/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Line, bar and candle data over one set of x labels. */
public class CombinedData {

    private final List<String> xVals;
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<String> getXVals() {
        return xVals;
    }

    /** Lowest and highest value of all the data for x indices in [from, to]; null when none. */
    public float[] getRange(int from, int to) {
        float[] range = null;
        for (ChartData<?> data : new ChartData<?>[]{lineData, barData, candleData}) {
            float[] r = data == null ? null : data.getRange(from, to);
            if (r != null) {
                range = range == null ? r : new float[]{Math.min(range[0], r[0]), Math.max(range[1], r[1])};
            }
        }
        return range;
    }
}
