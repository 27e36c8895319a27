/*
 * Receives one load's strategy (asset) types together with the star filters that came with them.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.callback;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.StrategyTypeResponse_1706;

public interface StrategyTypeCallback {
    void onLoaded(List<StrategyTypeResponse_1706.StrategyBean> types, List<StrategyTypeResponse_1706.StarsBean> stars);
}
