package prmt.fx678.fina.gold.jiaoyu.m218.callback;

import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystInfoResponse_1706;

public interface AnalystInfoCallback {
    void onSuccess(AnalystInfoResponse_1706.DataBean analyst);

    /** The failure, or null after a network error. */
    void onFailure(Throwable throwable);
}
