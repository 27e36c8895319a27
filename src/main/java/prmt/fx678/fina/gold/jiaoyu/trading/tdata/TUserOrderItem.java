package prmt.fx678.fina.gold.jiaoyu.trading.tdata;

/** An open position of the trade account: ticket id, trade code, side ("0" buy, "1" sell), lots, open price, stop-loss, take-profit and floating profit or loss. */
public class TUserOrderItem {
    private String id;
    private String key;
    private String side;
    private String units;
    private String price;
    private String stopLoss;
    private String targetProfit;
    private String floatProfitLoss;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSide() {
        return side;
    }

    public String getUnits() {
        return units;
    }

    public String getPrice() {
        return price;
    }

    public String getStopLoss() {
        return stopLoss;
    }

    public String getTargetProfit() {
        return targetProfit;
    }

    public String getFloatProfitLoss() {
        return floatProfitLoss;
    }
}
