/*
 * Shows a product's recent trades as coloured text rows. setParams stores the code, exchange key
 * and previous close, then asks KLineLoader for the tick JSON, which comes back through
 * onDataReceived and replaces the list. Live quotes arrive through onPriceReceived and are posted
 * to the main thread before they touch the list or the views. release sets context to null;
 * onDataReceived and every posted quote check context first, so they do nothing afterwards.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.ProgressHost;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.PriceListener;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.KLineLoader;

/** The tick list (成交): the latest trades from the chart data service, newest first; live quotes add rows. */
public class DrawFenbiF extends Fragment implements PriceListener {

    /**
     * The cap is applied only when a live quote adds a row; a loaded list is shown at whatever
     * size the service returns.
     */
    private static final int MAX_ROWS = 50;

    /** One trade of the tick service. */
    static class Tick {
        /**
         * Passed to AppUtil.formatDate for the row text; ticks built from quotes take it from the
         * quote time string.
         */
        long time;
        String price;
        /**
         * Stays 0 for ticks built from live quotes, since only the time and price are filled in.
         */
        long vol;
    }

    private LinearLayout rows;
    private Context context;
    private String code;
    private String ex;
    /**
     * The baseline that decides each row's colour.
     */
    private float lastClose;
    private final List<Tick> ticks = new ArrayList<>();
    /**
     * Quote callbacks are posted here so that ticks and rows are changed on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m122fenbi_f, container, false);
        rows = root.findViewById(R.id.fenbi_rows);
        // context must be set before setParams runs, so the first call actually fetches; if
        // setParams is called while context is still null, it only stores the fields.
        context = getActivity();
        setParams(getArguments());
        return root;
    }

    /** Shows another product's ticks. */
    public void setParams(Bundle args) {
        code = args.getString("code");
        ex = args.getString("ex");
        // Parsed once here and compared against every tick's price in show.
        lastClose = FloatParser.parse(args.getString("lastclose"));
        if (context == null) {
            return;
        }
        final String url;
        try {
            // The code is URL-encoded; UTF-8 is always supported, so the exception here is not
            // expected to occur.
            url = context.getString(R.string.api_base_url) + "ticks?code=" + URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        KLineLoader.fetch(url, this);
    }

    @Override
    public void onDataReceived(String json) {
        // After release, answers that arrive late are dropped.
        if (context == null) {
            return;
        }
        // The list is cleared before parsing, so an unparseable or empty answer shows no rows
        // instead of the previous product's.
        ticks.clear();
        try {
            Tick[] loaded = new Gson().fromJson(json, Tick[].class);
            if (loaded != null) {
                ticks.addAll(Arrays.asList(loaded));
            }
        } catch (JsonParseException ignored) {
            // no ticks
        }
        // The host activity must implement ProgressHost; its progress indicator is hidden after
        // every answer, even an empty one.
        show();
        ((ProgressHost) context).progressGone();
    }

    private void show() {
        // Each call rebuilds every row from ticks.
        rows.removeAllViews();
        for (Tick tick : ticks) {
            TextView row = new TextView(context);
            row.setText(AppUtil.formatDate(tick.time, "HH:mm:ss") + "  " + tick.price + "  " + tick.vol);
            float price = FloatParser.parse(tick.price);
            // The row is red above the previous close, green below it and grey when equal. For
            // example, with a close of 1850.0, a tick at 1851.2 shows red.
            row.setTextColor(context.getResources().getColor(price > lastClose ? R.color.red_graph
                    : price < lastClose ? R.color.green_graph : R.color.grey_graph));
            row.setTextSize(11);
            rows.addView(row);
        }
    }

    /** A live quote of this product becomes the newest tick. */
    @Override
    public void onPriceReceived(final PriceData data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Quotes for another code are ignored; when ex is null, a quote from any exchange
                // with this code is accepted.
                if (context == null || !data.getPrice_code().equals(code) || (ex != null && !ex.equals(data.getPrice_excode()))) {
                    return;
                }
                Tick tick = new Tick();
                // The quote time must be a decimal integer string, or parseLong throws.
                tick.time = Long.parseLong(data.getPrice_quotetime());
                tick.price = data.getPrice_last();
                // The newest tick goes to index 0; the oldest are trimmed from the end until at
                // most 50 remain.
                ticks.add(0, tick);
                while (ticks.size() > MAX_ROWS) {
                    ticks.remove(ticks.size() - 1);
                }
                show();
            }
        });
    }

    /** Clears the list while it is hidden. */
    public void reset() {
        // rows is still null before onCreateView runs, so only the list is cleared then.
        ticks.clear();
        if (rows != null) {
            rows.removeAllViews();
        }
    }

    /** Later answers and quotes are dropped. */
    public void release() {
        // From here on, onDataReceived and quote runnables already queued return at their context
        // check.
        context = null;
    }
}
