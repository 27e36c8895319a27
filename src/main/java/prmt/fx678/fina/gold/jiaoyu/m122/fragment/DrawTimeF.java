/*
 * Draws a product's time-share chart: a price line with an average line, plus a separate volume
 * bar chart, over days() days with one point every step() seconds. Subclasses change only those
 * two values. load builds the request URL and KLineLoader delivers the JSON to onDataReceived;
 * onLoaded then fills beans and averages side by side and calls draw. Live quotes are posted to
 * the main thread and either move the last point's close or append a new point. The x axis always
 * has days()*86400/step() labels counted from the first point's time, which leaves empty room for
 * the rest of the span. release sets context to null; load, onLoaded and the quote runnables check
 * it and then do nothing.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.KLineChartBuilder;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.KLineLoader;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.ProgressHost;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.PriceListener;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.QuoteInfoListener;

/**
 * The time-share chart of today: the price and its average each step of the day, and the volume,
 * from the chart data service; live quotes move the last point or open the next.
 */
public class DrawTimeF extends BaseChartFragment implements PriceListener {

    /** The answer of the time-share data service. */
    static class TimeShare {
        /**
         * The previous close as text; when the answer has points, it replaces the value from the
         * arguments.
         */
        String lastclose;
        List<Point> data;

        static class Point {
            /**
             * Epoch seconds; the first point's value becomes firstSlot.
             */
            long dateUnix;
            float close;
            float avg;
            float vol;
        }
    }

    private CombinedChart priceChart;
    private CombinedChart volumeChart;
    private Context context;
    private String code;
    private String ex;
    /**
     * Taken from the arguments first, then from the service answer; draw turns it into the chart's
     * centre value and showValuesAt passes it to the host.
     */
    private float lastClose;
    /**
     * The time of slot 0; every x label is this value plus a multiple of step().
     */
    private long firstSlot;
    /**
     * Each point becomes a flat bar with open, high, low and close all equal, because the chart
     * builders take KLineBean lists.
     */
    private final List<KLineBean> beans = new ArrayList<>();
    /**
     * Index-aligned with beans: every path that adds a bean also adds one average.
     */
    private final List<Float> averages = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** How many days the chart spans. */
    protected int days() {
        // One day by default; subclasses override this to widen the span.
        return 1;
    }

