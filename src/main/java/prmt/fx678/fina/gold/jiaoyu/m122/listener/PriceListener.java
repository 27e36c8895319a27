package prmt.fx678.fina.gold.jiaoyu.m122.listener;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

/** A chart that takes live quotes (on any thread) and pages of chart data (on the main thread). */
public interface PriceListener {
    void onPriceReceived(PriceData data);

    void onDataReceived(String response);
}
