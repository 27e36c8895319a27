package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** Strategies of an asset type and star (analyst service). */
public class StrategyListResponse_1706 extends ListResponse_1706<StrategyListResponse_1706.DataBean> {
    public static class DataBean extends ContentItem_1706 {
    }
}
