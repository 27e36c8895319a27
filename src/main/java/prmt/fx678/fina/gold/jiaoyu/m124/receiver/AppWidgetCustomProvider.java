/*
 * Drives a home-screen quote-list widget: it loads the saved quote list into a static field,
 * builds each widget's layout with refresh, open-app and row-click actions, and handles those
 * actions when they come back as broadcasts to itself. AppWidgetCustomFactory reads the static
 * field through getList when the list view asks for rows, so data is loaded before updateWidget
 * notifies the list. Known widget ids are kept as one string of comma-wrapped ids: onUpdate adds
 * to it, onDeleted removes from it and each refresh walks it. A repeating alarm can also send the
 * refresh broadcast, according to the user's refresh setting.
 */
package prmt.fx678.fina.gold.jiaoyu.m124.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m110.tools.DetailPageState;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ExchangeNameResolver;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import prmt.fx678.fina.gold.jiaoyu.m124.services.WidgetService;
import prmt.fx678.fina.gold.jiaoyu.m124.tools.AppWidgetConfig;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;

/**
 * The system may create a new instance for each broadcast, so state kept between broadcasts lives
 * in the static list and in stored settings.
 */
public class AppWidgetCustomProvider extends AppWidgetProvider {

    /**
     * 跳转到行情详情页
     */
    public static final String TO_HQ_DETAIL = "prmt.fx678.fina.gold.jiaoyu.m121.widget.to_detail";

    /**
     * 刷新
     */
    private static final String SYNC_CLICKED = "prmt.fx678.fina.gold.jiaoyu.automaticWidgetSyncButtonClick";

    /**
     * 点击打开APP
     */
    private static final String OPEN_APP = "prmt.fx678.fina.gold.jiaoyu.m121.widget.open_app";

    /**
     * 行情列表数据
     */
    private static ArrayList<PriceData> listData;

    /**
     * 行情偏好的标识
     */
    public static final String FLAG = "hq";

    /**
     * get data from stored file
     *
     * @param context
     */
    private synchronized void getListData(Context context) {
        //行情列表的键
        String key = NightModeUtil.getListKey(context);

        // With an empty key no saved list is read; the list is emptied in place, or created if
        // never set, so the factory sees zero rows rather than stale ones.
        if (!"".equals(key)) {
            listData = (ArrayList<PriceData>) ObjectStore.readObject(context, key, false);
            HqPreferences hqPreferences = new HqPreferences(context, FLAG);
            // Stored codes are comma-separated exchange|code entries; the exchange part is copied
            // onto each row so the detail page can resolve it.
            String[] storedCodes = hqPreferences.getStoredCodes().split(",");
            // Rows and codes are matched only by position, so the copy runs only when both have
            // the same length.
            if (listData.size() == storedCodes.length) {
                for (int i = 0; i < storedCodes.length; i++) {
                    // For an entry "ABC|XYZ" indexOf gives 3 and the substring is "ABC"; an entry
                    // without "|" makes indexOf return -1 and substring throw.
                    String ex = storedCodes[i].substring(0, storedCodes[i].indexOf("|"));
                    listData.get(i).setPrice_excode(ex);
                }
            }
            hqPreferences.close();
        } else {
            if (listData == null) {
                listData = new ArrayList<>();
            } else {
                listData.clear();
            }
        }
    }

