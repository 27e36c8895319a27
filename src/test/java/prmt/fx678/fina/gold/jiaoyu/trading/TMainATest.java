/*
 * Exercises the trade screens against a local StandInServer under Robolectric, with a signed-in
 * user. open() starts TMainA on the buy/sell jump, waits for the four-row quote list, lays it out
 * and taps its first row, then waits for the order form. The tests click buttons and tabs, then
 * poll on-screen texts or toasts through the shared LooperWait.waitFor. They cover orders,
 * closing, stop changes, limits, ranks and sign-out, the config-driven symbol list and quote
 * pushes, and a refused token and an unreachable server. tearDown shuts the UDP manager before
 * closing the server.
 */
package prmt.fx678.fina.gold.jiaoyu.trading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prmt.fx678.fina.gold.jiaoyu.LooperWait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;
import prmt.fx678.fina.gold.jiaoyu.trading.tactivitys.TMainA;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.PriceListFragment;
import standin.StandInServer;

/** The trade screens against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class TMainATest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test on the fixed ports; tearDown closes it so the next test can open
        // it again.
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 300);
        // Each test starts signed in; the token test then overwrites the stored token.
        UserSession.signIn(context, "trader");
    }

    @After
    public void tearDown() {
        // The UDP work is torn down before the server closes, so nothing from this test keeps
        // receiving into the next.
        UDPThreadManage.getInstance().destroyUDP();
        server.close();
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Set only by open(); root() and every helper that reads the screen need open() to have run
     * first.
     */
    private TMainA screen;

    private View root() {
        return screen.getWindow().getDecorView();
    }

    private void open() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments and list
        // exist on return.
        screen = Robolectric.buildActivity(TMainA.class,
                new Intent(context, TMainA.class).putExtra("jump_skip", "tBuySellA")).setup().get();
        RecyclerView quotes = screen.findViewById(R.id.priceListView);
        // Four rows match the four trade codes the config test expects: XAU, XAG, GLNC and SLNC.
        waitFor(() -> quotes.getAdapter() != null && quotes.getAdapter().getItemCount() == 4);
        // Without a measure and a layout the RecyclerView binds no children, and
        // findViewHolderForAdapterPosition(0) would give null.
        quotes.measure(0, 0);
        quotes.layout(0, 0, 720, 800);
        quotes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The form is ready once the buy button exists and its buy price has text.
        waitFor(() -> screen.findViewById(R.id.submit_buy) != null && text(root(), R.id.price_tv_buy).length() > 0);
    }

    /**
     * The message is cleared after a match, so a later wait for the same word, such as the second
     * "成功", cannot pass on the old text.
     */
    private void expectMessage(String part) throws InterruptedException {
        waitFor(() -> text(root(), R.id.t_message).contains(part));
        ((TextView) screen.findViewById(R.id.t_message)).setText("");
    }

    private void expectToast(String toast) throws InterruptedException {
        // reset() clears the latest toast, so the next expectToast needs a new one.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private LinearLayout positions() throws InterruptedException {
        // Switching to the positions tab returns the same container each time, so the rows
        // reference taken once stays valid after later calls.
        screen.findViewById(R.id.t_tab_positions).performClick();
        return screen.findViewById(R.id.t_positions);
    }

    private void positionButton(int row, int button) {
        ((LinearLayout) ((LinearLayout) screen.findViewById(R.id.t_positions)).getChildAt(row)).getChildAt(1 + button).performClick();
    }

    @Test
    public void ordersOpenCloseLimitAndModify() throws Exception {
        open();
        screen.findViewById(R.id.submit_buy).performClick();
        expectMessage("成功");
        LinearLayout rows = positions();
        // The buy just placed must appear as the only open position.
        waitFor(() -> rows.getChildCount() == 1);

        positionButton(0, 0);
        waitFor(() -> screen.findViewById(R.id.submit) != null && text(root(), R.id.price_tv_sell).length() > 0);
        screen.findViewById(R.id.submit).performClick();
        expectMessage("平仓");
        waitFor(() -> rows.getChildCount() == 0);

        screen.findViewById(R.id.t_tab_quotes).performClick();
        screen.findViewById(R.id.submit_sell).performClick();
        expectMessage("成功");
        positions();
        waitFor(() -> rows.getChildCount() == 1);
        positionButton(0, 1);
        waitFor(() -> screen.findViewById(R.id.sl_et) != null && text(root(), R.id.price_sl_tv).length() > 0);
        // Non-digit characters are stripped, so a label of "≤1950.40" reads as 1950.40 and the
        // stop field gets "1980".
        float reference = Float.parseFloat(text(root(), R.id.price_sl_tv).replaceAll("[^0-9.]", ""));
        ((EditText) screen.findViewById(R.id.sl_et)).setText(String.valueOf(Math.round(reference + 30)));
        screen.findViewById(R.id.submit).performClick();
        expectMessage("修改");

        screen.findViewById(R.id.t_tab_quotes).performClick();
        screen.findViewById(R.id.t_kind_limit).performClick();
        waitFor(() -> screen.findViewById(R.id.buysell_rg) != null && text(root(), R.id.price_tv_sell).length() > 0);
        // Waits until the limit form has filled in a positive price before replacing it.
        waitFor(() -> TradeUtil.toDouble(text(root(), R.id.price_tv)) > 0);
        float sell = Float.parseFloat(text(root(), R.id.price_tv_sell).replaceAll("[^0-9.]", ""));
        ((EditText) screen.findViewById(R.id.price_tv)).setText(String.valueOf(Math.round(sell - 50)));
        screen.findViewById(R.id.submit).performClick();
        expectMessage("成功");

        screen.findViewById(R.id.t_tab_ranks).performClick();
        // The ranks list shows each trader as "交易员" followed by the user id.
        String trader = "交易员" + UserSession.getUserId(context);
        waitFor(() -> findText(root(), trader) != null);
        findText(root(), trader).performClick();
        // Tapping the trader must show the 0.01-lot sell placed earlier in the test.
        waitFor(() -> findText(root(), "卖 0.01手") != null);
        screen.findViewById(R.id.t_tab_quotes).performClick();
        // Leaving and reopening the ranks tab must list this trader first.
        screen.findViewById(R.id.t_tab_ranks).performClick();
        waitFor(() -> findText(root(), "1. " + trader) != null);

        // After sign-out the positions list must empty out.
        UserSession.signOut(context);
        positions();
        waitFor(() -> rows.getChildCount() == 0);
        // Every broadcast sent during the test must be addressed to the app's own package.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals(context.getPackageName(), sent.getPackage());
        }
    }

    /** The first TextView whose text holds this part. */
    private static TextView findText(View view, String part) {
        // Depth-first in child order, so the first match is the outermost and earliest one;
        // isShown() also needs every ancestor visible, so text on hidden tabs is skipped; null
        // when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theConfigFillsTheSymbolsAndPushesMoveTheQuoteList() throws Exception {
        open();
        // The config served for this user sets both the order of the codes and the exchange each
        // code belongs to.
        assertEquals(Arrays.asList("XAU", "XAG", "GLNC", "SLNC"), TradeConfigManager.getInstance().getTradeCodes(context));
        assertEquals("WGJS", TradeConfigManager.getInstance().getExchangeName(context, "XAU"));
        RecyclerView quotes = screen.findViewById(R.id.priceListView);
        // Keeps the first row's sell price, then lays the list out on each poll so its rows
        // rebind, until a push has changed that price.
        String first = text(quotes.findViewHolderForAdapterPosition(0).itemView, R.id.t_price_sell);
        waitFor(() -> {
            quotes.layout(0, 0, 720, 800);
            return !first.equals(text(quotes.findViewHolderForAdapterPosition(0).itemView, R.id.t_price_sell));
        });

        PriceData row = PriceDataStore.getInstance().getPriceList().get(0);
        // A push for the first row with a quote time but an empty last price; no assertion
        // follows, so the test only needs updatePrice to accept it without throwing.
        PriceData noLast = new PriceData();
        noLast.setPrice_code(row.getPrice_code());
        noLast.setPrice_excode(row.getPrice_excode());
        noLast.setPrice_quotetime("1");
        noLast.setPrice_last("");
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PriceListFragment) {
                ((PriceListFragment) fragment).updatePrice(noLast);
            }
        }

        // a key missing from trade_code is skipped, and a key inside a default key is no default
        TradeConfigManager.getInstance().saveTradeConfig(context, "{\"version\":\"2\",\"wh\":{\"name\":\"WH\","
                + "\"trade_default\":[\"XAU\",\"XAG\"],\"trade_all\":[\"GONE\",\"XA\",\"XAU\",\"XAG\"],\"trade_code\":{"
                + symbol("XAU") + "," + symbol("XA") + "," + symbol("XAG") + "}}}");
        // Defaults come first: XAU, XAG. Then trade_all is walked in order: GONE has no trade_code
        // entry and is dropped, XA is kept, and XAU and XAG are not repeated.
        assertEquals(Arrays.asList("XAU", "XAG", "XA"), TradeConfigManager.getInstance().getTradeCodes(context));
    }

    private static String symbol(String key) {
        // Builds one trade_code entry, for example
        // "XA":{"excode":"WGJS","code":"XA","name":"XA",…}, with the same limits and spread for
        // every key.
        return "\"" + key + "\":{\"excode\":\"WGJS\",\"code\":\"" + key + "\",\"name\":\"" + key
                + "\",\"decimal\":\"2\",\"min\":\"0.01\",\"max\":\"10\",\"buyspread\":\"0.5\"}";
    }

    @Test
    public void aWrongTokenIsRefusedAndAnUnreachableServerIsShown() throws Exception {
        // Overwrites the token written by signIn with commit(), which writes at once, so the first
        // order already carries the stale token.
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        open();
        screen.findViewById(R.id.submit_buy).performClick();
        expectToast("账户token错误");
        // With the server gone, the next order must fail with the app's own network error text.
        server.close();
        screen.findViewById(R.id.submit_buy).performClick();
        expectToast(context.getString(R.string.network_error));
    }

}
