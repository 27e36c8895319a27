/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the data sets of one kind of chart data. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<String> xVals;
    protected final List<T> dataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public boolean removeEntry(Entry e, int dataSetIndex) {
        T set = getDataSetByIndex(dataSetIndex);
        return e != null && set != null && set.removeEntry(e);
    }

    public void notifyDataChanged() {
        for (T set : dataSets) {
            set.notifyDataSetChanged();
        }
    }

    /** Lowest and highest value over the sets for x indices in [from, to]; null when none. */
    public float[] getRange(int from, int to) {
        float[] range = null;
        for (T set : dataSets) {
            float[] r = set.getRange(from, to);
            if (r != null) {
                range = range == null ? r : new float[]{Math.min(range[0], r[0]), Math.max(range[1], r[1])};
            }
        }
        return range;
    }
}
