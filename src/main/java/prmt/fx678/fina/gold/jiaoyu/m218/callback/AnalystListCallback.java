package prmt.fx678.fina.gold.jiaoyu.m218.callback;

import java.util.List;

public interface AnalystListCallback<T> {
    void onSuccess(List<T> list, int more, int buy);

    /** The failure, or null after a network error. */
    void onFailure(Throwable throwable);
}
