/*
 * Opens PriceInfoDrawA the way the price tab does: it fetches the XAU and XAG quotes from
 * StandInServer's /quotes over HTTP and wraps them with ActivityNavigator.buildDetailBundle. The
 * tests then switch products, periods and tick rows, and check live time updates, the watchlist
 * toggle and landscape mode. They also check paging to older day bars, a last candle that follows
 * live quotes, and the alert icon tracking the service's alert. waitFor comes from LooperWait, and
 * tearDown shuts the push before the server closes.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.ui;

import static org.junit.Assert.assertEquals;
import static prmt.fx678.fina.gold.jiaoyu.LooperWait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.HttpUtils;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawTimeF;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import standin.StandInServer;

/** The price detail screen, opened with two products as the price tab opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class PriceInfoDrawATest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 300);
    }

    @After
    public void tearDown() {
        // Shuts down the push the screen started before the server closes, so no push socket is
        // left for the next test.
        UDPThreadManage.getInstance().destroyUDP();
        server.close();
    }


    /**
     * Kept in a field so the alert test can pause and resume the same activity.
     */
    private ActivityController<PriceInfoDrawA> controller;

    private Intent intent() throws Exception {
        // Codes use the "EXCHANGE|CODE" form joined by commas and are URL-encoded for the query.
        // The parsed products then go into the bundle at position 0, which is XAU.
        String codes = "WGJS|XAU,WGJS|XAG";
        ArrayList<PriceData> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                HttpUtils.fetch("http://127.0.0.1:" + StandInServer.HTTP_PORT + "/quotes?codes=" + java.net.URLEncoder.encode(codes, "UTF-8")), PriceData[].class)));
        Intent intent = new Intent(context, PriceInfoDrawA.class).putExtras(ActivityNavigator.buildDetailBundle(
                "hq", "mainPriceListA", "custom", codes, "WGJS", "现货贵金属", 0, list));
        return intent;
    }

    private PriceInfoDrawA open() throws Exception {
        controller = Robolectric.buildActivity(PriceInfoDrawA.class, intent()).setup();
        return controller.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductsPeriodsLiveQuotesWatchlistAndLandscape() throws Exception {
        PriceInfoDrawA screen = open();
        View top = screen.findViewById(R.id.includeTop);
        assertEquals("现货黄金", text(top, R.id.title));
        // The screen opens on DrawTimeF, and the time chart must receive data.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DrawTimeF
                && ((CombinedChart) screen.findViewById(R.id.time_chart)).getXValCount() > 0);

        // Waits for the first load's progress bar to hide before switching to the next product,
        // XAG.
        waitFor(() -> screen.findViewById(R.id.pb).getVisibility() == View.GONE);
        top.findViewById(R.id.price_next).performClick();
        waitFor(() -> "现货白银".equals(text(top, R.id.title)));

        String[] periods = {"btn_tline5", "btn_kline_day", "btn_kline_week", "btn_kline_month"};
        int[] ids = {R.id.btn_tline5, R.id.btn_kline_day, R.id.btn_kline_week, R.id.btn_kline_month};
        // The first button shows the time chart and the other three show the K-line master chart;
        // each must be found and hold data.
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            int chart = i == 0 ? R.id.time_chart : R.id.kline_chart_master;
            waitFor(() -> screen.findViewById(chart) != null && ((CombinedChart) screen.findViewById(chart)).getXValCount() > 0);
        }

        // The tick view must build at least 30 rows.
        screen.findViewById(R.id.btn_fenbi).performClick();
        waitFor(() -> screen.findViewById(R.id.fenbi_rows) != null
                && ((android.view.ViewGroup) screen.findViewById(R.id.fenbi_rows)).getChildCount() >= 30);

        // A change in the timenow text shows that live quotes are reaching the screen.
        String before = text(top, R.id.timenow);
        waitFor(() -> !text(top, R.id.timenow).equals(before));

        TextView add = screen.findViewById(R.id.tv_add);
        // Compares against the starting state, so the check holds whether or not XAG was already
        // listed: the first click flips it and the second flips it back.
        boolean listed = new HqPreferences(context, "hq").contains("XAG");
        screen.findViewById(R.id.addbtn).performClick();
        assertEquals(!listed, new HqPreferences(context, "hq").contains("XAG"));
        screen.findViewById(R.id.addbtn).performClick();
        assertEquals(listed, new HqPreferences(context, "hq").contains("XAG"));

        // Landscape shows the landscape header and hides the bottom bar; back returns to portrait
        // and shows both again.
        screen.findViewById(R.id.change2land).performClick();
        waitFor(() -> screen.findViewById(R.id.includeTopLand).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.includeBottom).getVisibility());
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.includeTop).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.includeBottom).getVisibility());
    }

    /**
     * Sends a down event, ten moves 10 ms apart and an up event at y 100. Dragging from 50 to
     * 2000, for example, moves 195 px a step.
     */
    private static void drag(View chart, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 10; step++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, 100, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * The close of the last entry in the first candle set, which is the bar live quotes update.
     */
    private static float lastClose(CombinedChart chart) {
        CandleDataSet set = (CandleDataSet) chart.getCandleData().getDataSetByIndex(0);
        return set.getValues().get(set.getEntryCount() - 1).getClose();
    }

    @Test
    public void dayKLineShowsBarsLoadsAnOlderPageAndFollowsLiveQuotes() throws Exception {
        PriceInfoDrawA screen = open();
        screen.findViewById(R.id.btn_kline_day).performClick();
        // The first load holds KLINE_PAGE bars. Dragging right toward older bars must grow the
        // chart to 120 by adding an older page.
        waitFor(() -> screen.findViewById(R.id.kline_chart_master) != null
                && ((CombinedChart) screen.findViewById(R.id.kline_chart_master)).getXValCount() == StandInServer.KLINE_PAGE);
        CombinedChart master = screen.findViewById(R.id.kline_chart_master);
        waitFor(() -> screen.findViewById(R.id.load_view).getVisibility() == View.GONE);

        drag(master, 50, 2000);
        waitFor(() -> master.getXValCount() == 120);

        View top = screen.findViewById(R.id.includeTop);
        // The last candle's close must match the top bar's nowvalue within 0.001 while 120 entries
        // remain; the test then waits for that close to change, so live quotes keep moving the
        // last bar.
        waitFor(() -> Math.abs(lastClose(master) - Float.parseFloat(text(top, R.id.nowvalue))) < 0.001f
                && master.getCandleData().getDataSetByIndex(0).getEntryCount() == 120);
        float moved = lastClose(master);
        waitFor(() -> lastClose(master) != moved);
    }

    @Test
    public void theAlertIconFollowsTheServiceAlert() throws Exception {
        UserSession.signIn(context, "alerter");
        String user = UserSession.getUserId(context);
        // Sets the alert straight on the service with down and rate at 0, so only the up value,
        // appended later, differs between calls.
        String set = "http://127.0.0.1:" + StandInServer.HTTP_PORT + "/alert/set?userid=" + user + "&usertoken="
                + UserSession.getUserToken(context) + "&excode=WGJS&code=XAU&excode_name=x&code_name=y&down=0&rate=0&up=";
        // With up at 3000 the alert exists before the screen opens, and the icon text must take
        // the selected colour.
        HttpUtils.fetch(set + "3000");
        controller = Robolectric.buildActivity(PriceInfoDrawA.class, intent()).setup();
        PriceInfoDrawA screen = controller.get();
        int selected = context.getColor(R.color.m122btn_color_select);
        TextView alert = screen.findViewById(R.id.alert_tv);
        waitFor(() -> alert.getCurrentTextColor() == selected);

        // With up at 0, the pause and resume cycle must reread the alert and drop the selected
        // colour.
        HttpUtils.fetch(set + "0");
        controller.pause().resume();
        waitFor(() -> alert.getCurrentTextColor() != selected);
    }

}
