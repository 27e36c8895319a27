package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** An analyst's upvote as this device last saw it: status "1" upvoted or "0", and the count. */
public class LocalUpvote {
    private String id;
    private String status;
    private String num;

    public LocalUpvote() {
    }

    public LocalUpvote(String id, String status, String num) {
        this.id = id;
        this.status = status;
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
