/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Bars of open, high, low and close, with optional per-entry labels (buy/sell marks). */
public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    private int increasingColor = 0xFFE53935;
    private int decreasingColor = 0xFF2E7D32;
    private int neutralColor = 0xFF757575;
    private Paint.Style increasingStyle = Paint.Style.FILL;
    private Paint.Style decreasingStyle = Paint.Style.FILL;
    private boolean shadowColorSameAsCandle;
    private float shadowWidth = 1f;
    private boolean showCandleBar = true;
    private DecimalFormat valueDF = new DecimalFormat("0.00");
    private boolean drawMaxMinValues;
    private int colorUp = 0xFFE53935;
    private int colorDown = 0xFF2E7D32;
    private List<String> labels = new ArrayList<>();
    private List<Float> labelLines = new ArrayList<>();
    private List<Integer> labelStates = new ArrayList<>();

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public void setNeutralColor(int color) {
        neutralColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingStyle = style;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        shadowColorSameAsCandle = same;
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    /** false: open-high-low-close bars instead of filled candles. */
    public void setShowCandleBar(boolean show) {
        showCandleBar = show;
    }

    public boolean isShowCandleBar() {
        return showCandleBar;
    }

    /** The format of this set's value labels. */
    public void setValueDF(DecimalFormat format) {
        valueDF = format;
    }

    public DecimalFormat getValueDF() {
        return valueDF;
    }

    /** Labels the visible highest high and lowest low. */
    public void setDrawMaxMinValues(boolean draw) {
        drawMaxMinValues = draw;
    }

    public boolean isDrawMaxMinValues() {
        return drawMaxMinValues;
    }

    /** Colour of buy labels. */
    public void setColorUp(int color) {
        colorUp = color;
    }

    /** Colour of sell labels. */
    public void setColorDown(int color) {
        colorDown = color;
    }

    /** Per-entry label text ("" for none). */
    public void setValueFormatterStrs(List<String> strs) {
        labels = strs;
    }

    /** Per-entry label height. */
    public void setValueFormatterStrsLine(List<Float> lines) {
        labelLines = lines;
    }

    /** Per-entry label kind: 0 none, 1 buy, 2 sell. */
    public void setValueFormatterStrsState(List<Integer> states) {
        labelStates = states;
    }

    public String getLabelAt(int position) {
        return position < labels.size() ? labels.get(position) : "";
    }

    public float getLabelLineAt(int position) {
        return position < labelLines.size() ? labelLines.get(position) : Float.NaN;
    }

    public int getLabelColorAt(int position) {
        int state = position < labelStates.size() ? labelStates.get(position) : 0;
        return state == 1 ? colorUp : state == 2 ? colorDown : neutralColor;
    }

    /** The candle colour of an entry: rising, falling or unchanged. */
    public int getCandleColor(CandleEntry e) {
        return e.getClose() > e.getOpen() ? increasingColor : e.getClose() < e.getOpen() ? decreasingColor : neutralColor;
    }

    public Paint.Style getCandleStyle(CandleEntry e) {
        return e.getClose() >= e.getOpen() ? increasingStyle : decreasingStyle;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }
}
