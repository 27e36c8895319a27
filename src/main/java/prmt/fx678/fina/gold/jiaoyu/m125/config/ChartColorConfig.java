package prmt.fx678.fina.gold.jiaoyu.m125.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The chart settings: the chosen period and indicators, the K-line style, each indicator's
 * parameters and colours, and the chart colours.
 */
public class ChartColorConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("chart_setting", Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The period shown last: 0 time-share, 1 five days, 2-8 minutes and hours, 9 day, 10 week, 11 month. */
    public static int getMinType(Context context) {
        return getInt(context, "min_type", 0);
    }

    public static void saveMinType(Context context, int type) {
        putInt(context, "min_type", type);
    }

    /** The master indicator, 0-4, or 5 for none. */
    public static int getIndexMaster(Context context) {
        return getInt(context, "index_master", 0);
    }

    public static void saveIndexMaster(Context context, int index) {
        putInt(context, "index_master", index);
    }

    /** The deputy indicator, 0-11. */
    public static int getIndexDeputy(Context context) {
        return getInt(context, "index_deputy", 0);
    }

    public static void saveIndexDeputy(Context context, int index) {
        putInt(context, "index_deputy", index);
    }

    /** The popup child checked last. */
    public static int getIndexValue(Context context) {
        return getInt(context, "index_value", 0);
    }

    public static void saveIndexValue(Context context, int value) {
        putInt(context, "index_value", value);
    }

    /** Whether the settings changed since the charts last read them. */
    public static boolean isParamChanged(Context context) {
        return prefs(context).getBoolean("param_changed", false);
    }

    public static void setParamChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("param_changed", changed).apply();
    }

    /** 0 open-high-low-close bars, 1 candles, 2 close line. */
    public static int getKLineStyle(Context context) {
        return getInt(context, "kline_style", 1);
    }

    public static void saveKLineStyle(Context context, int style) {
        putInt(context, "kline_style", style);
    }

    /** How many moving averages the MA indicator draws: 4 or 8. */
    public static int getMaCount(Context context) {
        return getInt(context, "ma_count", 4);
    }

    public static void saveMaCount(Context context, int count) {
        putInt(context, "ma_count", count);
    }

    /** Parameter k of the indicator in slot. */
    public static int getValue(Context context, int slot, int k) {
        int[] defaults = IndicatorConfig.PARAMS[slot];
        return getInt(context, "param_" + slot + "_" + k, k < defaults.length ? defaults[k] : 0);
    }

    public static void saveValue(Context context, int slot, int k, int value) {
        putInt(context, "param_" + slot + "_" + k, value);
    }

    /** The colour of line k of the indicator in slot. */
    public static String getIndicatorColor(Context context, int slot, int k) {
        String[] defaults = IndicatorConfig.COLORS[slot];
        return prefs(context).getString("color_" + slot + "_" + k, defaults[Math.min(k, defaults.length - 1)]);
    }

    public static String getRiseColor(Context context) {
        return "#FFE53935";
    }

    public static String getFallColor(Context context) {
        return "#FF2E7D32";
    }

    public static String getNeutralColor(Context context) {
        return "#FF9E9E9E";
    }

    public static String getCloseLineColor(Context context) {
        return "#FF4A90E2";
    }

    /** The time-share price line. */
    public static String getTimeLineColor(Context context) {
        return "#FF4A90E2";
    }

    /** The time-share average line. */
    public static String getTimeSecondLineColor(Context context) {
        return "#FFF5A623";
    }

    public static int getHighlightColor(Context context) {
        return Color.parseColor("#FF888888");
    }

    public static int getValueTextColor(Context context) {
        return Color.parseColor("#FF666666");
    }
}
