/*
 * Checks WatchlistSetup's one-time market config load, its default watchlist and its 50-item cap,
 * and PriceFlagHelper's fallback flag, using the fresh preferences Robolectric gives each test.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;

@RunWith(RobolectricTestRunner.class)
public class WatchlistSetupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void marketConfigIsStoredOnceForItsVersion() {
        // Loading stores market_version "2" in the "htsetting" preferences, and
        // ExchangeNameResolver returns an unknown code unchanged.
        WatchlistSetup.loadMarketConfig(context);
        SharedPreferences prefs = context.getSharedPreferences("htsetting", 0);
        assertEquals("2", prefs.getString("market_version", ""));
        assertEquals("上海黄金交易所", ExchangeNameResolver.resolve(context, "SGE"));
        assertEquals("UNKNOWN", ExchangeNameResolver.resolve(context, "UNKNOWN"));

        // After home_name_0 is overwritten, a second load with the same version leaves it alone,
        // so SGE resolves to "changed"; this also shows that the SGE name is read from
        // home_name_0.
        prefs.edit().putString("home_name_0", "changed").commit();
        WatchlistSetup.loadMarketConfig(context);
        assertEquals("changed", ExchangeNameResolver.resolve(context, "SGE"));
    }

    @Test
    public void defaultsGoToAnEmptyListAndTheFiftyFirstItemIsRefused() {
        assertFalse(WatchlistSetup.hasWatchlist(context));
        WatchlistSetup.addDefaultWatchlist(context);
        assertTrue(WatchlistSetup.hasWatchlist(context));
        HqPreferences hq = new HqPreferences(context, "hq");
        assertEquals(11, hq.getCount());
        // Codes are stored as "EXCHANGE|CODE" joined by commas, with the defaults in a fixed
        // order.
        assertTrue(hq.getStoredCodes().startsWith("PGOLD|ZAGCNY,PGOLD|ZAGUSD,"));
        assertTrue(hq.getStoredCodes().endsWith(",WGJS|XAG,WGJS|XAU"));

        // Adds 39 more items, i from 11 to 49, to reach 50 on top of the 11 defaults.
        for (int i = 11; i < 50; i++) {
            WatchlistSetup.addWatchItem(context, "WH", "item" + i, "C" + i, i);
        }
        assertEquals(50, new HqPreferences(context, "hq").getCount());
        // The 51st item is refused. Idling runs the posted toast, so its text can be read while
        // the count stays 50.
        WatchlistSetup.addWatchItem(context, "WH", "item50", "C50", 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, new HqPreferences(context, "hq").getCount());
        assertEquals("最多50条自选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodesGetTheDefaultFlag() {
        // USDCNH shares the usdcny flag, and a code with no flag of its own, such as XAU, gets the
        // default.
        assertEquals(R.drawable.price_flag_eurusd, PriceFlagHelper.getFlagResource("EURUSD"));
        assertEquals(R.drawable.price_flag_usdcny, PriceFlagHelper.getFlagResource("USDCNH"));
        assertEquals(R.drawable.price_flag_defult, PriceFlagHelper.getFlagResource("XAU"));
    }
}
