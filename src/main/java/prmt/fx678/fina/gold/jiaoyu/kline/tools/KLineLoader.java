package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.HttpUtils;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.PriceListener;

/** Loads one page of bars from the chart data service and hands the text on on the main thread. */
public class KLineLoader {

    /**
     * @param timeFlag the period: min1, min5, min15, min30, min60, hour2, hour4, day, week or month
     * @param lastDateUnix the oldest bar already shown (epoch seconds), 0 for the newest page
     */
    public void load(String flag, String selected, String code, String timeFlag, long lastDateUnix,
                     Context context, PriceListener callback) {
        final String url;
        try {
            url = context.getString(R.string.api_base_url) + "kline?flag=" + URLEncoder.encode(flag, "UTF-8")
                    + "&selected=" + URLEncoder.encode(selected == null ? "" : selected, "UTF-8")
                    + "&code=" + URLEncoder.encode(code, "UTF-8") + "&period=" + timeFlag + "&cursor=" + lastDateUnix;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        fetch(url, callback);
    }

    /** GETs the URL off the main thread and hands the answer's text to the listener on the main thread. */
    public static void fetch(final String url, final PriceListener callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("chart-data-load") {
            @Override
            public void run() {
                final String response = HttpUtils.fetch(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataReceived(response);
                    }
                });
            }
        }.start();
    }
}
