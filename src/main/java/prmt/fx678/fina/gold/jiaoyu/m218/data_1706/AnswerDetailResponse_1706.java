/*
 * Fixes the list element type to a question-and-answer item, adding no fields.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** Answer details (analyst service). */
public class AnswerDetailResponse_1706 extends ListResponse_1706<AnswerDetailResponse_1706.DataBean> {
    public static class DataBean extends AnswerItem_1706 {
    }
}
