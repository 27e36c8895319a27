/* STAND-IN for the chart library (not served here): only the members the app calls, written from its callers. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A labelled series of entries. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForXIndex(int xIndex);

    boolean removeEntry(Entry e);

    /** Lowest and highest value of the entries with x index in [from, to]; null when there are none. */
    float[] getRange(int from, int to);

    void notifyDataSetChanged();
}
