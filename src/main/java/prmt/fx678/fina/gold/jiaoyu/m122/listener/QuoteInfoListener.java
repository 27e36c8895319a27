package prmt.fx678.fina.gold.jiaoyu.m122.listener;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;

/** The chart's host: the row of values under the crosshair, and chart taps. */
public interface QuoteInfoListener {
    boolean isVisible();

    void showHighOpenValue();

    void hideHighOpenValue();

    /** values: the base of the change, then volume and position where the chart has them. */
    void setHighOpenValue(KLineBean bean, float... values);

    /** kind 2 is the K-line chart; chartIndex 1 the master chart, 2 the deputy chart. */
    void onClickEventChart(int kind, int chartIndex);
}
