package prmt.fx678.fina.gold.jiaoyu.m122.fragment;

/** The time-share chart of the last five days, one point every 15 minutes, broken at each day. */
public class DrawTime5F extends DrawTimeF {

    @Override
    protected int days() {
        return 5;
    }

    @Override
    protected int step() {
        return 900;
    }
}
