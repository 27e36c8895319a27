package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

import java.util.List;

/** Answer details (analyst service; code 0 is success). */
public class AnswerDetailResponse_1706 {
    private int code;
    private int more;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getMore() {
        return more;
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
