/*
 * Callback interface that reports a changed order along with an integer position and an integer
 * type.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.e;

import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TUserOrderItem;

public interface OrderUpdateListener {
    void onOrderUpdate(TUserOrderItem tUserOrderItem, int position, int type);
}
