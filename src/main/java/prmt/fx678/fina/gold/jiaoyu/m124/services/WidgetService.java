/*
 * Each time the widget's list asks for rows, it builds a new AppWidgetCustomFactory from the
 * application context and that request's intent.
 */
package prmt.fx678.fina.gold.jiaoyu.m124.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import prmt.fx678.fina.gold.jiaoyu.m124.provider.AppWidgetCustomFactory;

/** Hands the widget's list its rows. */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppWidgetCustomFactory(getApplicationContext(), intent);
    }
}
