/*
 * Reports a change's result text, or the error that stopped it.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.callback;

public interface UpdateCallback {
    void onResult(String result);

    void onFailure(Throwable throwable);
}
