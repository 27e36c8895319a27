package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

import java.util.List;

/** Recommended answers (analyst service; code 0 is success). */
public class AnswerRecomendResponse_1706 {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
}
