/*
 * Adds one integer, refresh, to the common list response; each element is a question-and-answer
 * item.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** Answers of an analyst (analyst service). */
public class AnswerListResponse_1706 extends ListResponse_1706<AnswerListResponse_1706.DataBean> {
    private int refresh;

    public int getRefresh() {
        return refresh;
    }

    public static class DataBean extends AnswerItem_1706 {
    }
}
