package prmt.fx678.fina.gold.jiaoyu.m218.data_1706;

import java.util.List;

/** A list answer of the analyst service (code 0 is success), with the page size or count in more. */
public class ListResponse_1706<T> {
    private int code;
    private List<T> data;
    private int more;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }

    public int getMore() {
        return more;
    }
}
