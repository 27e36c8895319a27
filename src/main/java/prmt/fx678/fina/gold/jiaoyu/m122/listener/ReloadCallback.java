/*
 * Lets a caller be told, with no arguments, when to reload.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.listener;

public interface ReloadCallback {
    void onReload();
}
