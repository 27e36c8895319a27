package prmt.fx678.fina.gold.jiaoyu.trading.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.HttpUtils;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.PriceParser;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigLoader;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TUserOrderItem;

/**
 * Trade helpers: config values, numbers, order commands, and the trade quote poll that runs while
 * a trade page is shown (quotes into PriceDataStore, positions into TradeLock, each announced by
 * broadcast, as are sign-in and sign-out).
 */
public class TradeUtil {

    private static final long POLL_MS = 1000;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int activePages;
    private static Context pollContext;
    private static Boolean signedIn;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ttrade_config", Context.MODE_PRIVATE);
    }

    /** A JSON value as text, "" when it is absent. */
    public static String getJsonString(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** Keeps the symbols' exchange and code pairs ("EX|CODE,EX|CODE"). */
    public static void saveExchangeCodes(Context context, String codes) {
        prefs(context).edit().putString("tradeSPexcodes", codes).apply();
    }

    /** Keeps the symbols' quote codes ("C1|C2"). */
    public static void saveCodes(Context context, String codes) {
        prefs(context).edit().putString("tradeSPcodes", codes).apply();
    }

    /** The number in the text, 0 when there is none. */
    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An order command as the trade server takes it (URL-encoded). */
    public static String buildRequest(String command) {
        try {
            return URLEncoder.encode(command.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The trade server's base URL, from the trade config. */
    public static String tradeServer(Context context) {
        return "http://" + prefs(context).getString("tradeSPwhtrade_server_ip", "") + "/";
    }

    /** Loads the trade config (symbols and trade server) unless it is loaded. */
    public static void initTrade(Context context) {
        if (prefs(context).getString("tradeSPversion", "").isEmpty()) {
            new TradeConfigLoader(context.getApplicationContext()).loadConfig();
        }
    }

    /** A trade page is shown: the trade quote poll runs. */
    public static void onPageResume(Context context) {
        pollContext = context.getApplicationContext();
        activePages++;
        main.removeCallbacks(poll);
        main.post(poll);
    }

    /** A trade page is hidden: with none left the poll stops. */
    public static void onPagePause(Context context) {
        if (activePages > 0 && --activePages == 0) {
            main.removeCallbacks(poll);
        }
    }

    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            final Context context = pollContext;
            final boolean nowSignedIn = !UserSession.getUserId(context).isEmpty();
            if (signedIn == null || signedIn != nowSignedIn) {
                signedIn = nowSignedIn;
                BroadcastSender.sendUserStateChange(context, nowSignedIn ? "userStateTypeLogin" : "userStateTypeLogOut");
            }
            final String server = tradeServer(context);
            new Thread("trade-poll") {
                @Override
                public void run() {
                    final List<PriceData> prices = PriceParser.parsePrices(context, HttpUtils.fetch(server + "trade/quotes"));
                    TUserOrderItem[] orders = nowSignedIn ? null : new TUserOrderItem[0]; // signed out: none
                    if (nowSignedIn) {
                        try {
                            orders = new Gson().fromJson(HttpUtils.fetch(server + "trade/positions?userid="
                                    + UserSession.getUserId(context) + "&token=" + UserSession.getToken(context)),
                                    TUserOrderItem[].class);
                        } catch (JsonParseException ignored) {
                            // no positions this time
                        }
                    }
                    final TUserOrderItem[] positions = orders;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prices != null) {
                                PriceDataStore.getInstance().setPrices(prices);
                                BroadcastSender.sendPriceListChange(context);
                            }
                            if (positions != null) {
                                TradeLock.getInstance().setUserOrders(Arrays.asList(positions));
                                BroadcastSender.sendUserOrderChange(context, "positions");
                            }
                        }
                    });
                }
            }.start();
            if (activePages > 0) {
                main.postDelayed(this, POLL_MS);
            }
        }
    };
}
