/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;

/** Told when a drag passes the left or right end of the data (the matrix is the chart's touch matrix). */
public interface OnChartBorderListener {
    void onRefreshLeft(Matrix matrix);

    void onCancelLeft();

    void onRefreshRight(Matrix matrix);

    void onCancelRight();
}
