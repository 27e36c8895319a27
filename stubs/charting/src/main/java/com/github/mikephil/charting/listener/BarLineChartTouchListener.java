/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Drag to scroll, a tap, and a long press that highlights the bar under the finger. A drag that
 * ends past the left end of the data tells the border listener.
 */
public class BarLineChartTouchListener extends ChartTouchListener {

    private static final float TOUCH_SLOP = 8f;
    private static final long LONG_PRESS_MS = 500;

    private final CombinedChart chart;
    private final Matrix savedMatrix = new Matrix();
    private float startX;
    private boolean moved;
    private boolean longPressed;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (!moved) {
                longPressed = true;
                lastGesture = ChartGesture.LONG_PRESS;
                if (chart.getOnChartGestureListener() != null) {
                    // The long-press callback gets null here, unlike MPAndroidChart, whose touch
                    // listener passes the motion event that triggered the long press.
                    chart.getOnChartGestureListener().onChartLongPressed(null);
                }
                chart.selectAt(startX);
            }
        }
    };

    public BarLineChartTouchListener(CombinedChart chart) {
        this.chart = chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener gestures = chart.getOnChartGestureListener();
        // Only a one-finger drag, a tap and a long press are handled here; unlike MPAndroidChart,
        // this stub has no pinch zoom, double-tap zoom or fling, so onChartScale,
        // onChartDoubleTapped and onChartFling are never called.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(chart.getViewPortHandler().getMatrixTouch());
                startX = event.getX();
                moved = false;
                longPressed = false;
                lastGesture = ChartGesture.NONE;
                if (gestures != null) {
                    gestures.onChartGestureStart(event, lastGesture);
                }
                chart.postDelayed(longPress, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - startX;
                if (!moved && Math.abs(dx) > TOUCH_SLOP && !longPressed) {
                    moved = true;
                    chart.removeCallbacks(longPress);
                }
                if (longPressed) {
                    chart.selectAt(event.getX());
                } else if (moved) {
                    lastGesture = ChartGesture.DRAG;
                    Matrix matrix = new Matrix(savedMatrix);
                    matrix.postTranslate(dx, 0);
                    chart.getViewPortHandler().refresh(matrix, chart, true);
                    if (gestures != null) {
                        gestures.onChartTranslate(event, dx, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chart.removeCallbacks(longPress);
                if (!moved && !longPressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    lastGesture = ChartGesture.SINGLE_TAP;
                    if (gestures != null) {
                        gestures.onChartSingleTapped(event);
                    }
                }
                if (gestures != null) {
                    gestures.onChartGestureEnd(event, lastGesture);
                }
                if (moved) {
                    OnChartBorderListener border = chart.getOnChartBorderListener();
                    float trans = chart.getViewPortHandler().getTransX();
                    float scale = chart.getViewPortHandler().getScaleX();
                    if (trans > 0) {
                        if (border != null) {
                            border.onRefreshLeft(chart.getViewPortHandler().getMatrixTouch());
                        } else {
                            scroll2Zero();
                        }
                    } else if (trans < chart.getViewPortHandler().minTransX(scale)) {
                        if (border != null) {
                            border.onRefreshRight(chart.getViewPortHandler().getMatrixTouch());
                        } else {
                            scroll2Zero();
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Takes this matrix as the chart's and as the start of the next drag. */
    public void refreshMatrix(Matrix matrix) {
        savedMatrix.set(matrix);
        chart.getViewPortHandler().refresh(matrix, chart, true);
    }

    /** Moves an overscrolled chart back inside its data. */
    public void scroll2Zero() {
        chart.getViewPortHandler().limit(0, 0);
        chart.invalidate();
    }

    /** Holds the chart at the left end of its data (while older data loads). */
    public void scroll2EndLeft() {
        Matrix matrix = new Matrix(chart.getViewPortHandler().getMatrixTouch());
        matrix.postTranslate(-chart.getViewPortHandler().getTransX(), 0);
        chart.getViewPortHandler().refresh(matrix, chart, true);
    }
}
