/*
 * Drives the home-screen widget provider under Robolectric against a local StandInServer, with two
 * quotes on the watchlist and two widgets placed. Each test sends intents straight to a new
 * provider's onReceive, as the widget buttons or the system would. The tests then read the views
 * the shadow AppWidgetManager holds or the activity the application was asked to start. Work off
 * the main thread is awaited by idling the main looper in a polling loop. The tearDown step joins
 * the refresh threads still running before it closes the server.
 */
package prmt.fx678.fina.gold.jiaoyu.m124.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.WatchlistSetup;
import prmt.fx678.fina.gold.jiaoyu.m124.provider.AppWidgetCustomFactory;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;
import standin.StandInServer;

/** The home-screen widget against the stand-in quote list, with two widgets placed. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetCustomProviderTest {

    /**
     * The manual-sync action; refresh() sends it as the widget's refresh button would.
     */
    private static final String SYNC = "prmt.fx678.fina.gold.jiaoyu.automaticWidgetSyncButtonClick";

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ShadowAppWidgetManager widgets;
    private int[] ids;

    @Before
    public void setUp() throws Exception {
        // Opened per test and closed in tearDown, so each setUp can open it again on the same
        // fixed ports.
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 200);
        // Positions 0 and 1 fix the list order the tests rely on: gold first, silver second, and
        // "WGJS|XAU,WGJS|XAG" as the selected string.
        WatchlistSetup.addWatchItem(context, "WGJS", "现货黄金", "XAU", 0);
        WatchlistSetup.addWatchItem(context, "WGJS", "现货白银", "XAG", 1);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Both widgets share one layout; ids[0] is the one row() asks the list factory about.
        ids = widgets.createWidgets(AppWidgetCustomProvider.class, R.layout.m124app_widget_custom_provide, 2);
    }

    @After
    public void tearDown() throws InterruptedException {
        // a refresh still fetching belongs to this test, not the next
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("widget-update".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        server.close();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of running queued main-looper work and sleeping 50 ms, about 10 s;
        // the assert after the loop fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Builds the row factory the way the widget's list would, keyed by the first widget's id,
        // and inflates the row's RemoteViews into a throwaway parent so its texts can be read.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
        return new AppWidgetCustomFactory(context, intent).getViewAt(position).apply(context, new FrameLayout(context));
    }

    private void refresh() {
        new AppWidgetCustomProvider().onReceive(context, new Intent(context, AppWidgetCustomProvider.class).setAction(SYNC));
    }

    @Test
    public void refreshDrawsBothWidgetsWithFreshQuotesAndRowsOpenTheDetail() throws Exception {
        refresh();
        // Done only when the quote list has both items and both widgets show a non-empty update
        // time.
        waitFor(() -> AppWidgetCustomProvider.getList().size() == 2
                && text(widgets.getViewFor(ids[0]), R.id.widget_update_time).length() > 0
                && text(widgets.getViewFor(ids[1]), R.id.widget_update_time).length() > 0);
        for (int id : ids) {
            assertEquals("手动刷新", text(widgets.getViewFor(id), R.id.tv_refresh));
        }
        PriceData gold = AppWidgetCustomProvider.getList().get(0);
        View first = row(0);
        assertEquals("现货黄金", text(first, R.id.price_name));
        assertEquals(gold.getPrice_last(), text(first, R.id.price_last));
        float change = Float.parseFloat(gold.getPrice_updown());
        // Sign of the change picks the colour: "1.5" gives red_graph, "-0.3" gives green_graph and
        // "0" gives grey_graph.
        int expected = context.getColor(change > 0 ? R.color.red_graph : change < 0 ? R.color.green_graph : R.color.grey_graph);
        assertEquals(expected, ((TextView) first.findViewById(R.id.price_rate)).getCurrentTextColor());

        // The wait below ends only when the first row's quote time changes, so the two fetches are
        // spaced more than a second apart.
        Thread.sleep(1200);
        refresh();
        waitFor(() -> !AppWidgetCustomProvider.getList().get(0).getPrice_quotetime().equals(gold.getPrice_quotetime()));
        assertEquals(AppWidgetCustomProvider.getList().get(0).getPrice_last(), text(row(0), R.id.price_last));

        // Tapping row 1 must open the detail screen on position 1, with the whole list and the
        // selected codes joined as "excode|code" with commas.
        new AppWidgetCustomProvider().onReceive(context, new Intent(context, AppWidgetCustomProvider.class)
                .setAction(AppWidgetCustomProvider.TO_HQ_DETAIL).putExtra("position", 1));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("prmt.fx678.fina.gold.jiaoyu.m122.ui.PriceInfoDrawA", detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("checkPosition", -1));
        ArrayList<PriceData> list = detail.getParcelableArrayListExtra("priceInfoListData");
        assertEquals("XAG", list.get(1).getPrice_code());
        assertEquals("WGJS|XAU,WGJS|XAG", detail.getStringExtra("selected"));
    }

    @Test
    public void headerTapOpensTheApp() {
        // The start comes from a non-activity context, which is why the test checks that
        // FLAG_ACTIVITY_NEW_TASK is set.
        new AppWidgetCustomProvider().onReceive(context, new Intent(context, AppWidgetCustomProvider.class)
                .setAction("prmt.fx678.fina.gold.jiaoyu.m121.widget.open_app"));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("prmt.fx678.fina.gold.jiaoyu.m100.ui.MainA", main.getComponent().getClassName());
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aRemovedWidgetIsForgottenAndTheOtherStillRefreshes() {
        // The deleted broadcast for the first widget should drop only that id from the stored
        // list.
        new AppWidgetCustomProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        // From here the shadow inflates a fresh view on each update, so a different view object
        // for ids[1] proves the refresh redrew the remaining widget.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        String stored = NightModeUtil.getWidgetIds(context);
        // Ids are matched with a comma on each side, so an id of 5 is not found inside 15.
        assertTrue(!stored.contains("," + ids[0] + ",") && stored.contains("," + ids[1] + ","));
        View kept = widgets.getViewFor(ids[1]);
        refresh();
        assertNotSame(kept, widgets.getViewFor(ids[1]));
    }
}
