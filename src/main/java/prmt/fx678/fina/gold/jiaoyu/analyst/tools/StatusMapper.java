package prmt.fx678.fina.gold.jiaoyu.analyst.tools;

public class StatusMapper {

    /** The select to send for a mark in the given state: "2" (cancel) for a set mark ("1"), else "1" (set). */
    public static String toggleStatus(String current) {
        return "1".equals(current) ? "2" : "1";
    }
}
