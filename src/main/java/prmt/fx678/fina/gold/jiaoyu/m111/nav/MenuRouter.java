/*
 * Turns a tapped menu button into a screen launch: each known view id maps to one activity class
 * and a key string, both passed to ActivityNavigator. Two cases do extra work first, as the answer
 * screen may run an AnalystSync and the trade screen resets DetailPageState and sends a Bundle.
 */
package prmt.fx678.fina.gold.jiaoyu.m111.nav;

import android.content.Context;
import android.os.Bundle;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m110.tools.DetailPageState;
import prmt.fx678.fina.gold.jiaoyu.m132.ui.NewsFlashLiveA;
import prmt.fx678.fina.gold.jiaoyu.m133.ui.NewsLiveAMarketA;
import prmt.fx678.fina.gold.jiaoyu.m134.ui.NewsExpertCommentA;
import prmt.fx678.fina.gold.jiaoyu.m137.ui.IndustryNewsA;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.AnalystSync;
import prmt.fx678.fina.gold.jiaoyu.analyst.ui.HTAskMainA;
import prmt.fx678.fina.gold.jiaoyu.m225.ui.HuiLvA;
import prmt.fx678.fina.gold.jiaoyu.m227.ui.GoldShopA;
import prmt.fx678.fina.gold.jiaoyu.trading.tactivitys.TMainA;

public class MenuRouter {

    /**
     * Each case returns right after its launch call, so one click starts at most one screen.
     */
    public static void openPage(Context context, int resId) {
        switch (resId) {
            case R.id.btn_zhibo:
                ActivityNavigator.openActivity(context, "LIVE", NewsFlashLiveA.class);
                return;
            case R.id.btn_24h:
                ActivityNavigator.openActivity(context, "STOCK", NewsLiveAMarketA.class);
                return;
            case R.id.btn_dayi:
                // The sync runs only for users who are not logged in; the answer screen is opened
                // in both cases, after sync() returns.
                if (!UserSession.isLoggedIn(context)) {
                    new AnalystSync(context).sync();
                }
                ActivityNavigator.openActivity(context, "ANSWER", HTAskMainA.class);
                return;
            case R.id.btn_comment:
                ActivityNavigator.openActivity(context, "PINGLUN", NewsExpertCommentA.class);
                return;
            case R.id.btn_dazong:
                ActivityNavigator.openActivity(context, "OTCBETA", IndustryNewsA.class);
                return;
            case R.id.btn_gold:
                ActivityNavigator.openActivity(context, "GOLD_PRICE", GoldShopA.class);
                return;
            case R.id.btn_huilv:
                ActivityNavigator.openActivity(context, "FOREX_RATE", HuiLvA.class);
                return;
            case R.id.btn_trade:
                // The reset comes before the Bundle is built and the trade screen is launched.
                DetailPageState.reset(context);
                Bundle bundle = new Bundle();
                // The jump_skip extra carries the value tBuySellA to TMainA along with the TRADE
                // key.
                bundle.putString("jump_skip", "tBuySellA");
                ActivityNavigator.openWithExtras(context, "TRADE", bundle, TMainA.class);
                return;
            // Any id without a case returns without opening a screen.
            default:
                return;
        }
    }
}
