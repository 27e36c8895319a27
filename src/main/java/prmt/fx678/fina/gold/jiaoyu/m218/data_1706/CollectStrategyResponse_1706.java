package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

import java.util.List;

/** A user's collected strategies or questions (analyst service; code 0 is success). */
public class CollectStrategyResponse_1706 {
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
        private String title;
        private String content;
        private String time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
