/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class ChartTouchListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, LONG_PRESS
    }

    protected ChartGesture lastGesture = ChartGesture.NONE;

    public ChartGesture getLastGesture() {
        return lastGesture;
    }

    @Override
    public abstract boolean onTouch(View v, MotionEvent event);
}
