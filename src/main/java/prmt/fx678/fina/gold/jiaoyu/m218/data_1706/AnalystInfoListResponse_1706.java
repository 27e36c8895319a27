/*
 * Adds one integer, buy, to the common list response; each notice is a plain content item.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** An analyst's strategy notices (analyst service). */
public class AnalystInfoListResponse_1706 extends ListResponse_1706<AnalystInfoListResponse_1706.DataBean> {
    private int buy;

    public int getBuy() {
        return buy;
    }

    public static class DataBean extends ContentItem_1706 {
    }
}
