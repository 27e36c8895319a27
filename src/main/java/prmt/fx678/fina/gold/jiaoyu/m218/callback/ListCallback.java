package prmt.fx678.fina.gold.jiaoyu.m218.callback;

import java.util.List;

/** A list from the analyst service, with two counts whose meaning each call gives. */
public interface ListCallback<T> {
    void onSuccess(List<T> list, int position, int total);

    void onFailure(Throwable throwable);
}
