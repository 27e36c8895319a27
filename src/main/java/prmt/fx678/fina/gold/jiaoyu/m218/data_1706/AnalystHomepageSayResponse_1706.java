/*
 * Fixes the list element type for sayings to a plain content item with no extra fields.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** An analyst's sayings (analyst service). */
public class AnalystHomepageSayResponse_1706 extends ListResponse_1706<AnalystHomepageSayResponse_1706.DataBean> {
    public static class DataBean extends ContentItem_1706 {
    }
}
