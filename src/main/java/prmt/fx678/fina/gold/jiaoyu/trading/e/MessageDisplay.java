/*
 * Contract for showing one or more message strings to the user.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.e;

public interface MessageDisplay {
    void showMsg(String... msg);
}
