/*
 * Turns lists of KLineBean bars and precomputed indicator arrays into MPAndroidChart data objects
 * for time-share lines, volume bars and candlestick charts with overlay lines. Each build method
 * fills Entry, BarEntry or CandleEntry lists indexed by bar position, then hands them to a create
 * factory that styles one data set with colours and counts from ChartColorConfig. The build
 * methods wrap these sets in LineData, BarData or CandleData, and many of them join these into a
 * CombinedData that shares the caller's xVals labels. Indicator lines commonly hide a lead-in by
 * colouring their first N points transparent through createConfigurableLineSet. Output depends on
 * the K-line style and night mode read at call time, and some builders return null for empty or
 * too-short input.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m000.util.DensityUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ScreenMetrics;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawKLineF;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;

public class KLineChartBuilder {

    /**
     * Returns null when kLineBeans is null or empty. Otherwise it builds the main close line and,
     * if closeList has values, a second line. Both are padded to xVals.size() points. xVals must
     * be non-empty, because a size of 0 makes the lookup of the last close use index -1.
     */
    public static LineData buildCloseLineData(Context context, List<KLineBean> kLineBeans, ArrayList<String> xVals , String centerValueText
            , List<Float> closeList) {

        LineData lineData = null;
        if (kLineBeans != null && kLineBeans.size() != 0) {
            List<Entry> closeYVal = new ArrayList<Entry>();
            List<Entry> close2YVal = new ArrayList<Entry>();
            // The default centre is the first bar's close. The parse below replaces it only when
            // centerValueText holds a number.
            float centerValue = kLineBeans.get(0).close;

            // A null, empty or non-numeric centerValueText throws here, and the centre stays at the
            // first bar's close.
            try {
                centerValue = Float.valueOf(centerValueText);
            } catch (Exception e) {

            }

            // size is the smaller of the bar count and the label count, so bars beyond the last
            // label are dropped. For example, 7 bars and 5 labels give size 5.
            int size = kLineBeans.size() > xVals.size() ? xVals.size() : kLineBeans.size();
            int xcount = xVals.size();

            for (int i = 0; i< size ; i++) {
                Entry entry = new Entry(kLineBeans.get(i).close, i);
                closeYVal.add(entry);
            }

            // Labels with no bar repeat the last real close, so the line spans the whole axis.
            // With 3 bars and 5 labels the y values are c0, c1, c2, c2, c2 at x 0 to 4.
            float lastClose = kLineBeans.get(size - 1).close;
            for (int i = size; i< xcount ; i++) {
                Entry entry = new Entry(lastClose, i);
                closeYVal.add(entry);
            }

            ArrayList<ILineDataSet> sets = new ArrayList<>();

            // size is passed as preCount, so the time-line factory can tell the real points from
            // the padded tail. In its non-fill branch, the tail is coloured transparent.
            LineDataSet set1 = createTimeLineSet(context, closeYVal, size);
            sets.add(set1);
            if (closeList != null && closeList.size() > 0){
                int count = closeList.size();

                for (int i = 0; i< count ; i++) {
                    Entry entry = new Entry(closeList.get(i)
                            , i);
                    close2YVal.add(entry);
                }

                // The second line's tail repeats the last closeList value, up to the label count.
                for (int i = count; i< xcount ; i++) {
                    Entry entry = new Entry(closeList.get(count - 1)
                            , i);
                    close2YVal.add(entry);
                }

                // The second line is coloured for its own count points and transparent from count
                // up to size. For example, count 2 and size 4 give the colours c, c, transparent,
                // transparent.
                LineDataSet set2 = createPaddedLineSet(Color.parseColor(ChartColorConfig.getTimeSecondLineColor(context)), close2YVal, count, size);
                sets.add(set2);
            }

            lineData = new LineData(xVals, sets);
            // The parsed or default centre is stored on the returned LineData, together with the
            // lines.
            lineData.setmCenterValue(centerValue) ;
        }

        return lineData;
    }

    /**
     * Returns null for a null or empty kLineBeans. Otherwise it works like buildCloseLineData,
     * with two differences. The centre is the first bar's open. Both lines also carry
     * mDrawPointInterrupt, which is handed on to setDrawPointInterrupt. xVals must be non-empty
     * for the same index reason as buildCloseLineData.
     */
    public static LineData buildOpenLineData(Context context, List<KLineBean> kLineBeans, ArrayList<String> xVals, String centerValueText
            , int[] mDrawPointInterrupt, List<Float> closeList) {
        LineData lineData = null;
        if (kLineBeans != null && kLineBeans.size() != 0) {
            List<Entry> closeYVal = new ArrayList<Entry>();
            List<Entry> close2YVal = new ArrayList<Entry>();
            float centerValue = kLineBeans.get(0).open;

            int size = kLineBeans.size() > xVals.size() ? xVals.size() : kLineBeans.size();
            int xcount = xVals.size();
            for (int i = 0; i< size ; i++) {
                Entry entry = new Entry(kLineBeans.get(i).close, i);
                closeYVal.add(entry);
            }

            // Padding happens only when there are more labels than bars. It copies the last real
            // close into each remaining slot.
            if (xcount > size) {
                final float lastValue = kLineBeans.get(size - 1).close;
                for (int i = size; i< xcount ; i++) {
                    Entry entry = new Entry(lastValue, i);
                    closeYVal.add(entry);
                }
            }
            ArrayList<ILineDataSet> sets = new ArrayList<>();

            // Unlike buildCloseLineData, the main line is created with the interrupt array
            // attached.
            LineDataSet set1 = createTimeLineSetWithInterrupt(context, closeYVal, size, mDrawPointInterrupt);
            sets.add(set1);
            if (closeList != null && closeList.size() > 0){
                int count = closeList.size();

                for (int i = 0; i< count ; i++) {
                    Entry entry = new Entry(closeList.get(i)
                            , i);
                    close2YVal.add(entry);
                }

                for (int i = count; i< xcount ; i++) {
                    Entry entry = new Entry(closeList.get(count - 1)
                            , i);
                    close2YVal.add(entry);
                }

                // The second line goes through createStepLineSet. That factory colours the first
                // count points and sets the same interrupt array as the main line.
                LineDataSet set2 = createStepLineSet(Color.parseColor(ChartColorConfig.getTimeSecondLineColor(context)), close2YVal, count, size, mDrawPointInterrupt);
                sets.add(set2);

            }

            lineData = new LineData(xVals, sets);
            lineData.setmCenterValue(centerValue);
        }
            return lineData;
    }

    /**
     * Returns null for a null or empty kLineBeans. Otherwise it returns exactly one bar per label:
     * real volumes first, then zero-height filler bars. This count decides the spacing chosen in
     * createVolumeBarSet.
     */
    public static BarData buildVolumeBarData(Context context, List<KLineBean> kLineBeans, ArrayList<String> xVals, String centerValueText) {
        BarData barData  = null;
        if (kLineBeans != null && kLineBeans.size() != 0) {
            ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
            ArrayList<Integer> barColors = new ArrayList<Integer>();
            // Bar colour compares each close with the previous bar's close. The first bar is
            // compared with centerValueText when it parses; otherwise it is compared with its own
            // close, which makes it rising. With centerValueText "100" and closes 101, 99, 99, the
            // bars are rise, fall, rise, because an unchanged close counts as rising.
            float lastValue = kLineBeans.get(0).close;
            if (TextUtils.isEmpty(centerValueText) == false) {
                try {
                    lastValue = Float.valueOf(centerValueText);
                } catch (Exception ex) {

                }
            }

            int size = kLineBeans.size() > xVals.size() ? xVals.size() : kLineBeans.size();
            int xcount = xVals.size();

            for (int i = 0; i< size ; i++) {
                // The int cast drops any fractional part of vol before it becomes the bar's value.
                BarEntry barEntry = new BarEntry((int)kLineBeans.get(i).vol, i);
                barEntries.add(barEntry);
                if(kLineBeans.get(i).close >= lastValue){
                    barColors.add(Color.parseColor(ChartColorConfig.getRiseColor(context)));
                }else{
                    barColors.add(Color.parseColor(ChartColorConfig.getFallColor(context)));
                }

                // The comparison above runs before this update, so each bar is judged against the
                // close of the bar before it.
                lastValue = kLineBeans.get(i).close;
            }

            // The filler bars have height 0 and colour int 0, which is Color.TRANSPARENT. Each one
            // still takes a slot on the axis.
            for (int i = size; i< xcount ; i++) {
                BarEntry barEntry = new BarEntry(0, i);
                barEntries.add(barEntry);
                barColors.add(0);
            }


            ArrayList<IBarDataSet> barSets = new ArrayList<IBarDataSet>();
            // After padding, barEntries.size() equals xVals.size(). For example, 200 labels select
            // a bar space of 40 percent.
            BarDataSet barSet = createVolumeBarSet(context, barEntries, barColors);
            barSets.add(barSet);
            barData = new BarData(xVals, barSets);
        }
        return barData;
    }

    /**
     * Builds one overlay line per row of mOverlayData and then delegates to
     * buildCandleCombinedData. Each line holds the first bar's close for a lead-in of
     * straightEndIndex points, then the row's own values. straightEndIndex comes from
     * ChartColorConfig.getValue(context, 0, m), capped at the bar count. With 5 bars, a lead-in of
     * 2 and a row of length 5, the entries are c0, c0, r[2], r[3], r[4].
     */
    public static CombinedData buildOverlayCombinedData(Context context, boolean isIndexGone, List<KLineBean> kLineBeans
            , float[][] mOverlayData, ArrayList<String> xVals, ArrayList<CandleEntry> candleEntries) {

        ArrayList<ILineDataSet> overlaySets = new ArrayList<>();
        // kLineBeans must be non-empty when isIndexGone is false, because its first close seeds the
        // lead-in. When isIndexGone is true, no overlay lines are built here.
        if (isIndexGone == false ) {
            float lastCenterValue =  kLineBeans.get(0).close;
            int xcount = kLineBeans.size();
            for(int m = 0; m < mOverlayData.length ; m++){
                ArrayList<Entry> maYVals = new ArrayList<Entry>();

                int straightEndIndex = ChartColorConfig.getValue(context, 0, m);
                // The cap keeps the lead-in inside the bar range. A configured value of 9 with 5
                // bars becomes 5, and then the row loop below adds nothing.
                straightEndIndex = Math.min(xcount, straightEndIndex);
                for (int i = 0; i< straightEndIndex ; i++) {
                    Entry entry = new Entry(lastCenterValue, i);
                    maYVals.add(entry);
                }

                // Row values stop at the shorter of the bar count and the row length. A short row
                // therefore gives a line with fewer points than bars.
                int maxRp =Math.min(xcount, mOverlayData[m].length);
                for (int i = straightEndIndex; i< maxRp ; i++) {
                    Entry entry = new Entry(mOverlayData[m][i], i);
                    maYVals.add(entry);
                }
                // straightEndIndex is also the stateColorIndex, so the lead-in points are drawn
                // transparent. Only the first row's line (m == 0) gets vertical and horizontal
                // highlight lines.
                LineDataSet setMa = createConfigurableLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 0, m)), maYVals
                        ,m == 0 ,m == 0 ,straightEndIndex);
                overlaySets.add(setMa);
            }
        }

        CombinedData combinedData = buildCandleCombinedData(context, isIndexGone, kLineBeans, overlaySets, xVals, candleEntries);
        return combinedData;
    }


    /**
     * Works like buildOverlayCombinedData, except that one lead-in length, from
     * ChartColorConfig.getValue(context, 1, 0), is shared by every row. Line colours come from
     * group 1. kLineBeans must be non-empty when isIndexGone is false.
     */
    public static CombinedData buildBollCombinedData(Context context, boolean isIndexGone, List<KLineBean> kLineBeans
            , float[][] mOverlayData, ArrayList<String> xVals, ArrayList<CandleEntry> candleEntries) {

        ArrayList<ILineDataSet> overlaySets = new ArrayList<>();
        if (isIndexGone == false ) {
            int xcount = kLineBeans.size();
            float lastCenterValue =  kLineBeans.get(0).close;
            // The lead-in length is computed once, outside the row loop, so every line hides the
            // same number of leading points.
            int straightEndIndex = ChartColorConfig.getValue(context, 1, 0);
            straightEndIndex = Math.min(xcount, straightEndIndex);

            for(int m = 0; m < mOverlayData.length ; m++){
                ArrayList<Entry> maYVals = new ArrayList<Entry>();


                for (int i = 0; i< straightEndIndex ; i++) {
                    Entry entry = new Entry(lastCenterValue, i);
                    maYVals.add(entry);
                }

                int maxRp =Math.min(xcount, mOverlayData[m].length);
                for (int i = straightEndIndex; i< maxRp ; i++) {
                    Entry entry = new Entry(mOverlayData[m][i], i);
                    maYVals.add(entry);
                }
                LineDataSet setMa = createConfigurableLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 1, m)), maYVals
                        ,m == 0 ,m == 0 ,straightEndIndex);
                overlaySets.add(setMa);
            }


        }

        CombinedData combinedData = buildCandleCombinedData(context, isIndexGone, kLineBeans, overlaySets, xVals, candleEntries);
        return combinedData;
    }

    /**
     * Matches buildOverlayCombinedData, except that it reads its lead-in lengths and colours from
     * group 2 of ChartColorConfig. Each row m gets its own lead-in from getValue(context, 2, m).
     */
    public static CombinedData buildMaCombinedData(Context context, boolean isIndexGone, List<KLineBean> kLineBeans, float[][] mOverlayData, ArrayList<String> xVals, ArrayList<CandleEntry> candleEntries) {

        ArrayList<ILineDataSet> overlaySets = new ArrayList<>();
        if (isIndexGone == false ) {
            float lastCenterValue =  kLineBeans.get(0).close;
            int xcount = kLineBeans.size();
            for(int m = 0; m < mOverlayData.length ; m++){
                ArrayList<Entry> maYVals = new ArrayList<Entry>();

                int straightEndIndex = ChartColorConfig.getValue(context, 2, m);
                straightEndIndex = Math.min(xcount, straightEndIndex);
                for (int i = 0; i< straightEndIndex ; i++) {
                    Entry entry = new Entry(lastCenterValue, i);
                    maYVals.add(entry);
                }

                int maxRp =Math.min(xcount, mOverlayData[m].length);
                for (int i = straightEndIndex; i< maxRp ; i++) {
                    Entry entry = new Entry(mOverlayData[m][i], i);
                    maYVals.add(entry);
                }
                LineDataSet setMa = createConfigurableLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 2, m)), maYVals
                        ,m == 0 ,m == 0 ,straightEndIndex);
                overlaySets.add(setMa);
            }
        }

        CombinedData combinedData = buildCandleCombinedData(context, isIndexGone, kLineBeans, overlaySets, xVals, candleEntries);
        return combinedData;
    }

    /**
     * Matches the other overlay builders, except that every row has a fixed one-point lead-in at
     * the first bar's close. Colours come from group 3. That single leading point is transparent,
     * and the line is visible from x 1 on.
     */
    public static CombinedData buildSingleOverlayCombinedData(Context context, boolean isIndexGone, List<KLineBean> kLineBeans, float[][] mOverlayData
            , ArrayList<String> xVals, ArrayList<CandleEntry> candleEntries) {

        ArrayList<ILineDataSet> overlaySets = new ArrayList<>();
        if (isIndexGone == false ) {
            float lastCenterValue =  kLineBeans.get(0).close;
            int xcount = kLineBeans.size();
            for(int m = 0; m < mOverlayData.length ; m++){
                ArrayList<Entry> maYVals = new ArrayList<Entry>();

                // kLineBeans.get(0) above has already required at least one bar, so the min below
                // leaves this at 1.
                int straightEndIndex = 1;
                straightEndIndex = Math.min(xcount, straightEndIndex);
                for (int i = 0; i< straightEndIndex ; i++) {
                    Entry entry = new Entry(lastCenterValue, i);
                    maYVals.add(entry);
                }

                int maxRp =Math.min(xcount, mOverlayData[m].length);
                for (int i = straightEndIndex; i< maxRp ; i++) {
                    Entry entry = new Entry(mOverlayData[m][i], i);
                    maYVals.add(entry);
                }
                LineDataSet setMa = createConfigurableLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 3, m)), maYVals
                        ,m == 0 ,m == 0 ,straightEndIndex);
                overlaySets.add(setMa);
            }
        }

        CombinedData combinedData = buildCandleCombinedData(context, isIndexGone, kLineBeans, overlaySets, xVals, candleEntries);
        return combinedData;
    }


    /**
     * Puts candles and lines into one CombinedData, along two paths chosen by the K-line style. In
     * style 2 the candles and the close line are rebuilt from kLineBeans, and candleEntries is not
     * read. In every other style, candleEntries is styled by createCandleSet, and overlaySets, or
     * a midpoint line that stands in for it, supplies the lines.
     */
    public static CombinedData buildCandleCombinedData(Context context, boolean isIndexGone, List<KLineBean> kLineBeans
                , ArrayList<ILineDataSet> overlaySets, ArrayList<String> xVals, ArrayList<CandleEntry> candleEntries){
        CombinedData combinedData = new CombinedData(xVals);
        int count = kLineBeans.size();
        // Style 2 shows no visible candles. Each candle collapses to its close, the set is
        // transparent, and a close line is drawn instead. The caller's overlaySets list gains that
        // close line.
        if(ChartColorConfig.getKLineStyle(context) == 2){
            ArrayList<CandleEntry> nightCandleEntries = new ArrayList<>();
            List<Entry> closeLineSet = new ArrayList<Entry>();
            for(int i = 0; i < count; i++){
                float closeValue = kLineBeans.get(i).close;
                // CandleEntry takes x, high, low, open and close. Passing the close four times
                // makes each candle a flat point at the close.
                nightCandleEntries.add(new CandleEntry(i, closeValue, closeValue, closeValue,closeValue));
                closeLineSet.add(new Entry(closeValue, i));
            }

            CandleDataSet nightCandleSet = createCandleSetWithColor(nightCandleEntries, context);

            combinedData.setData(new CandleData(xVals, nightCandleSet));

            if(overlaySets == null){
                // A null list is replaced before the close line is appended. In that case the
                // lines hold only the close line.
                overlaySets = new ArrayList<>();
            }

            LineDataSet closeLineSet1 = createCloseLineSet(context, closeLineSet);
            overlaySets.add(closeLineSet1);
            combinedData.setData(new LineData(xVals, overlaySets));
        } else {
            // When isIndexGone is true, the overlay sets passed in are discarded and replaced by the
            // midpoint line. A null list is handled the same way.
            if(isIndexGone || overlaySets == null){
                // midpoint line of high and low
                overlaySets = new ArrayList<>();
                List<Entry> durLineSet = new ArrayList<Entry>();
                for(int i = 0; i < count; i++){
                    // The midpoint is high plus low, halved. For example, high 10.5 and low 9.5
                    // give 10.0.
                    double avg =  (kLineBeans.get(i).high +kLineBeans.get(i).low)/2;
                    float avg1 = (float)(avg);
                    durLineSet.add(new Entry(avg1, i));
                }
                // Colour 0 with stateColorIndex 0 gives a fully transparent line that still has
                // vertical and horizontal highlight enabled. The midpoints therefore carry the
                // highlight without drawing a stroke.
                LineDataSet set1 =createFilledLineSet(context, 0, durLineSet,0);
                overlaySets.add(set1);
            }

            LineData lineData = new LineData(xVals, overlaySets);
            combinedData.setData(lineData);
            CandleDataSet set = createCandleSet(context, candleEntries);
            CandleData candleData = new CandleData(xVals, set);
            combinedData.setData(candleData);
        }
        return combinedData;
    }

    /**
     * Builds two lines from rows 0 and 1 of mMacdData, and bars from row 2, one point per bar.
     * Every row must have at least kLineBeans.size() values. The two lines hide different
     * lead-ins, both taken from group 5 of ChartColorConfig.
     */
    public static CombinedData buildTwoLineBarCombinedData(Context context, List<KLineBean> kLineBeans, float[][] mMacdData, ArrayList<String> xVals) {
        List<Entry> difEntries = new ArrayList<>() ;
        List<Entry> deaEntries = new ArrayList<>() ;
        ArrayList<BarEntry> macdEntries = new ArrayList<BarEntry>() ;

        int xlength = kLineBeans.size();
        for(int x = 0; x < xlength; x++){
            difEntries.add(new Entry(mMacdData[0][x], x));
            deaEntries.add(new Entry(mMacdData[1][x], x));
            macdEntries.add(new BarEntry(mMacdData[2][x], x));
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // The first line hides its first getValue(5, 1) points and keeps the vertical highlight.
        LineDataSet lineDataSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 5, 0)), difEntries, ChartColorConfig.getValue(context, 5, 1));
        sets.add(lineDataSet);
        // The second line hides getValue(5, 1) + getValue(5, 2) - 1 points, and has no highlight.
        // For example, values 4 and 3 hide 6 points.
        lineDataSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 5, 1)), deaEntries
                , ChartColorConfig.getValue(context, 5, 1) + ChartColorConfig.getValue(context, 5, 2) - 1);
        sets.add(lineDataSet);

        LineData lineData = new LineData(xVals, sets);

        ArrayList<IBarDataSet> bars = new ArrayList<>();
        // The bars use createMacdBarSet, which sets separate up and down colours from the rise and
        // fall colours.
        BarDataSet firstSet = createMacdBarSet(context, macdEntries);
        bars.add(firstSet);
        BarData barData = new BarData(xVals, bars);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(barData);
        return combinedData;
    }


    /**
     * Returns null for a null or empty kLineBeans. Otherwise each bar becomes both a volume bar
     * and a point on a line. The line has colour 0 and no lead-in, so it is invisible and exists
     * only to carry the vertical highlight.
     */
    public static CombinedData buildVolumeCombinedData(Context context, List<KLineBean> kLineBeans, ArrayList<String> xVals) {
        CombinedData combinedData = null;
        if (kLineBeans != null && kLineBeans.size() != 0) {
            ArrayList<Entry> vol5 = new ArrayList<Entry>();
            ArrayList<BarEntry> vols = new ArrayList<BarEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            int xlength = kLineBeans.size();
            for (int i = 0; i < xlength; i++) {
                Entry entry = new Entry(kLineBeans.get(i).vol, i);
                vol5.add(entry);
                BarEntry mBarEntry = new BarEntry(kLineBeans.get(i).vol, i);
                vols.add(mBarEntry);
                // Unlike buildVolumeBarData, the colour compares each bar's own close with its
                // open. A bar that opens and closes at 10 counts as rising.
                if(kLineBeans.get(i).close >= kLineBeans.get(i).open){
                    colors.add(Color.parseColor(ChartColorConfig.getRiseColor(context)));
                }else{
                    colors.add(Color.parseColor(ChartColorConfig.getFallColor(context)));
                }
            }

            ArrayList<ILineDataSet> sets = new ArrayList<>();
            LineDataSet lineSet = createLineSet(context, 0, vol5, 0);
            sets.add(lineSet);

            LineData lineData = new LineData(xVals, sets);
            combinedData = new CombinedData(xVals);
            combinedData.setData(lineData);

            ArrayList<IBarDataSet> bars = new ArrayList<>();
            // The fixed-spacing bar factory is used, so spacing does not depend on the bar count,
            // and the bars themselves cannot be highlighted.
            BarDataSet barSet = createVolumeBarSetFixed(context, vols, colors);
            bars.add(barSet);
            BarData barData = new BarData(xVals, bars);

            combinedData.setData(barData);
        }

        return combinedData;
    }

    /**
     * Builds three lines from rows 0 to 2 of mMaData, plus a candle set whose four prices all
     * equal row 0's value. createStrokeCandleSet gives those flat candles no bar and a transparent
     * neutral colour. Each row needs at least kLineBeans.size() values.
     */
    public static CombinedData buildMaCandleCombinedData(Context context, List<KLineBean> kLineBeans, float[][] mMaData, ArrayList<String> xVals) {
        List<Entry> ma5 = new ArrayList<Entry>() ;
        List<Entry> ma10 = new ArrayList<Entry>() ;
        List<Entry> ma30 = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> klineList = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for(int x = 0; x < xlength; x++) {
            ma5.add(new Entry(mMaData[0][x], x));
            ma10.add(new Entry(mMaData[1][x], x));
            ma30.add(new Entry(mMaData[2][x], x));
            klineList.add(new CandleEntry(x, mMaData[0][x], mMaData[0][x], mMaData[0][x], mMaData[0][x]));
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Each line hides getValue(7, k) - 1 leading points. For example, a value of 5 hides
        // points 0 to 3. Only this first line allows highlight.
        LineDataSet lineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 7, 0)), ma5
                , ChartColorConfig.getValue(context, 7, 0) - 1);
        sets.add(lineSet);

        lineSet =createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 7, 1)), ma10
                , ChartColorConfig.getValue(context, 7, 1) - 1);
        sets.add(lineSet);

        lineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 7, 2)), ma30
                , ChartColorConfig.getValue(context, 7, 2) - 1);
        sets.add(lineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(klineList)));
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Returns null when there are no more bars than the largest of the three group-8 periods.
     * mMaData[k][max] must exist. Points before max copy the value at max and are hidden. With
     * periods 2, 3 and 4 and 6 bars, max is 4, so points 0 to 3 repeat the value at index 4 and
     * are transparent.
     */
    @Nullable
    public static CombinedData buildMaxPeriodCombinedData(Context context, List<KLineBean> kLineBeans, float[][] mMaData, ArrayList<String> xVals) {
        CombinedData combinedData = null;
        List<Entry> ma5 = new ArrayList<Entry>() ;
        List<Entry> ma10 = new ArrayList<Entry>() ;
        List<Entry> ma30 = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> klineList = new ArrayList<CandleEntry>();
        int firstPeriod = ChartColorConfig.getValue(context, 8, 0);
        int secondPeriod = ChartColorConfig.getValue(context, 8, 1);
        int thirdPeriod = ChartColorConfig.getValue(context, 8, 2);
        int max = Math.max(Math.max(firstPeriod, secondPeriod), thirdPeriod);

        int xlength = kLineBeans.size();
        // Together with the row lengths, this guard keeps the read at index max within the bar
        // range.
        if (xlength <= max){
            return combinedData;
        }

        float[] firstList = new float[]{mMaData[0][max], mMaData[1][max], mMaData[2][max]};
        for(int x = 0; x < max; x++) {
            ma5.add(new Entry(firstList[0], x));
            ma10.add(new Entry(firstList[1], x));
            ma30.add(new Entry(firstList[2], x));
            klineList.add(new CandleEntry(x, firstList[0], firstList[0], firstList[0], firstList[0]));
        }


        for(int x = max; x < xlength; x++) {
            ma5.add(new Entry(mMaData[0][x], x));
            ma10.add(new Entry(mMaData[1][x], x));
            ma30.add(new Entry(mMaData[2][x], x));
            klineList.add(new CandleEntry(x, mMaData[0][x], mMaData[0][x], mMaData[0][x], mMaData[0][x]));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // All three lines hide the same max leading points, even when the other two lines have
        // shorter periods.
        LineDataSet lineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 8, 0)), ma5, max);
        sets.add(lineSet);

        lineSet =createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 8, 1)), ma10, max);
        sets.add(lineSet);

        lineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 8, 2)), ma30, max);
        sets.add(lineSet);

        LineData lineData = new LineData(xVals, sets);
        combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(klineList)));

        return combinedData;
    }

    /**
     * Draws row 0 of singleLineData as a line with the vertical highlight, plus invisible flat
     * candles at the same values. The line hides getValue(9, 0) - 1 leading points. For example, a
     * value of 3 hides 2 points.
     */
    public static CombinedData buildSingleLineCandleCombinedData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> ma5 = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> klineList = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();


        for(int x = 0; x < xlength; x++) {
            ma5.add(new Entry(singleLineData[0][x], x));
            klineList.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        LineDataSet lineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 9, 0)), ma5, ChartColorConfig.getValue(context, 9, 0) - 1);
        sets.add(lineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(klineList)));

        return combinedData;
    }

    /**
     * Same structure as buildSingleLineCandleCombinedData, except that it uses group 10. The
     * lead-in is the full getValue(10, 0) with no minus one. For example, a value of 3 hides 3
     * points.
     */
    public static CombinedData buildSingleLineCandleAltData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> ma5 = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> klineList = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for(int x = 0; x < xlength; x++) {
            ma5.add(new Entry(singleLineData[0][x], x));
            klineList.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        LineDataSet lineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 10, 0)), ma5, ChartColorConfig.getValue(context, 10, 0));
        sets.add(lineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(klineList)));

        return combinedData;
    }

    /**
     * Returns null unless there are more bars than the larger of a and b. Before index a, the
     * first line and the candles repeat row 0's value at a. Before b, the second line repeats row
     * 1's value at b. With a 2, b 3 and 5 bars, line one is r0[2], r0[2], r0[2], r0[3], r0[4], and
     * its first two points are transparent.
     */
    public static CombinedData buildPeriodLineCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        CombinedData combinedData = null;

        List<Entry> firLineEntries = new ArrayList<Entry>() ;
        List<Entry> secLineEntries = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int a = ChartColorConfig.getValue(context, 11, 0);
        int b = ChartColorConfig.getValue(context, 11, 1);

        int max = Math.max(a, b);
        int xlength = kLineBeans.size();
        if (xlength <= max){
            return combinedData;
        }

        for(int x = 0; x < xlength; x++) {
            if(x < a){
                firLineEntries.add(new Entry(singleLineData[0][a], x));
                candleEntries.add(new CandleEntry(x, singleLineData[0][a], singleLineData[0][a], singleLineData[0][a], singleLineData[0][a]));
            }else{
                firLineEntries.add(new Entry(singleLineData[0][x], x));
                candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
            }

            if(x < b){
                secLineEntries.add(new Entry(singleLineData[1][b], x));
            }else{
                secLineEntries.add(new Entry(singleLineData[1][x], x));
            }
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // The first line hides a points and keeps the vertical highlight. The second line hides b
        // points and has no highlight.
        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 11, 0)), firLineEntries, a);
        sets.add(firstLineSet);

        LineDataSet secondLineSet =createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 11, 1)), secLineEntries, b);
        sets.add(secondLineSet);

        LineData lineData = new LineData(xVals, sets);

        combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(candleEntries)));

        return combinedData;
    }

    /**
     * Draws four lines from rows 0 to 3 and invisible flat candles that follow row 0. All four
     * lines hide the same getValue(12, 0) - 1 leading points. Only the first allows highlight.
     */
    public static CombinedData buildFourLineCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> firLineEntries = new ArrayList<Entry>() ;
        List<Entry> secLineEntries = new ArrayList<Entry>() ;
        List<Entry> thrLineEntries = new ArrayList<Entry>() ;
        List<Entry> forLineEntries = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for(int x = 0; x < xlength; x++) {
            firLineEntries.add(new Entry(singleLineData[0][x], x));
            secLineEntries.add(new Entry(singleLineData[1][x], x));
            thrLineEntries.add(new Entry(singleLineData[2][x], x));
            forLineEntries.add(new Entry(singleLineData[3][x], x));
            candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        int first = ChartColorConfig.getValue(context, 12, 0) - 1;
        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 12, 0)), firLineEntries, first);
        sets.add(firstLineSet);

        LineDataSet secondLineSet =createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 12, 1)), secLineEntries, first);
        sets.add(secondLineSet);

        LineDataSet thirdLineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 12, 2)), thrLineEntries, first);
        sets.add(thirdLineSet);

        LineDataSet forthLineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 12, 3)), forLineEntries, first);
        sets.add(forthLineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(candleEntries)));

        return combinedData;
    }

    /**
     * Draws two lines from rows 0 and 1, plus invisible candles that follow row 0. Both lines hide
     * getValue(13, 0) leading points. Only the first keeps the vertical highlight.
     */
    public static CombinedData buildTwoLineCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> firLineEntries = new ArrayList<Entry>() ;
        List<Entry> secLineEntries = new ArrayList<Entry>() ;
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for(int x = 0; x < xlength; x++) {
            firLineEntries.add(new Entry(singleLineData[0][x], x));
            secLineEntries.add(new Entry(singleLineData[1][x], x));
            candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        int first = ChartColorConfig.getValue(context, 13, 0);
        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 13, 0)), firLineEntries, first);
        sets.add(firstLineSet);

        LineDataSet secondLineSet =createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 13, 1)), secLineEntries, first);
        sets.add(secondLineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(candleEntries)));

        return combinedData;
    }

    /**
     * Draws the same two-line layout as buildTwoLineCandleData, but each line takes its own
     * lead-in from group 14. Line one hides getValue(14, 0) points and line two hides getValue(14,
     * 1) points.
     */
    public static CombinedData buildTwoLineCandleAltData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> firLineEntries = new ArrayList<Entry>();
        List<Entry> secLineEntries = new ArrayList<Entry>();
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for (int x = 0; x < xlength; x++) {
            firLineEntries.add(new Entry(singleLineData[0][x], x));
            secLineEntries.add(new Entry(singleLineData[1][x], x));
            candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();

        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 14, 0)), firLineEntries
                , ChartColorConfig.getValue(context, 14, 0));
        sets.add(firstLineSet);

        LineDataSet secondLineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 14, 1)), secLineEntries
                , ChartColorConfig.getValue(context, 14, 1));
        sets.add(secondLineSet);

        LineData lineData = new LineData(xVals, sets);

        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(new CandleData(xVals, createStrokeCandleSet(candleEntries)));

        return combinedData;
    }

    /**
     * The two group-15 values serve only as lead-in counts here. Line one hides the first value.
     * Line two hides first plus second minus one. For example, values 3 and 4 hide 3 and 6 points.
     */
    public static CombinedData buildIntervalCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        List<Entry> firLineEntries = new ArrayList<Entry>();
        List<Entry> secLineEntries = new ArrayList<Entry>();
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int[] mDrawPointInterrupt = new int[]{ChartColorConfig.getValue(context, 15, 0)
                ,ChartColorConfig.getValue(context, 15, 1)};

        int xlength = kLineBeans.size();

        for (int x = 0; x < xlength; x++) {
            firLineEntries.add(new Entry(singleLineData[0][x], x));
            secLineEntries.add(new Entry(singleLineData[1][x], x));
            candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 15, 0)), firLineEntries, mDrawPointInterrupt[0]);
        sets.add(firstLineSet);

        LineDataSet secondLineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 15, 1)), secLineEntries
                , mDrawPointInterrupt[0] + mDrawPointInterrupt[1] - 1);
        sets.add(secondLineSet);

        CandleData candleData = new CandleData(xVals, createStrokeCandleSet(candleEntries));
        LineData lineData = new LineData(xVals, sets);
        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Line one hides the larger of the first two group-16 values. Line two hides that larger value
     * plus the third. For example, values 2, 5 and 3 hide 5 and 8 points.
     */
    public static CombinedData buildTripleIntervalCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        int[] mDrawPointInterrupt = new int[]{ChartColorConfig.getValue(context, 16, 0)
                ,ChartColorConfig.getValue(context, 16, 1)
                ,ChartColorConfig.getValue(context, 16, 2)};
        List<Entry> firLineEntries = new ArrayList<Entry>();
        List<Entry> secLineEntries = new ArrayList<Entry>();
        ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        for (int x = 0; x < xlength; x++) {
            firLineEntries.add(new Entry(singleLineData[0][x], x));
            secLineEntries.add(new Entry(singleLineData[1][x], x));
            candleEntries.add(new CandleEntry(x, singleLineData[0][x], singleLineData[0][x], singleLineData[0][x], singleLineData[0][x]));
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        LineDataSet firstLineSet = createLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 16, 0)), firLineEntries, Math.max(mDrawPointInterrupt[0],mDrawPointInterrupt[1]));
        sets.add(firstLineSet);

        LineDataSet secondLineSet = createPlainLineSet(context, Color.parseColor(ChartColorConfig.getIndicatorColor(context, 16, 1)), secLineEntries
                , Math.max(mDrawPointInterrupt[0],mDrawPointInterrupt[1]) + mDrawPointInterrupt[2]);
        sets.add(secondLineSet);

        LineData lineData = new LineData(xVals, sets);
        CandleData candleData = new CandleData(xVals, createStrokeCandleSet(candleEntries));
        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Builds real open-high-low-close candles with per-bar marker data, plus a close line. Rows 0
     * to 2 of singleLineData must each hold a value for every bar. Row 1 greater than 0 marks a
     * bar. Row 0 then selects buy (1) or sell (2), and row 2 supplies that marker's line value.
     */
    public static CombinedData buildMarkerCandleData(Context context, List<KLineBean> kLineBeans, float[][] singleLineData, ArrayList<String> xVals) {
        int[] mDrawPointInterrption = new int[]{ChartColorConfig.getValue(context, 4, 0), ChartColorConfig.getValue(context, 4, 1)};


        List<Integer> mCandleValuesColor = new ArrayList<>();

        List<String> mCandleValues = new ArrayList<>();
        List<Float> mCandleLineValues = new ArrayList<>();
        List<Integer> mCandleValueStates = new ArrayList<>();

        ArrayList<CandleEntry> candleEntries2 = new ArrayList<CandleEntry>();
        int xlength = kLineBeans.size();

        String markBuyColor = ChartColorConfig.getRiseColor(context);
        String markSellColor = ChartColorConfig.getFallColor(context);
        List<Entry> nightCloseEntries = new ArrayList<Entry>();
        for (int x = 0; x < xlength; x++) {
            nightCloseEntries.add(new Entry(kLineBeans.get(x).close,x));
            // A marked bar gets a label, a colour, a state and a line value. For row 0 = 2, row 1
            // = 3.9 and row 2 = 101.5, the label is "3" (the int cast truncates), the colour is
            // the fall colour, the state is 2 and the line value is 101.5.
            if(singleLineData[1][x] > 0){
                if(singleLineData[0][x] == 1){
                    mCandleValues.add(String.valueOf((int)singleLineData[1][x]));
                    mCandleValuesColor.add(Color.parseColor(markBuyColor));
                    mCandleValueStates.add(1);
                    mCandleLineValues.add(singleLineData[2][x]);
                } else if(singleLineData[0][x] == 2){
                    mCandleValues.add(String.valueOf((int)singleLineData[1][x]));
                    mCandleValuesColor.add(Color.parseColor(markSellColor));
                    mCandleValueStates.add(2);
                    mCandleLineValues.add(singleLineData[2][x]);
                } else {
                    mCandleLineValues.add(kLineBeans.get(x).close);
                    mCandleValuesColor.add(Color.parseColor("#00e32222"));
                    mCandleValues.add("");
                    mCandleValueStates.add(0);
                }
            }else{
                mCandleLineValues.add(kLineBeans.get(x).close);
                mCandleValuesColor.add(Color.parseColor("#00e32222"));
                mCandleValues.add("");
                mCandleValueStates.add(0);
            }

            // The four per-bar lists gain exactly one element for each candle, so index x lines up
            // across the candles and all the marker lists.
            candleEntries2.add(new CandleEntry(x, kLineBeans.get(x).high, kLineBeans.get(x).low, kLineBeans.get(x).open, kLineBeans.get(x).close));
        }


        ArrayList<ILineDataSet> sets = new ArrayList<>();
        CombinedData combinedData = new CombinedData(xVals);
        CandleData candleData = new CandleData(xVals, createCandleSetWithFormatters(context, candleEntries2, mCandleValues, mCandleLineValues, mCandleValueStates));

        // In style 2 the close line is drawn visibly in the close-line colour. Otherwise it gets
        // colour 0, which keeps it invisible while it carries vertical and horizontal highlight.
        if(ChartColorConfig.getKLineStyle(context) == 2){
            LineDataSet mCloseLine = createCloseLineSet(context, nightCloseEntries);

            sets.add(mCloseLine);

        } else {
            LineDataSet lineSet = createFilledLineSet(context, 0, nightCloseEntries, 0);
            sets.add(lineSet);
        }
        combinedData.setData(candleData);
        combinedData.setData(new LineData(xVals,sets));

        return combinedData;
    }

    /**
     * The three lists are attached by index to the candle entries, and each list needs one element
     * per entry. In style 2 the candles are transparent. In style 0 only 1-wide shadows are drawn,
     * with a neutral colour. Other styles draw bodies in the rise and fall colours, and a flat
     * candle uses the rise colour.
     */
    public static CandleDataSet createCandleSetWithFormatters(Context context, ArrayList<CandleEntry> entries, List<String> valuesStr, List<Float> valuesLineStr, List<Integer> valueStates) {
        CandleDataSet set = new CandleDataSet(entries, "KLine");
        set.setValueFormatterStrs(valuesStr);
        set.setValueFormatterStrsLine(valuesLineStr);
        set.setValueFormatterStrsState(valueStates);
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Value text is drawn at size 8, together with max and min labels, using the shared
        // valueFormat from DrawKLineF.
        set.setValueDF(DrawKLineF.valueFormat);
        set.setValueTextSize(8);
        set.setDrawValues(true);
        set.setDrawMaxMinValues(true);
        set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        set.setColorUp(Color.parseColor(ChartColorConfig.getRiseColor(context)));
        set.setColorDown(Color.parseColor(ChartColorConfig.getFallColor(context)));

        if(ChartColorConfig.getKLineStyle(context) == 2){
            set.setColor(Color.TRANSPARENT);
            set.setShadowColorSameAsCandle(true);
            set.setHighlightEnabled(false);
            set.setDrawVerticalHighlightIndicator(false);
            set.setDrawHorizontalHighlightIndicator(false);
        } else if(ChartColorConfig.getKLineStyle(context) == 0){
            set.setShowCandleBar(false);
            set.setShadowWidth(1f);
            set.setNeutralColor(Color.parseColor(ChartColorConfig.getNeutralColor(context)));
        } else {
            set.setDecreasingColor(Color.parseColor(ChartColorConfig.getFallColor(context)));
            set.setIncreasingColor(Color.parseColor(ChartColorConfig.getRiseColor(context)));
            set.setNeutralColor(Color.parseColor(ChartColorConfig.getRiseColor(context)));
            set.setShowCandleBar(true);
        }
        return set;
    }

    /**
     * Styles the real candles for the non-style-2 path of buildCandleCombinedData, so only style 0
     * and the other styles are told apart here. Style 0 draws shadows without bodies. The other
     * styles draw bodies, with flat candles in the rise colour.
     */
    public static CandleDataSet createCandleSet(Context context, ArrayList<CandleEntry> entries) {
        CandleDataSet set = new CandleDataSet(entries, "KLine");
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueDF(DrawKLineF.valueFormat);
        set.setDrawMaxMinValues(true);
        set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        if(ChartColorConfig.getKLineStyle(context) == 0){
            set.setShowCandleBar(false);
            set.setShadowWidth(1f);
            set.setNeutralColor(Color.parseColor(ChartColorConfig.getNeutralColor(context)));
        } else {
            set.setDecreasingColor(Color.parseColor(ChartColorConfig.getFallColor(context)));
            set.setIncreasingColor(Color.parseColor(ChartColorConfig.getRiseColor(context)));
            set.setNeutralColor(Color.parseColor(ChartColorConfig.getRiseColor(context)));
            set.setShowCandleBar(true);
        }
        // The shadow takes each candle's own colour in both branches.
        set.setShadowColorSameAsCandle(true);

        return set;
    }

    /**
     * Needs no Context and sets no rise or fall colours. The flat candles the builders pass in
     * have equal open and close, so the transparent neutral colour set here is the one they
     * receive.
     */
    public static CandleDataSet createStrokeCandleSet(ArrayList<CandleEntry> entries){
        CandleDataSet set = new CandleDataSet(entries, "KLine");
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShowCandleBar(false);

        set.setDecreasingPaintStyle(Paint.Style.STROKE);
        set.setIncreasingPaintStyle(Paint.Style.STROKE);
        set.setNeutralColor(Color.TRANSPARENT);
        set.setShadowColorSameAsCandle(true);
        return set;
    }

    public static BarDataSet createMacdBarSet(Context context, ArrayList<BarEntry> yVals) {
        BarDataSet set = new BarDataSet(yVals, "macd");
        set.setBarSpacePercent(80f);
        set.setHighlightEnabled(false);
        set.setColorUp(Color.parseColor(ChartColorConfig.getRiseColor(context)));
        set.setColorDown(Color.parseColor(ChartColorConfig.getFallColor(context)));
        return set;
    }

    /**
     * The gap between bars shrinks as the bar count grows, giving thinner but denser bars. For
     * example, 90 bars or fewer get 80 percent, 200 get 40, 400 get 2, and more than 420 get 0.
     */
    public static BarDataSet createVolumeBarSet(Context context, ArrayList<BarEntry> yVals, ArrayList<Integer> colors) {
        BarDataSet set = new BarDataSet(yVals, "volume");
        if(yVals.size() <= 90){
            set.setBarSpacePercent(80f);
        } else if(yVals.size() <= 150){
            set.setBarSpacePercent(60f);
        } else if(yVals.size() <= 180){
            set.setBarSpacePercent(50f);
        } else if(yVals.size() <= 210){
            set.setBarSpacePercent(40f);
        } else if(yVals.size() <= 240){
            set.setBarSpacePercent(30f);
        } else if(yVals.size() <= 270){
            set.setBarSpacePercent(20f);
        } else if(yVals.size() <= 300){
            set.setBarSpacePercent(16f);
        } else if(yVals.size() <= 330){
            set.setBarSpacePercent(12f);
        } else if(yVals.size() <= 360){
            set.setBarSpacePercent(8f);
        } else if(yVals.size() <= 390){
            set.setBarSpacePercent(6f);
        } else if(yVals.size() <= 420){
            set.setBarSpacePercent(2f);
        } else{
            set.setBarSpacePercent(0f);
        }
        set.setHighlightEnabled(true);
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        set.setColors(colors);
        return set;
    }

    /**
     * The gap is fixed at 20 percent regardless of count, and highlight and highlight info are
     * both off.
     */
    public static BarDataSet createVolumeBarSetFixed(Context context, ArrayList<BarEntry> yVals, ArrayList<Integer> colors) {
        BarDataSet set = new BarDataSet(yVals, "volume");
        set.setBarSpacePercent(20f);
        set.setHighlightEnabled(false);
        set.setHighlightInfo(false);
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        set.setColors(colors);
        return set;
    }

    /**
     * Despite the name, this turns on no fill. It only enables both the vertical and horizontal
     * highlight lines.
     */
    public static LineDataSet createFilledLineSet(Context context, int valColor, List<Entry> yVals,int stateColorIndex) {
        return createConfigurableLineSet(context, valColor, yVals, true, true, stateColorIndex);
    }

    /**
     * Enables the vertical highlight line only.
     */
    public static LineDataSet createLineSet(Context context, int valColor, List<Entry> yVals, int stateColorIndex) {
        return createConfigurableLineSet(context, valColor, yVals, true, false, stateColorIndex);
    }

    /**
     * Enables no highlight at all.
     */
    public static LineDataSet createPlainLineSet(Context context, int valColor, List<Entry> yVals, int stateColorIndex) {
        return createConfigurableLineSet(context, valColor, yVals, false, false, stateColorIndex);
    }

    /**
     * The line always has its highlight on, and the result depends on the platform and night mode.
     * On API 18 or later outside night mode, it gets one colour and a vertical gradient fill.
     * Otherwise there is no fill, and points from preCount on are transparent.
     */
    public static LineDataSet createTimeLineSet(Context context, List<Entry> yValsTime, int preCount) {
        LineDataSet set = new LineDataSet(yValsTime, "lineTime");
        set.setHighlightEnabled(true);
        set.setDrawVerticalHighlightIndicator(true);
        set.setDrawHorizontalHighlightIndicator(true);
        String colorStr = ChartColorConfig.getTimeLineColor(context);
        set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        int color = Color.parseColor(colorStr);

        set.setLineWidth(0.8f);

        set.setDrawCircles(false);
        // preCount, the number of real points before the padded tail, is handed on through
        // setFillSizeMax.
        set.setFillSizeMax(preCount);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !NightModeUtil.isNightMode(context)) {
            set.setColor(color);
            // 填充背景
            int blackColor = Color.parseColor("#00" + colorStr.substring(colorStr.length() - 6));
            int halfBlackColor = Color.parseColor("#36" + colorStr.substring(colorStr.length() - 6));
            int[] colors = new int[]{halfBlackColor, blackColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setSize(DensityUtil
                            .dpToPx(context, ScreenMetrics.getScreenWidth(context)),
                    DensityUtil.dpToPx(context, ScreenMetrics.getScreenHeight(context)
                            - 200));
            set.setDrawFilled(true);
            set.setFillDrawable(drawable);
        } else {
            // On this path there is one colour per entry. For preCount 3 and 5 entries the colours
            // are c, c, c, transparent, transparent.
            int count = yValsTime.size();
            List<Integer> colors = new ArrayList<Integer>();
            for(int i = 0 ; i < preCount ; i++){
                colors.add(color);
            }

            for(int i = preCount ; i < count ; i++){
                colors.add(Color.TRANSPARENT);
            }

            set.setColors(colors);
        }
        return set;
    }


    /**
     * Same as createTimeLineSet, except that it also sets mDrawPointInterrupt on the set before
     * colouring.
     */
    public static LineDataSet createTimeLineSetWithInterrupt(Context context, List<Entry> yValsTime, int preCount, int[] mDrawPointInterrupt) {
        LineDataSet set = new LineDataSet(yValsTime, "lineTime");
        set.setHighlightEnabled(true);
        set.setDrawVerticalHighlightIndicator(true);
        set.setDrawHorizontalHighlightIndicator(true);
        String colorStr = ChartColorConfig.getTimeLineColor(context);
        set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        int color = Color.parseColor(colorStr);

        set.setLineWidth(0.8f);

        set.setDrawCircles(false);
        set.setFillSizeMax(preCount);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawPointInterrupt(mDrawPointInterrupt);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !NightModeUtil.isNightMode(context)) {
            set.setColor(color);
            // 填充背景
            int blackColor = Color.parseColor("#00" + colorStr.substring(colorStr.length() - 6));
            int halfBlackColor = Color.parseColor("#36" + colorStr.substring(colorStr.length() - 6));
            int[] colors = new int[]{halfBlackColor, blackColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            drawable.setSize(DensityUtil
                            .dpToPx(context, ScreenMetrics.getScreenWidth(context)),
                    DensityUtil.dpToPx(context, ScreenMetrics.getScreenHeight(context)
                            - 200));
            set.setDrawFilled(true);
            set.setFillDrawable(drawable);
        } else {
            int count = yValsTime.size();
            List<Integer> colors = new ArrayList<Integer>();
            for(int i = 0 ; i < preCount ; i++){
                colors.add(color);
            }

            for(int i = preCount ; i < count ; i++){
                colors.add(Color.TRANSPARENT);
            }

            set.setColors(colors);
        }
        return set;
    }

    /**
     * Colours points 0 to preCount - 1, then makes preCount to count - 1 transparent. For preCount
     * 3 and count 5 the colours are c, c, c, T, T. When preCount is at least count, the second
     * loop adds nothing. Highlight is off, and the interrupt array is set.
     */
    public static LineDataSet createStepLineSet(int color, List<Entry> yVals, int preCount, int count, int[] mDrawPointInterrupt) {
        LineDataSet set = new LineDataSet(yVals, "lineTime");
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);

        set.setLineWidth(0.8f);
        set.setDrawCircles(false);

        List<Integer> colors = new ArrayList<Integer>();
        for(int i = 0 ; i <preCount ; i++){
            colors.add(color);
        }

        for(int i = preCount ; i <count ; i++){
            colors.add(Color.TRANSPARENT);
        }
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawPointInterrupt(mDrawPointInterrupt);
        set.setColors(colors);
        return set;
    }



    /**
     * Uses the same colour pattern as createStepLineSet, and also passes preCount to
     * setFillSizeMax. It sets no bezier mode and no interrupt array.
     */
    public static LineDataSet createPaddedLineSet(int color, List<Entry> yVals, int preCount, int count) {
        LineDataSet set = new LineDataSet(yVals, "lineTime");
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);

        set.setLineWidth(0.8f);
        set.setDrawCircles(false);

        List<Integer> colors = new ArrayList<Integer>();
        for(int i = 0 ; i <preCount ; i++){
            colors.add(color);
        }

        for(int i = preCount ; i <count ; i++){
            colors.add(Color.TRANSPARENT);
        }
        set.setColors(colors);
        set.setFillSizeMax(preCount);
        return set;
    }

    /**
     * Shared by every line factory above. The set's label is "line" followed by the colour int.
     * The horizontal highlight can be on only when the vertical highlight is on.
     */
    public static LineDataSet createConfigurableLineSet(Context context, int valColor, List<Entry> yVals, boolean enableVerticalHighlight,boolean enableHorizontalHighlight, int stateColorIndex) {
        LineDataSet set = new LineDataSet(yVals, "line" + valColor);

        if(enableVerticalHighlight){
            set.setHighlightEnabled(true);
            set.setDrawVerticalHighlightIndicator(true);
            set.setDrawHorizontalHighlightIndicator(enableHorizontalHighlight);
            set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        } else {
            set.setHighlightEnabled(false);
            set.setDrawVerticalHighlightIndicator(false);
            set.setDrawHorizontalHighlightIndicator(false);
        }
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        // Zero or a negative value means no lead-in, so the whole line gets valColor. With colour
        // 0 this gives the invisible highlight lines used by several builders.
        if(stateColorIndex <= 0){
            set.setColor(valColor);
        } else {
            // The entry count is read from the new set, so the transparent prefix is capped at the
            // real number of points. An index of 3 with 5 entries gives T, T, T, v, v. An index of
            // 8 makes all 5 points transparent.
            int count = set.getEntryCount();
            int preIndex = 0;
            preIndex = stateColorIndex > count ? count : stateColorIndex;
            List<Integer> colors = new ArrayList<Integer>();
            for(int i = 0 ; i <preIndex ; i++){
            colors.add(Color.TRANSPARENT);
            }

            for(int i = preIndex ; i <count ; i++){
                colors.add(valColor);
            }
            set.setColors(colors);
            // The hidden-prefix length is passed to setFillSizeMin as well as being used for the
            // colours.
            set.setFillSizeMin(preIndex);
        }

        set.setLineWidth(0.8f);
        set.setDrawCircles(false);

        return set;
    }

    /**
     * Sets only the colour, the highlight colour, the width and circles off. Whether highlighting
     * is on stays at the LineDataSet default.
     */
    public static LineDataSet createCloseLineSet(Context context,List<Entry> yVals) {
        LineDataSet set = new LineDataSet(yVals, "close_line");
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        set.setColor(Color.parseColor(ChartColorConfig.getCloseLineColor(context)));
        set.setLineWidth(0.8f);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * With a transparent body colour and shadows that share the candle colour, every candle in
     * this set is invisible. In the style-2 path it carries the flat close-price candles.
     */
    public static CandleDataSet createCandleSetWithColor(ArrayList<CandleEntry> candleEntries, Context context) {
        CandleDataSet set = new CandleDataSet(candleEntries, "KLine");
        set.setHighlightEnabled(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setHighLightColor(ChartColorConfig.getHighlightColor(context));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueDF(DrawKLineF.valueFormat);
        set.setDrawMaxMinValues(true);
        set.setValueTextColor(ChartColorConfig.getValueTextColor(context));
        set.setColor(Color.TRANSPARENT);
        set.setShadowColorSameAsCandle(true);
        return set;
    }
}
