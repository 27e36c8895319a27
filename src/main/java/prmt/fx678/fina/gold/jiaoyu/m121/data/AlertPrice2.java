package prmt.fx678.fina.gold.jiaoyu.m121.data;

/** One of the user's alerts as the alert service lists it ("0" is an unset limit). */
public class AlertPrice2 {
    public String excode;
    public String code;
    public String excode_name;
    public String code_name;
    public String up;
    public String down;
    public String rate;
}