    /** Seconds between two points. */
    protected int step() {
        // 300 seconds, so one day has 288 slots.
        return 300;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m122time_f, container, false);
        context = getActivity();
        priceChart = root.findViewById(R.id.time_chart);
        volumeChart = root.findViewById(R.id.time_chart_volume);
        priceChart.setNoDataText("");
        volumeChart.setNoDataText("");
        OnChartValueSelectedListener selection = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // A selection on either chart reports its x index, which is looked up in beans.
                showValuesAt(h.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                // The host activity must implement QuoteInfoListener; the same cast is made in
                // showValuesAt.
                if (context != null) {
                    ((QuoteInfoListener) context).hideHighOpenValue();
                }
            }
        };
        priceChart.setOnChartValueSelectedListener(selection);
        volumeChart.setOnChartValueSelectedListener(selection);
        // context was set just above, so this first load actually fetches.
        readArguments(getArguments());
        load();
        return root;
    }

    private void readArguments(Bundle args) {
        code = args.getString("code");
        ex = args.getString("ex");
        lastClose = FloatParser.parse(args.getString("lastclose"));
    }

    /** Shows another product or the same one afresh. */
    public void setParams(Bundle args) {
        // The old points stay on screen until the new answer arrives and onLoaded clears them.
        readArguments(args);
        load();
    }

    private void load() {
        if (context == null) {
            return;
        }
        final String url;
        try {
            // The span and the step go in the query, so the service returns points at the same
            // spacing that draw and onPriceReceived assume.
            url = context.getString(R.string.api_base_url) + "timeshare?code=" + URLEncoder.encode(code, "UTF-8")
                    + "&days=" + days() + "&step=" + step();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        KLineLoader.fetch(url, this);
    }

    private void onLoaded(String json) {
        if (context == null) {
            return;
        }
        TimeShare share;
        try {
            share = new Gson().fromJson(json, TimeShare.class);
        } catch (JsonParseException e) {
            share = null;
        }
        // Cleared even when parsing fails. draw then returns early without calling setData, so the
        // charts keep showing their previous data.
        beans.clear();
        averages.clear();
        if (share != null && share.data != null && !share.data.isEmpty()) {
            // lastClose and firstSlot change only when the answer has at least one point.
            lastClose = FloatParser.parse(share.lastclose);
            firstSlot = share.data.get(0).dateUnix;
            for (TimeShare.Point point : share.data) {
                KLineBean bean = new KLineBean();
                bean.dateUnix = point.dateUnix;
                bean.open = bean.high = bean.low = bean.close = point.close;
                bean.vol = point.vol;
                beans.add(bean);
                averages.add(point.avg);
            }
        }
        draw();
        ((ProgressHost) context).progressGone();
    }

    private void draw() {
        if (beans.isEmpty() || priceChart == null) {
            return;
        }
        // The slot count is fixed by span and step, not by how many points were loaded. For
        // example, 1 day at step 300 gives 86400/300 = 288 slots, and 5 days at step 900 gives
        // 432000/900 = 480.
        int slots = days() * 86400 / step();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < slots; i++) {
            // Labels run at fixed offsets from firstSlot; the date is added to the format only
            // when the chart spans more than one day.
            xVals.add(AppUtil.formatDate(firstSlot + (long) i * step(), days() > 1 ? "MM-dd HH:mm" : "HH:mm"));
        }
        // The previous close, as text, is the centre value handed to every builder.
        String center = String.valueOf(lastClose);
        CombinedData priceData = new CombinedData(xVals);
        if (days() > 1) {
            // Index of the first slot of each day. For example, 5 days at step 900 give 0, 96,
            // 192, 288 and 384; buildOpenLineData receives these.
            int[] dayStarts = new int[days()];
            for (int d = 0; d < days(); d++) {
                dayStarts[d] = d * 86400 / step();
            }
            priceData.setData(KLineChartBuilder.buildOpenLineData(context, beans, xVals, center, dayStarts, averages));
        } else {
            priceData.setData(KLineChartBuilder.buildCloseLineData(context, beans, xVals, center, averages));
        }
        priceChart.setData(priceData);
        CombinedData volumeData = new CombinedData(xVals);
        volumeData.setData(KLineChartBuilder.buildVolumeBarData(context, beans, xVals, center));
        volumeChart.setData(volumeData);
        priceChart.invalidate();
        volumeChart.invalidate();
    }

    private void showValuesAt(int index) {
        // Selections past the last loaded point, in the empty slots, are ignored.
        if (index < 0 || index >= beans.size()) {
            return;
        }
        QuoteInfoListener host = (QuoteInfoListener) context;
        // Reports the selected bar, the previous close and that bar's volume to the host.
        host.setHighOpenValue(beans.get(index), lastClose, beans.get(index).vol);
        host.showHighOpenValue();
    }

    /** A live quote of this product moves the last point, or opens the next step's. */
    @Override
    public void onPriceReceived(final PriceData data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Quotes are dropped after release, before the first load has filled beans, and
                // for another code or, when ex is set, another exchange.
                if (context == null || beans.isEmpty() || !data.getPrice_code().equals(code)
                        || (ex != null && !ex.equals(data.getPrice_excode()))) {
                    return;
                }
                long time = Long.parseLong(data.getPrice_quotetime());
                float price = FloatParser.parse(data.getPrice_last());
                KLineBean last = beans.get(beans.size() - 1);
                // A quote at or past the next step opens a new point aligned to the step grid. For
                // example, with step 300 and the last point at 36000, a quote at 36420 opens a
                // point at 36000 + 1*300 = 36300, and a quote at 36950 opens one at 36900. A quote
                // at 36200 only moves the last point's close.
                if (time >= last.dateUnix + step()) {
                    KLineBean bean = new KLineBean();
                    bean.dateUnix = last.dateUnix + (time - last.dateUnix) / step() * step();
                    bean.open = bean.high = bean.low = bean.close = price;
                    beans.add(bean);
                    // The new average is the plain mean of every bean's close, including this
                    // price; loaded averages come from the service instead.
                    float sum = 0;
                    for (KLineBean b : beans) {
                        sum += b.close;
                    }
                    averages.add(sum / beans.size());
                } else {
                    // Only close moves; the point's open, high, low, volume and average keep their
                    // earlier values.
                    last.close = price;
                }
                draw();
            }
        });
    }

    @Override
    public void onDataReceived(String response) {
        // The loader's callback hands the JSON to onLoaded.
        onLoaded(response);
    }

    /** Redraws after the screen turned. */
    public void refresh() {
        // Redraws from the kept points without fetching again.
        draw();
    }

    /** Later answers and quotes are dropped. */
    public void release() {
        // Later loader answers and already queued quotes then stop at their context check.
        context = null;
    }
}
