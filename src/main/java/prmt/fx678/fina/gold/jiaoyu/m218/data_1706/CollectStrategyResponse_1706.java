package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** A user's collected strategies or questions (analyst service). */
public class CollectStrategyResponse_1706 extends ListResponse_1706<CollectStrategyResponse_1706.DataBean> {
    public static class DataBean extends ContentItem_1706 {
    }
}
