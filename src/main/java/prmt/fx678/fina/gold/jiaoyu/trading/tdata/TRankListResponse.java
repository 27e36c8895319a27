package prmt.fx678.fina.gold.jiaoyu.trading.tdata;

import java.util.List;

/** The traders ranked by profit for a symbol (rank2.php). */
public class TRankListResponse {
    public int code;
    public List<Trader> data;

    public static class Trader {
        public String traderid;
        public String name;
        public String profit;
    }
}
