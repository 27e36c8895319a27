package prmt.fx678.fina.gold.jiaoyu.m152.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's display and widget settings. */
public class NightModeUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("display_setting", Context.MODE_PRIVATE);
    }

    public static boolean isNightMode(Context context) {
        return prefs(context).getBoolean("night_mode", false);
    }

    /** Whether the day/night mode changed since the open screens were drawn. */
    public static boolean isModeChanged(Context context) {
        return prefs(context).getBoolean("mode_changed", false);
    }

    public static void setModeChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("mode_changed", changed).apply();
    }

    /** 0: a chart tap turns the price screen to landscape; otherwise a button does. */
    public static int getLandscapeMode(Context context) {
        return prefs(context).getInt("landscape_mode", 1);
    }

    /** The key under which the widget's quote list is stored, "" while none is. */
    public static String getListKey(Context context) {
        return prefs(context).getString("widget_list_key", "");
    }

    public static void saveListKey(Context context, String key) {
        prefs(context).edit().putString("widget_list_key", key).apply();
    }

    /** The placed widgets' ids, each as ",id,". */
    public static String getWidgetIds(Context context) {
        return prefs(context).getString("widget_ids", ",");
    }

    public static void saveWidgetIds(Context context, String ids) {
        prefs(context).edit().putString("widget_ids", ids).apply();
    }

    /** The widget's refresh interval in seconds, or "refresh_non_auto" for manual refresh. */
    public static String getRefreshSetting(Context context) {
        return prefs(context).getString("widget_refresh", "refresh_non_auto");
    }

    public static void setOpenFromWidget(Context context, boolean fromWidget) {
        prefs(context).edit().putBoolean("open_from_widget", fromWidget).apply();
    }
}
