/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.highlight;

import java.text.DecimalFormat;

/** A highlighted x index of a data set, with the format of its price label. */
public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;
    private DecimalFormat df = new DecimalFormat("0.00");

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDf(DecimalFormat df) {
        this.df = df;
    }

    public DecimalFormat getDf() {
        return df;
    }
}
