/*
 * Appends or drops the newest point on the line, candle and bar layers of a CombinedChart. New
 * entries take the target set's current entry count as their x index. Removals look up the entry
 * at x index count - 1, so both depend on each set's x indices running 0, 1, 2 in step with its
 * entries. Line operations touch every line set, while candle and bar operations use only the last
 * set of their data. Each method returns false when the chart has no data of the kind it handles.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;

/**
 * 组合图的数据填充帮助类。
 *
 */

public class ChartDataHelper {

    /**
     * 添加折线图的数据。注意：size必须和DataSet的size一致
     *
     * @return 添加成功时返回true，否则返回false。
     */
    public static boolean addLineValues(CombinedChart combinedChart, float[] values) {
        boolean result = false;
        LineData lineData = combinedChart.getLineData();
        if (lineData != null) {
            // One flag per line set; a null set keeps its false flag, which later cuts
            // notifications short at that set.
            boolean[] addResults = new boolean[lineData.getDataSetCount()];

            for (int i = 0; i < addResults.length; i++) {
                LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(i);
                if (set == null) continue;

                int index = set.getEntryCount();
                // values[i] goes to set i, so values must be at least as long as the set count or
                // this throws ArrayIndexOutOfBoundsException.
                addResults[i] = set.addEntry(new Entry(values[i], index));
            }

            // result becomes true as soon as the first set succeeded, even if a later set failed,
            // and notifyDataChanged runs once per leading successful set; flags {true, true,
            // false} notify twice and return true.
            for (int i = 0; i < addResults.length; i++) {
                if (addResults[i] == false) {
                    break;
                }
                result = true;
                // 遇到添加失败的数据集时停止通知
                lineData.notifyDataChanged();
            }
        }
        return result;
    }

    public static boolean addCandleFromBean(CombinedChart combinedChart, KLineBean kLineBean) {
        // Only open, high, low and close of the bean are used.
        return addCandleValues(combinedChart, kLineBean.open, kLineBean.high, kLineBean.low, kLineBean.close);
    }

    /**
     * 添加蜡烛图的数据。
     *
     * @return 添加成功时返回true，否则返回false。
     */
    public static boolean addCandleValues(CombinedChart combinedChart, float open, float high, float low, float close) {
        // The x index passed here is overwritten by addCandleEntry with the set's entry count; the
        // constructor takes high and low before open and close.
        return addCandleEntry(combinedChart, new CandleEntry(combinedChart.getXValCount() - 1, high, low, open, close));
    }

    public static boolean addCandleEntry(CombinedChart combinedChart, CandleEntry entry) {
        boolean result = false;
        CandleData candleData = combinedChart.getCandleData();
        if (candleData != null) {
            // Always the last candle set; any earlier candle sets are left untouched.
            CandleDataSet set = (CandleDataSet) candleData.getDataSetByIndex(candleData.getDataSetCount() - 1);
            if (set != null) {
                // Mutates the caller's entry so it lands right after the existing entries.
                entry.setXIndex(set.getEntryCount());
                result = set.addEntry(entry);
                // Only the set is notified here, whereas the remove methods notify the whole
                // CandleData or BarData.
                if (result) set.notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * 添加柱状图的数据。
     *
     * @return 添加成功时返回true，否则返回false。
     */
    public static boolean addBarValue(CombinedChart combinedChart, float value) {
        boolean result = false;
        BarData barData = combinedChart.getBarData();
        if (barData != null) {
            BarDataSet set = (BarDataSet) barData.getDataSetByIndex(barData.getDataSetCount() - 1);
            if (set != null) {
                int index = set.getEntryCount();
                // Same placement rule as the candle case: the new bar's x index is the set's
                // current entry count.
                result = set.addEntry(new BarEntry(value, index));
                if (result) set.notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * 删除最后一个折线图的数据。
     *
     * @return 删除成功返回true，否则返回false。
     */
    public static boolean removeLastLineEntries(CombinedChart combinedChart) {
        boolean result = false;
        LineData lineData = combinedChart.getLineData();
        if (lineData != null) {
            boolean[] removeResults = new boolean[lineData.getDataSetCount()];

            for (int i = 0; i < removeResults.length; i++) {
                LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(i);
                if (set == null) continue;

                int removeIndex = set.getEntryCount() - 1;
                // The entry at x index count - 1 is taken as the newest, matching the indices
                // assigned when adding; passing i makes removeEntry act on the same set.
                removeResults[i] = lineData.removeEntry(set.getEntryForXIndex(removeIndex), i);
            }

            // Same reporting as addLineValues: true once the first set removed its entry, with one
            // notification per leading success.
            for (int i = 0; i < removeResults.length; i++) {
                if (removeResults[i] == false) {
                    break;
                }
                result = true;
                // 遇到删除失败的数据集时停止通知
                lineData.notifyDataChanged();
            }
        }
        return result;
    }

    /**
     * 删除最后一个蜡烛图的数据。
     *
     * @return 删除成功返回true，否则返回false。
     */
    public static boolean removeLastCandleEntry(CombinedChart combinedChart) {
        boolean result = false;
        CandleData candleData = combinedChart.getCandleData();
        if (candleData != null) {
            // Index of the last set, reused both to fetch it and to tell removeEntry which set to
            // remove from.
            int index = candleData.getDataSetCount() - 1;
            CandleDataSet set = (CandleDataSet) candleData.getDataSetByIndex(index);
            if (set != null) {
                int removeIndex = set.getEntryCount() - 1;
                result = candleData.removeEntry(set.getEntryForXIndex(removeIndex), index);
                if (result) {
                    candleData.notifyDataChanged();
                }
            }
        }
        return result;
    }

    /**
     * 删除最后一个柱状图的数据。
     *
     * @return 删除成功返回true，否则返回false。
     */
    public static boolean removeLastBarEntry(CombinedChart combinedChart) {
        boolean result = false;
        BarData barData = combinedChart.getBarData();
        if (barData != null) {
            int index = barData.getDataSetCount() - 1;
            BarDataSet set = (BarDataSet) barData.getDataSetByIndex(index);
            if (set != null) {
                int removeIndex = set.getEntryCount() - 1;
                // Same lookup as the candle case, so the bar layer's last set loses its highest-x
                // entry.
                result = barData.removeEntry(set.getEntryForXIndex(removeIndex), index);
                if (result) {
                    barData.notifyDataChanged();
                }
            }
        }
        return result;
    }

}
