package prmt.fx678.fina.gold.jiaoyu.m122.bean;

/** One bar: its time (epoch seconds), open, high, low, close and volume. */
public class KLineBean {
    public long dateUnix;
    public float open;
    public float high;
    public float low;
    public float close;
    public float vol;
}
