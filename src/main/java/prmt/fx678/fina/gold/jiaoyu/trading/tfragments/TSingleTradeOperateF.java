/*
 * Reuses the row list of TTradeOperateF but overrides load, so it shows one trader's orders, one
 * text row each, instead of the ranking. The symbol code is the trank_code argument that
 * onCreateView passes in, and the trader comes from the traderid argument.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tfragments;

import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;
import prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeApi;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TTradeOperateResponse;
import rx.Subscriber;

/** One trader's (traderid) orders on one symbol (trank_code, "0" for all). */
public class TSingleTradeOperateF extends TTradeOperateF {

    @Override
    protected void load(String code) {
        String time = time(getActivity());
        // Sends the signed-in account id along with the trader whose orders are wanted and a sign
        // computed from the same time value.
        RequestHelper.subscribe(ApiClient.getInstance().create(TradeApi.class).getTradeOrders("YOUR_APP_KEY",
                UserSession.getUserId(getActivity()), getArguments().getString("traderid"), code, time,
                AppUtil.getSign(time)), new Subscriber<TTradeOperateResponse>() {
            @Override
            public void onNext(TTradeOperateResponse response) {
                // The fragment may have been detached before the reply arrives, and addRow needs
                // the activity to create views.
                if (getActivity() == null || response.data == null) {
                    return;
                }
                for (TTradeOperateResponse.Order order : response.data) {
                    // Side "0" is buy and anything else sell: side "1", units 2 and price 1850.3
                    // end the row with "卖 2手 @1850.3".
                    addRow(FloatParser.formatQuoteTime(order.time) + "  " + order.name + "  " + order.code + "  "
                            + ("0".equals(order.side) ? "买" : "卖") + " " + order.units + "手 @" + order.price);
                }
            }

            @Override
            public void onCompleted() {
            }

            // Errors are ignored, so a failed request leaves the list empty.
            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
