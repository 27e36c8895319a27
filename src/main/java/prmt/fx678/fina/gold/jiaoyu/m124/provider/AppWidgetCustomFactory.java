/*
 * Builds the rows of the widget's quote list from the static list that AppWidgetCustomProvider
 * loads, reading it afresh on every call. Each row shows name, last price, change and change rate,
 * colours the change fields and carries a fill-in intent with its position. The provider's click
 * template turns that intent into a detail-page broadcast.
 */
package prmt.fx678.fina.gold.jiaoyu.m124.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m124.receiver.AppWidgetCustomProvider;

public class AppWidgetCustomFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    /**
     * Three colours indexed by the colour codes in PriceData, so those codes must be 0, 1 or 2;
     * any other value throws while a row is built.
     */
    private int[] textColors;
    private int appWidgetId;
    private Intent myIntent;

    public AppWidgetCustomFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
        this.appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        textColors = new int[]{context.getResources().getColor(R.color.red_graph),
                context.getResources().getColor(R.color.green_graph),
                context.getResources().getColor(R.color.grey_graph)};
        myIntent = intent;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // A null list, as before the provider has loaded data, counts as zero rows, so the widget
        // shows its empty view.
        return AppWidgetCustomProvider.getList() != null ? AppWidgetCustomProvider.getList().size() : 0;
    }

    @Override
    public RemoteViews getViewAt(final int i) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.m124app_widget_custom_factory);
        // Checks the position again in case the list shrank after getCount; a position past the
        // end yields null instead of throwing.
        if (AppWidgetCustomProvider.getList() != null
                && AppWidgetCustomProvider.getList().size() > i) {
            PriceData priceData = AppWidgetCustomProvider.getList().get(i);
            remoteViews.setTextViewText(R.id.price_name, priceData.getPrice_name());
            remoteViews.setTextViewText(R.id.price_last, priceData.getPrice_last());
            remoteViews.setTextViewText(R.id.price_other, priceData.getPrice_updown());
            remoteViews.setTextViewText(R.id.price_rate, priceData.getPrice_updownrate() + "%");

            // When the flag is set, both change fields take the rate's colour code, otherwise the
            // last price's; e.g. a code of 1 picks the second colour.
            if (priceData.isUdp_flag()) {
                remoteViews.setTextColor(R.id.price_other, textColors[priceData.getUpdownrate_textcolor()]);
                remoteViews.setTextColor(R.id.price_rate, textColors[priceData.getUpdownrate_textcolor()]);
            } else {
                remoteViews.setTextColor(R.id.price_other, textColors[priceData.getLast_textcolor()]);
                remoteViews.setTextColor(R.id.price_rate, textColors[priceData.getLast_textcolor()]);
            }

            // Only the position is carried; the system merges it into the provider's TO_HQ_DETAIL
            // template, and onReceive uses it to index the same static list.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            intent.putExtras(bundle);
            remoteViews.setOnClickFillInIntent(R.id.price_name, intent);
            remoteViews.setOnClickFillInIntent(R.id.price_last, intent);
            remoteViews.setOnClickFillInIntent(R.id.price_other, intent);
            remoteViews.setOnClickFillInIntent(R.id.price_rate, intent);
        }else{
            remoteViews = null;
        }
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the system show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, which is what hasStableIds reports.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void sendBroad() {
        myIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        context.sendBroadcast(myIntent);
    }
}
