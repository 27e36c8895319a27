package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** Posted on the EventBus when upvotes changed on another page (page "2"). */
public class MessageEvent {
    private String page;

    public MessageEvent() {
    }

    public MessageEvent(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
