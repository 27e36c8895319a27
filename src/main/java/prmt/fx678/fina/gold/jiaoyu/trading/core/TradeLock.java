package prmt.fx678.fina.gold.jiaoyu.trading.core;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TUserOrderItem;

/** The trade account's open positions, as the trade server last reported them. */
public class TradeLock {

    private static final TradeLock instance = new TradeLock();
    private List<TUserOrderItem> userOrders = new ArrayList<>();

    public static TradeLock getInstance() {
        return instance;
    }

    /** A copy of the open positions. */
    public synchronized List<TUserOrderItem> getUserOrders() {
        return new ArrayList<>(userOrders);
    }

    public synchronized void setUserOrders(List<TUserOrderItem> orders) {
        userOrders = new ArrayList<>(orders);
    }
}
