/*
 * Turns the widget's watchlist into a stored quote list and a redraw request. update reads the
 * codes from HqPreferences and fetches their quotes in one request. It colours each quote by its
 * change, writes the list and records its key in NightModeUtil, where the widget looks it up. Then
 * it broadcasts ACTION_APPWIDGET_UPDATE to every placed widget of AppWidgetCustomProvider. Each
 * step runs on a worker thread except the broadcast.
 */
package prmt.fx678.fina.gold.jiaoyu.m124.tools;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.HttpUtils;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import prmt.fx678.fina.gold.jiaoyu.m124.receiver.AppWidgetCustomProvider;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;

/** Refreshes the widget's quote list. */
public class AppWidgetConfig {

    private static final String LIST_KEY = "widget_price_list";

    /**
     * Off the main thread: fetches the watchlist's quotes, stores them as the widget's list in the
     * watchlist's order, then asks every placed widget to redraw.
     */
    public void update(final Context context) {
        // The thread holds only the application context, so an activity passed in is not kept
        // alive by it.
        final Context app = context.getApplicationContext();
        new Thread("widget-update") {
            @Override
            public void run() {
                HqPreferences hqPreferences = new HqPreferences(app, AppWidgetCustomProvider.FLAG);
                String codes = hqPreferences.getStoredCodes();
                // The codes string is all the thread needs from the watchlist, so the store is
                // closed at once.
                hqPreferences.close();
                String json;
                try {
                    // The "EX|CODE,..." list is URL-encoded because its '|' and ',' would
                    // otherwise land raw in the query.
                    json = HttpUtils.fetch(app.getString(R.string.api_base_url) + "quotes?codes="
                            + URLEncoder.encode(codes, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    return;
                }
                PriceData[] quotes;
                try {
                    // A response Gson can't parse, or one it reads as null (such as an empty
                    // body), stops the run. The stored list and the widgets are then left as they
                    // were.
                    quotes = new Gson().fromJson(json, PriceData[].class);
                } catch (RuntimeException e) {
                    quotes = null;
                }
                if (quotes == null) {
                    return;
                }
                for (PriceData quote : quotes) {
                    float change = FloatParser.parse(quote.getPrice_updown());
                    // Each quote gets a colour code: 0 for a rise, 1 for a fall and 2 for no
                    // change. A change that parses to -0.35 gives 1 for both the rate and the last
                    // price.
                    int color = change > 0 ? 0 : change < 0 ? 1 : 2;
                    quote.setUpdownrate_textcolor(color);
                    quote.setLast_textcolor(color);
                }
                // The array is wrapped in an ArrayList so the stored object is a list.
                ObjectStore.writeObject(app, LIST_KEY, new ArrayList<>(Arrays.asList(quotes)));
                // The key is saved after the list is written, so a reader that finds the key also
                // finds the list.
                NightModeUtil.saveListKey(app, LIST_KEY);
                int[] ids = AppWidgetManager.getInstance(app)
                        .getAppWidgetIds(new ComponentName(app, AppWidgetCustomProvider.class));
                final Intent redraw = new Intent(app, AppWidgetCustomProvider.class);
                redraw.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                redraw.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                // the provider redraws on the main thread, as every other time it runs
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.sendBroadcast(redraw);
                    }
                });
            }
        }.start();
    }
}
