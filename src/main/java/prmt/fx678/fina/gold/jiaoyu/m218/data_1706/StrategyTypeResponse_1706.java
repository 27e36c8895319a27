/*
 * Carries the strategy types in data and the star filters in stars, both filled from the response
 * by field name. Either list stays null when its key is absent from the JSON, so readers check
 * code first. Each bean has a no-argument constructor for reflective parsing and a two-argument
 * one for building entries in code.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

import java.util.List;

/** Strategy (asset) types and analyst stars (analyst service; code 0 is success). */
public class StrategyTypeResponse_1706 {
    private int code;
    private List<StrategyBean> data;
    private List<StarsBean> stars;

    public int getCode() {
        return code;
    }

    public List<StrategyBean> getData() {
        return data;
    }

    public List<StarsBean> getStars() {
        return stars;
    }

    /**
     * A type's id becomes a tab's ANALYST_STRATEGY_TYPE argument and its name the tab title.
     */
    public static class StrategyBean {
        private String id;
        private String name;

        public StrategyBean() {
        }

        public StrategyBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Both star and name arrive as Strings.
     */
    public static class StarsBean {
        private String star;
        private String name;

        public StarsBean() {
        }

        public StarsBean(String star, String name) {
            this.star = star;
            this.name = name;
        }

        public String getStar() {
            return star;
        }

        public String getName() {
            return name;
        }
    }
}
