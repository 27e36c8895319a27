package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

/** The answer to a change (analyst service; code 0 is success). */
public class UpdateCollectResponse_1706 {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
