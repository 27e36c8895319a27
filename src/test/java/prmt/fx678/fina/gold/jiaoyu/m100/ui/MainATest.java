/*
 * Checks MainA's home screen: the price tab lists the default watchlist, tapping a row starts
 * PriceInfoDrawA with the extras it needs, each menu button starts its own activity, and no
 * defaults are added when the watchlist already holds an item. Robolectric gives each test a fresh
 * application, so the watchlist starts empty unless the test fills it.
 */
package prmt.fx678.fina.gold.jiaoyu.m100.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.ui.HTAskMainA;
import prmt.fx678.fina.gold.jiaoyu.m111.nav.MenuRouter;
import prmt.fx678.fina.gold.jiaoyu.m132.ui.NewsFlashLiveA;
import prmt.fx678.fina.gold.jiaoyu.m133.ui.NewsLiveAMarketA;
import prmt.fx678.fina.gold.jiaoyu.m134.ui.NewsExpertCommentA;
import prmt.fx678.fina.gold.jiaoyu.m137.ui.IndustryNewsA;
import prmt.fx678.fina.gold.jiaoyu.m225.ui.HuiLvA;
import prmt.fx678.fina.gold.jiaoyu.m227.ui.GoldShopA;
import prmt.fx678.fina.gold.jiaoyu.trading.tactivitys.TMainA;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m122.ui.PriceInfoDrawA;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.WatchlistSetup;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainATest {

    @Test
    public void priceTabListsTheDefaultWatchlistAndOpensTheTappedProduct() {
        MainA mainA = Robolectric.buildActivity(MainA.class).setup().get();
        assertEquals(View.VISIBLE, mainA.findViewById(R.id.home_panel).getVisibility());
        // Switching to the price tab shows the price list and hides the home panel.
        MainA.changeToTab2();
        RecyclerView list = mainA.findViewById(R.id.price_panel);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, mainA.findViewById(R.id.home_panel).getVisibility());
        // Exact measure specs and a layout are needed before getChildAt can return rows; 1280 px
        // is tall enough to bind row 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // 11 rows, the size of the default watchlist.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("纸白银人民币", ((TextView) list.getChildAt(0).findViewById(R.id.price_name)).getText());

        // Tapping row 3 must start PriceInfoDrawA with checkPosition 3, come4 "mainPriceListA",
        // all 11 products (the fourth being ZAUUSD) and exCode "PGOLD".
        list.getChildAt(3).performClick();
        Intent started = shadowOf(mainA).getNextStartedActivity();
        assertEquals("prmt.fx678.fina.gold.jiaoyu.m122.ui.PriceInfoDrawA", started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("checkPosition", -1));
        assertEquals("mainPriceListA", started.getStringExtra("come4"));
        ArrayList<PriceData> products = started.getParcelableArrayListExtra("priceInfoListData");
        assertEquals(11, products.size());
        assertEquals("ZAUUSD", products.get(3).getPrice_code());
        assertEquals("PGOLD", started.getStringExtra("exCode"));

        // no quote has come for the row yet: the detail screen still opens on it
        PriceInfoDrawA detail = Robolectric.buildActivity(PriceInfoDrawA.class, started).setup().get();
        assertEquals(products.get(3).getPrice_name(),
                ((TextView) detail.findViewById(R.id.includeTop).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void eachMenuButtonOpensItsPage() {
        MainA mainA = Robolectric.buildActivity(MainA.class).setup().get();
        // buttons[i] must start pages[i]; the trading page must also carry jump_skip "tBuySellA".
        int[] buttons = {R.id.btn_zhibo, R.id.btn_24h, R.id.btn_dayi, R.id.btn_comment, R.id.btn_dazong, R.id.btn_gold,
                R.id.btn_huilv, R.id.btn_trade};
        Class<?>[] pages = {NewsFlashLiveA.class, NewsLiveAMarketA.class, HTAskMainA.class, NewsExpertCommentA.class,
                IndustryNewsA.class, GoldShopA.class, HuiLvA.class, TMainA.class};
        for (int i = 0; i < buttons.length; i++) {
            mainA.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(mainA).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
            if (pages[i] == TMainA.class) {
                assertEquals("tBuySellA", started.getStringExtra("jump_skip"));
            }
        }
        // Routing to the price tab only switches tabs inside MainA and starts no activity.
        MenuRouter.openPage(mainA, R.id.tab_price);
        assertEquals(null, shadowOf(mainA).getNextStartedActivity());
    }

    @Test
    public void defaultsAreNotAddedToAWatchlistThatHasItems() {
        // One item is stored before MainA starts; after the looper runs, the count must still be
        // 1, so the defaults are added only to an empty list.
        WatchlistSetup.addWatchItem(RuntimeEnvironment.getApplication(), "WGJS", "现货黄金", "XAU", 0);
        Robolectric.buildActivity(MainA.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new HqPreferences(RuntimeEnvironment.getApplication(), "hq").getCount());
    }
}
