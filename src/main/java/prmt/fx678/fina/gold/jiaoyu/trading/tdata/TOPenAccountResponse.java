package prmt.fx678.fina.gold.jiaoyu.trading.tdata;

/** The answer of the open-account request (real.php). */
public class TOPenAccountResponse {
    public int code;
    public String msg;
}
