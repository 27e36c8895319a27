package prmt.fx678.fina.gold.jiaoyu.m218.callback;

/** The state or message after a change on the analyst service. */
public interface CollectCallback {
    void onResult(String result);
}
