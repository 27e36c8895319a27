/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label and how they are drawn. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> values;
    protected final String label;
    protected final List<Integer> colors = new ArrayList<>();
    protected boolean highlightEnabled = true;
    protected int highLightColor = 0xFFFFBB73;
    protected boolean drawVerticalHighlight = true;
    protected boolean drawHorizontalHighlight = true;
    protected int valueTextColor = 0xFF000000;
    protected float valueTextSize = 10f;
    protected boolean drawValues = true;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public String getLabel() {
        return label;
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    public boolean addEntry(T e) {
        return e != null && values.add(e);
    }

    @Override
    public boolean removeEntry(Entry e) {
        return values.remove(e);
    }

    /** The entry at exactly this x index, or null. */
    @Override
    public T getEntryForXIndex(int xIndex) {
        // Gives null when no entry has exactly this x index, unlike the library, which searches
        // the entries and returns the closest one.
        for (T e : values) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    protected float low(T e) {
        return e.getVal();
    }

    protected float high(T e) {
        return e.getVal();
    }

    @Override
    public float[] getRange(int from, int to) {
        float[] range = null;
        for (T e : values) {
            if (e.getXIndex() < from || e.getXIndex() > to || Float.isNaN(e.getVal())) {
                continue;
            }
            if (range == null) {
                range = new float[]{low(e), high(e)};
            } else {
                range[0] = Math.min(range[0], low(e));
                range[1] = Math.max(range[1], high(e));
            }
        }
        return range;
    }

    /**
     * Does nothing in this stub, whereas the library recalculates the set's minimum and maximum
     * here.
     */
    @Override
    public void notifyDataSetChanged() {
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of the entry at a position (colours repeat). */
    public int getColor(int position) {
        return colors.isEmpty() ? 0xFF000000 : colors.get(position % colors.size());
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        // Keeps the size as given, whereas the library converts it from dp to pixels.
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
