package prmt.fx678.fina.gold.jiaoyu.m121.data;

/** The limits of one product's alert ("0" is an unset limit). */
public class SingleAlert {
    public String up;
    public String down;
    public String rate;
}
