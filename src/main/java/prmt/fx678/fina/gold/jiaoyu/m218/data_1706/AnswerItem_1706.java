package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** A question and its answer on the analyst service. */
public class AnswerItem_1706 {
    private String id;
    private String question;
    private String answer;
    private String time;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTime() {
        return time;
    }
}
