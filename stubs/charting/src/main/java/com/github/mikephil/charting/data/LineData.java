/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    private float centerValue = Float.NaN;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** The value the y axis centres on (time-share charts centre on the last close). */
    public void setmCenterValue(float value) {
        centerValue = value;
    }

    public float getCenterValue() {
        return centerValue;
    }
}