    public static ArrayList<PriceData> getList() {
        return listData;
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Loads the list first, since updateWidgetListView ends by notifying the list view and the
        // factory then reads this list.
        getListData(context);
        final int counter = appWidgetIds.length;
        String widgetIds = NightModeUtil.getWidgetIds(context);
        for (int i = 0; i < counter; i++) {
            updateWidgetListView(context, appWidgetIds[i]);
            // Each id is stored wrapped in commas, e.g. ids 12 and 15 give ",12,,15,"; the
            // wrapping stops 2 from matching inside 12, and contains prevents duplicates.
            String idEntry = "," + appWidgetIds[i] + ",";
            if (!widgetIds.contains(idEntry)) {
                widgetIds = widgetIds + idEntry;
            }
        }
        NightModeUtil.saveWidgetIds(context, widgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.m124app_widget_custom_provide);
        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        int widgetRefreshTime = 0;
        // The setting is the marker refresh_non_auto or a number of seconds; e.g. "30" shows
        // "30秒自动刷新" and sets a wake-up alarm first due 30000 ms from now, repeating every 30000
        // ms, each firing SYNC_CLICKED.
        if (!NightModeUtil.getRefreshSetting(context).equals("refresh_non_auto")) {
            // Cancelling first replaces any earlier alarm; PendingIntent matching ignores extras,
            // so this matches the SYNC_CLICKED intent whatever widget id it was made with.
            alarmManager.cancel(getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
            widgetRefreshTime = Integer.parseInt(NightModeUtil.getRefreshSetting(context));
            remoteViews.setTextViewText(R.id.tv_refresh, widgetRefreshTime + "秒自动刷新");
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                            + widgetRefreshTime * 1000, widgetRefreshTime * 1000,
                    getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
        } else {
            alarmManager.cancel(getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
            remoteViews.setTextViewText(R.id.tv_refresh, "手动刷新");
        }
        // 列表数据由 WidgetService 提供
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI into its data makes it differ per widget id, since extras
        // alone do not distinguish intents; each widget then gets its own adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.listViewWidget, intent);
        // 点击刷新
        remoteViews.setOnClickPendingIntent(R.id.btn_refresh, getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
        // 点击打开应用
        remoteViews.setOnClickPendingIntent(R.id.img, getPendingOpenIntent(context, OPEN_APP));
        remoteViews.setOnClickPendingIntent(R.id.ht_name, getPendingOpenIntent(context, OPEN_APP));
        remoteViews.setOnClickPendingIntent(R.id.widget_update_time, getPendingOpenIntent(context, OPEN_APP));
        remoteViews.setTextViewText(R.id.widget_update_time, getTime(context));
        remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);

        //点击列表每一行跳转到详情页面
        Intent detailIntent = new Intent(context, AppWidgetCustomProvider.class);
        // All rows share this one template; the factory's fill-in intent adds the position, and
        // FLAG_UPDATE_CURRENT keeps the stored PendingIntent in step with this intent.
        detailIntent.setAction(TO_HQ_DETAIL);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setPendingIntentTemplate(R.id.listViewWidget, PendingIntent.getBroadcast(context, 0, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        updateWidget(context, appWidgetId, remoteViews);
        return remoteViews;
    }

    /**
     * 更新widget
     *
     * @param context
     * @param appWidgetId
     * @param remoteViews
     */
    public void updateWidget(Context context, int appWidgetId, RemoteViews remoteViews) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // Runs after the layout with the remote adapter is set, so the list reloads rows from the
        // factory against the current data.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewWidget);
    }

    /**
     * 处理刷新、打开详情与打开应用的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard update and delete broadcasts into onUpdate and
        // onDeleted; custom actions pass through and are handled below.
        super.onReceive(context, intent);
        if (SYNC_CLICKED.equals(intent.getAction())) { //刷新
            new AppWidgetConfig().update(context);
            getListData(context);
            // Splitting on ",," leaves a comma on the outer items, e.g. ",12,,15," gives ",12" and
            // "15,", which the replace below strips to 12 and 15.
            String[] widgetIds = NightModeUtil.getWidgetIds(context).split(",,");
            for (int i = 0; i < widgetIds.length; i++) {
                try {
                    // An entry that is not a number, such as the single empty entry from an empty
                    // id string, throws and is skipped so the other widgets still refresh.
                    updateWidgetListView(context, Integer.valueOf(widgetIds[i].replace(",", "")));
                } catch (Exception e) {
                }
            }

        } else if (TO_HQ_DETAIL.equals(intent.getAction())) { // 打开详情
            // Set by the row's fill-in intent; -1 means no position arrived and nothing happens.
            int position = intent.getIntExtra("position", -1);
            if (position > -1) {
                // The list may have been reloaded or emptied since the row was drawn, so the
                // position is checked again; if it is out of range, the user is asked to refresh.
                if (listData != null && listData.size() > position) {
                    NightModeUtil.setOpenFromWidget(context, true);
                    PriceData priceData = listData.get(position);
                    toHQDetailsIntent(context, priceData, position);
                } else {
                    MyApplication.setToast("请先刷新当前数据");
                }

            }
        } else if (OPEN_APP.equals(intent.getAction())) {   //打开app
            NightModeUtil.setOpenFromWidget(context, true);
            // Opens the main activity directly when its class exists, otherwise the package's
            // launcher intent; a null launcher intent opens nothing.
            if (ActivityNavigator.exists(context, "prmt.fx678.fina.gold.jiaoyu.m100.ui.MainA")) {
                Intent actIntent = new Intent();
                actIntent.setClassName("prmt.fx678.fina.gold.jiaoyu", "prmt.fx678.fina.gold.jiaoyu.m100.ui.MainA");
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's
                // context, not an activity.
                actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actIntent);
            } else {
                Intent actIntent = context.getPackageManager()
                        .getLaunchIntentForPackage("prmt.fx678.fina.gold.jiaoyu");
                if (actIntent != null) {
                    actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(actIntent);
                }
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        String widgetIds = NightModeUtil.getWidgetIds(context);
        final int counter = appWidgetIds.length;
        for (int i = 0; i < counter; i++) {
            // Removes the comma-wrapped form written in onUpdate, e.g. removing 12 from ",12,,15,"
            // leaves ",15,".
            widgetIds = widgetIds.replace("," + appWidgetIds[i] + ",", "");
        }
        NightModeUtil.saveWidgetIds(context, widgetIds);
    }

    /**
     * 发给自身的广播（带 widget id）
     *
     * @param context
     * @param appWidgetId
     * @param action
     * @return
     */
    protected PendingIntent getPendingSelfIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // With request code 0 and flags 0, an existing matching PendingIntent is returned
        // unchanged, keeping the extras it was first made with.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 发给自身的广播
     *
     * @param context
     * @param action
     * @return
     */
    protected PendingIntent getPendingOpenIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 进入详情页面
     *
     * @param context
     * @param data
     * @param position
     */
    protected void toHQDetailsIntent(Context context, PriceData data, int position) {
        // Any exception while building or starting the detail page is caught and ignored, leaving
        // the widget as it was.
        try {
            DetailPageState.setFromList(false);
            DetailPageState.setFromWidget(true);
            Intent intent = new Intent();
            intent.setClassName("prmt.fx678.fina.gold.jiaoyu", "prmt.fx678.fina.gold.jiaoyu.m122.ui.PriceInfoDrawA");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HqPreferences hqPreferences = new HqPreferences(context, FLAG);
            String codes = hqPreferences.getStoredCodes();
            hqPreferences.close();
            // Passes all stored codes, the row's exchange code and resolved name, the position and
            // the whole shared list, so the position indexes the same list the page receives.
            Bundle bundle = ActivityNavigator.buildDetailBundle(FLAG, "notification", "custom",
                    codes, data.getPrice_excode(),
                    ExchangeNameResolver.resolve(context, data.getPrice_excode()), position, listData);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private Bundle getBundle(Context context, PriceData data) {
        Bundle bundle = new Bundle();
        bundle.putString("come4", "notification");
        bundle.putString("flag", FLAG);
        bundle.putString("code", data.getPrice_code());
        bundle.putString("name", data.getPrice_name());
        String ex = data.getPrice_excode();
        bundle.putString("selected", ex);
        bundle.putString("ex", ex);
        bundle.putString("ex_name", ExchangeNameResolver.resolve(context, ex));
        bundle.putString("decimal", data.getPrice_Decimal());

        bundle.putString("last", data.getPrice_last());
        bundle.putString("open", data.getPrice_open());
        bundle.putString("high", data.getPrice_high());
        bundle.putString("low", data.getPrice_low());
        bundle.putString("lastclose", data.getPrice_lastclose());
        bundle.putString("updown", data.getPrice_updown());
        bundle.putString("updownrate", data.getPrice_updownrate());
        bundle.putString("time", data.getPrice_quotetime());

        bundle.putString("p_start", data.getP_start());
        bundle.putString("p_middle", data.getP_middle());
        bundle.putString("p_end", data.getP_end());
        bundle.putString("p_draw", data.getP_draw());
        return bundle;
    }

    private String getTime(Context context) {
        String currentTime = "";
        // Empty text when no rows are loaded, so the time appears only alongside data.
        if (listData != null && listData.size() > 0) {
            currentTime = AppUtil.currentTime(context);
            // The numeric timestamp text from AppUtil is parsed to a long and shown as month/day
            // hours:minutes:seconds.
            currentTime = AppUtil.formatDate(Long.parseLong(currentTime), "MM/dd HH:mm:ss");
        }
        return currentTime;
    }
}
