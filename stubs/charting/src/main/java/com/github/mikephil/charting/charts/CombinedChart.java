/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartBorderListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart of candles, bars and lines over shared x indices. It keeps its data, axes, listeners
 * and viewport matrix, draws the visible part plainly (y range from the visible data unless the
 * left axis fixes it), scrolls with a drag and highlights with a long press.
 */
public class CombinedChart extends View {

    private CombinedData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final BarLineChartTouchListener touchListener = new BarLineChartTouchListener(this);
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private OnChartBorderListener borderListener;
    private Highlight[] highlights;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY;
    private int borderColor = Color.LTGRAY;
    private float borderWidth = 1f;
    private boolean drawBorders;
    private float[] offsets;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(CombinedData data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    public LineData getLineData() {
        return data == null ? null : data.getLineData();
    }

    public BarData getBarData() {
        return data == null ? null : data.getBarData();
    }

    public CandleData getCandleData() {
        return data == null ? null : data.getCandleData();
    }

    public int getXValCount() {
        return data == null ? 0 : data.getXValCount();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ChartTouchListener getmChartTouchListener() {
        return touchListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartBorderListener(OnChartBorderListener listener) {
        borderListener = listener;
    }

    public OnChartBorderListener getOnChartBorderListener() {
        return borderListener;
    }

    /**
     * Here it only has the line, bar and candle data recompute themselves; the library's chart
     * also recalculates its axes, legend and offsets in this call.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            for (Object d : new Object[]{data.getLineData(), data.getBarData(), data.getCandleData()}) {
                if (d instanceof com.github.mikephil.charting.data.ChartData) {
                    ((com.github.mikephil.charting.data.ChartData<?>) d).notifyDataChanged();
                }
            }
        }
    }

    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlights = high == null ? null : new Highlight[]{high};
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlights;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /** The colour of the "loading" text shown while there is no data. */
    public void setLoadingColor(int color) {
        noDataTextColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * The description is ignored in this stub, unlike the library, which draws the text in a
     * corner of the chart.
     */
    public void setDescription(String description) {
    }

    /**
     * Ignored in this stub, unlike the library, where false stops a drag from scrolling the chart.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub, unlike the library, which allows or blocks zooming along y with it.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub, where onDraw always takes the y range from the visible entries unless
     * the left axis fixes min or max; in the library that rescaling happens only when this is
     * enabled.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub, unlike the library, where enabling it lets a fling keep scrolling and
     * slow down after the finger lifts.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /**
     * Ignored in this stub, unlike the library, where this coefficient sets how fast a fling slows
     * down.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** How far (px) a drag may pull the data past its left and right ends. */
    public void setDragOffsetX(float left, float right) {
        viewPortHandler.setDragOffsetX(left, right);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets = new float[]{left, top, right, bottom};
        updateContent(getWidth(), getHeight());
    }

    /** Shows between min and max x indices at a time. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        int count = Math.max(1, getXValCount());
        viewPortHandler.setMinimumScaleX(count / Math.max(1f, maxXRange));
        viewPortHandler.setMaximumScaleX(count / Math.max(1f, minXRange));
        viewPortHandler.limit(0, 0);
        invalidate();
    }

    /** Scrolls so that this x index is at the left edge (or as far as the data allows). */
    public void moveViewToX(float xIndex) {
        float[] v = new float[9];
        Matrix matrix = new Matrix(viewPortHandler.getMatrixTouch());
        matrix.getValues(v);
        v[Matrix.MTRANS_X] = -xIndex * unit() * v[Matrix.MSCALE_X];
        matrix.setValues(v);
        viewPortHandler.refresh(matrix, this, true);
        viewPortHandler.limit(0, 0);
    }

    private float unit() {
        return viewPortHandler.getContentRect().width() / Math.max(1, getXValCount());
    }

    /** The x on screen of the middle of an x index. */
    public float xPixel(float xIndex) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + viewPortHandler.getTransX() + (xIndex + 0.5f) * unit() * viewPortHandler.getScaleX();
    }

    private int xIndexAt(float x) {
        RectF content = viewPortHandler.getContentRect();
        float step = unit() * viewPortHandler.getScaleX();
        return step <= 0 ? 0 : (int) Math.floor((x - content.left - viewPortHandler.getTransX()) / step);
    }

    public int getLowestVisibleXIndex() {
        return Math.max(0, Math.min(getXValCount() - 1, xIndexAt(viewPortHandler.getContentRect().left)));
    }

    public int getHighestVisibleXIndex() {
        return Math.max(0, Math.min(getXValCount() - 1, xIndexAt(viewPortHandler.getContentRect().right - 1)));
    }

    /** Highlights the bar under this x and tells the selection listener. */
    public void selectAt(float x) {
        int index = xIndexAt(x);
        if (data == null || index < 0 || index >= getXValCount()) {
            return;
        }
        Highlight highlight = new Highlight(index, 0);
        highlightValues(new Highlight[]{highlight});
        if (selectionListener != null) {
            selectionListener.onValueSelected(new Entry(0, index), 0, highlight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateContent(w, h);
    }

    private void updateContent(int w, int h) {
        float[] o = offsets == null ? new float[]{0, 0, 0, 0} : offsets;
        viewPortHandler.setContent(o[0], o[1], Math.max(o[0], w - o[2]), Math.max(o[1], h - o[3]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = viewPortHandler.getContentRect();
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRect(content, paint);
        }
        if (data == null || getXValCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(28f);
            canvas.drawText(noDataText == null ? "" : noDataText, content.left + 8, content.centerY(), paint);
            return;
        }
        int from = getLowestVisibleXIndex();
        int to = getHighestVisibleXIndex();
        float[] range = data.getRange(from, to);
        if (range == null) {
            return;
        }
        float min = Float.isNaN(axisLeft.getAxisMin()) ? range[0] : axisLeft.getAxisMin();
        float max = Float.isNaN(axisLeft.getAxisMax()) ? range[1] : axisLeft.getAxisMax();
        LineData lineData = data.getLineData();
        if (lineData != null && !Float.isNaN(lineData.getCenterValue())) {
            float half = Math.max(Math.abs(max - lineData.getCenterValue()), Math.abs(lineData.getCenterValue() - min));
            min = lineData.getCenterValue() - half;
            max = lineData.getCenterValue() + half;
        }
        if (max <= min) {
            max = min + 1;
        }
        canvas.save();
        canvas.clipRect(content);
        drawBars(canvas, min, max, from, to);
        drawCandles(canvas, min, max, from, to);
        drawLines(canvas, min, max, from, to);
        drawHighlights(canvas);
        canvas.restore();
        if (axisRight.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisRight.getTextColor());
            paint.setTextSize(20f);
            canvas.drawText(axisRight.format(max), content.right + 4, content.top + 20, paint);
            canvas.drawText(axisRight.format(min), content.right + 4, content.bottom, paint);
        }
    }

    private float y(float value, float min, float max) {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (value - min) / (max - min) * content.height();
    }

    private void drawBars(Canvas canvas, float min, float max, int from, int to) {
        BarData barData = data.getBarData();
        if (barData == null) {
            return;
        }
        float half = unit() * viewPortHandler.getScaleX() * 0.35f;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : barData.getDataSets()) {
            BarDataSet bars = (BarDataSet) set;
            for (int i = 0; i < bars.getEntryCount(); i++) {
                BarEntry e = bars.getValues().get(i);
                if (e.getXIndex() < from || e.getXIndex() > to) {
                    continue;
                }
                paint.setColor(bars.getBarColor(i));
                float x = xPixel(e.getXIndex());
                float zero = y(Math.max(min, Math.min(max, 0)), min, max);
                canvas.drawRect(x - half, Math.min(zero, y(e.getVal(), min, max)), x + half,
                        Math.max(zero, y(e.getVal(), min, max)), paint);
            }
        }
    }

    private void drawCandles(Canvas canvas, float min, float max, int from, int to) {
        CandleData candleData = data.getCandleData();
        if (candleData == null) {
            return;
        }
        float half = unit() * viewPortHandler.getScaleX() * 0.35f;
        for (ICandleDataSet set : candleData.getDataSets()) {
            CandleDataSet candles = (CandleDataSet) set;
            for (int i = 0; i < candles.getEntryCount(); i++) {
                CandleEntry e = candles.getValues().get(i);
                if (e.getXIndex() < from || e.getXIndex() > to) {
                    continue;
                }
                float x = xPixel(e.getXIndex());
                paint.setColor(candles.getCandleColor(e));
                paint.setStrokeWidth(candles.getShadowWidth());
                canvas.drawLine(x, y(e.getHigh(), min, max), x, y(e.getLow(), min, max), paint);
                if (candles.isShowCandleBar()) {
                    paint.setStyle(candles.getCandleStyle(e));
                    canvas.drawRect(x - half, y(Math.max(e.getOpen(), e.getClose()), min, max), x + half,
                            y(Math.min(e.getOpen(), e.getClose()), min, max) + 1, paint);
                } else {
                    canvas.drawLine(x - half, y(e.getOpen(), min, max), x, y(e.getOpen(), min, max), paint);
                    canvas.drawLine(x, y(e.getClose(), min, max), x + half, y(e.getClose(), min, max), paint);
                }
                String label = candles.getLabelAt(i);
                if (label != null && !label.isEmpty()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(candles.getLabelColorAt(i));
                    paint.setTextSize(18f);
                    float line = candles.getLabelLineAt(i);
                    canvas.drawText(label, x - half, y(Float.isNaN(line) ? e.getHigh() : line, min, max) - 4, paint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas, float min, float max, int from, int to) {
        LineData lineData = data.getLineData();
        if (lineData == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : lineData.getDataSets()) {
            LineDataSet line = (LineDataSet) set;
            paint.setStrokeWidth(line.getLineWidth());
            float lastX = 0;
            float lastY = 0;
            boolean open = false;
            for (int i = 0; i < line.getEntryCount(); i++) {
                Entry e = line.getValues().get(i);
                if (!line.isDrawn(i) || Float.isNaN(e.getVal()) || e.getXIndex() < from - 1 || e.getXIndex() > to + 1) {
                    open = false;
                    continue;
                }
                float x = xPixel(e.getXIndex());
                float y = y(e.getVal(), min, max);
                if (open && !line.breaksBefore(i)) {
                    // Each segment takes the colour of the entry it ends at, so transparent entries hide theirs.
                    paint.setColor(line.getColor(i));
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                open = true;
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (highlights == null) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
        for (Highlight h : highlights) {
            float x = xPixel(h.getXIndex());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }
}
