/*
 * One analyst record, whose fields have no setters and are filled by reflection-based JSON
 * parsing, so their names must match the response keys. Read data only once getCode() returns 0.
 * Every field is a String, including star and favour, so callers must parse any number themselves.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** One analyst (analyst service; code 0 is success). */
public class AnalystInfoResponse_1706 {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The same analyst fields as a list entry, minus anal_type, collect_strategy, click and page.
     */
    public static class DataBean {
        private String anal_id;
        private String name;
        private String typelist;
        private String intro;
        private String star;
        private String favour;

        public String getAnal_id() {
            return anal_id;
        }

        public String getName() {
            return name;
        }

        public String getTypelist() {
            return typelist;
        }

        public String getIntro() {
            return intro;
        }

        public String getStar() {
            return star;
        }

        public String getFavour() {
            return favour;
        }
    }
}
