/*
 * Holds a result code and a list of orders, with every field kept as text; TSingleTradeOperateF
 * reads side "0" as buy and formats time for display.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tdata;

import java.util.List;

/** Traders' orders (orders2.php, traderorders.php). */
public class TTradeOperateResponse {
    public int code;
    public List<Order> data;

    public static class Order {
        public String id;
        public String traderid;
        public String name;
        public String code;
        public String side;
        public String units;
        public String price;
        public String time;
    }
}
