package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** A strategy, notice, saying or collected item of the analyst service. */
public class ContentItem_1706 {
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
