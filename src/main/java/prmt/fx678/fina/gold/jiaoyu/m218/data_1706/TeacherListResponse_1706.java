/*
 * One page of analyst entries whose flags are strings. collect_strategy and click hold "1" when
 * set, which is all AnalystStrategyAdapter checks, and favour holds the upvote count as text.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** A page of the analyst list (analyst service); more is the page size. */
public class TeacherListResponse_1706 extends ListResponse_1706<TeacherListResponse_1706.DataBean> {

    public static class DataBean {
        private String anal_id;
        private String name;
        private String typelist;
        private String intro;
        private String star;
        private String anal_type;
        private String collect_strategy;
        private String click;
        private String favour;
        /**
         * Read-only, as received.
         */
        private String page;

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

        public String getAnal_type() {
            return anal_type;
        }

        public String getCollect_strategy() {
            return collect_strategy;
        }

        /**
         * Only collect_strategy, click and favour have setters, so they are the only fields code
         * can change after parsing. The adapter reads all three again when a row is rebound.
         */
        public void setCollect_strategy(String collect_strategy) {
            this.collect_strategy = collect_strategy;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getFavour() {
            return favour;
        }

        public void setFavour(String favour) {
            this.favour = favour;
        }

        public String getPage() {
            return page;
        }
    }
}
