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

/**
 * Builds the list rows for one widget from the static list held by AppWidgetCustomProvider, so
 * rows show whatever that provider last loaded.
 */
public class AppWidgetCustomFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private int[] textcolors;
    private int appWidgetId;
    private Intent myIntent;

    public AppWidgetCustomFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // Indexed by the color fields of PriceData: 0 red, 1 green, 2 grey. Any other index
        // throws.
        textcolors = new int[]{context.getResources().getColor(R.color.red_graph),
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
        // With no list loaded the count is 0, which makes the widget show its empty view.
        return AppWidgetCustomProvider.getList() != null ? AppWidgetCustomProvider.getList().size() : 0;
    }

    @Override
    public RemoteViews getViewAt(final int i) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.m124app_widget_custom_factory);
        // The list can be reloaded between getCount and this call. An index past its end yields
        // null instead of throwing.
        if (AppWidgetCustomProvider.getList() != null
                && AppWidgetCustomProvider.getList().size() > i) {
            PriceData priceData = AppWidgetCustomProvider.getList().get(i);
            mRemoteViews.setTextViewText(R.id.price_name, priceData.getPrice_name());
            mRemoteViews.setTextViewText(R.id.price_last, priceData.getPrice_last());
            mRemoteViews.setTextViewText(R.id.price_other, priceData.getPrice_updown());
            mRemoteViews.setTextViewText(R.id.price_rate, priceData.getPrice_updownrate() + "%");

            // The flag decides which color index paints both change fields.
            if (priceData.isUdp_flag()) {
                mRemoteViews.setTextColor(R.id.price_other, textcolors[priceData.getUpdownrate_textcolor()]);
                mRemoteViews.setTextColor(R.id.price_rate, textcolors[priceData.getUpdownrate_textcolor()]);
            } else {
                mRemoteViews.setTextColor(R.id.price_other, textcolors[priceData.getLast_textcolor()]);
                mRemoteViews.setTextColor(R.id.price_rate, textcolors[priceData.getLast_textcolor()]);
            }

            // Filled into the template set by the provider, which reads "position" back in
            // onReceive.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            intent.putExtras(bundle);
            mRemoteViews.setOnClickFillInIntent(R.id.price_name, intent);
            mRemoteViews.setOnClickFillInIntent(R.id.price_last, intent);
            mRemoteViews.setOnClickFillInIntent(R.id.price_other, intent);
            mRemoteViews.setOnClickFillInIntent(R.id.price_rate, intent);
        }else{
            mRemoteViews = null;
        }
        return mRemoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order holds.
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
