/*
 * A callback with one method, onDone, that takes no arguments and returns nothing.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.callback;

public interface DoneCallback {
    void onDone();
}
