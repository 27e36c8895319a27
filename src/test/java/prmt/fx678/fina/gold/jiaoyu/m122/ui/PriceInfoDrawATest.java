package prmt.fx678.fina.gold.jiaoyu.m122.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.HttpUtils;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawTimeF;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import standin.StandInServer;

/** The price detail screen, opened with two products as the price tab opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceInfoDrawATest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 300);
    }

    @After
    public void tearDown() {
        UDPThreadManage.getInstance().destroyUDP();
        server.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private PriceInfoDrawA open() throws Exception {
        String codes = "WGJS|XAU,WGJS|XAG";
        ArrayList<PriceData> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                HttpUtils.fetch("http://127.0.0.1:" + StandInServer.HTTP_PORT + "/quotes?codes=" + java.net.URLEncoder.encode(codes, "UTF-8")), PriceData[].class)));
        Intent intent = new Intent(context, PriceInfoDrawA.class).putExtras(ActivityNavigator.buildDetailBundle(
                "hq", "mainPriceListA", "custom", codes, "WGJS", "现货贵金属", 0, list));
        ActivityController<PriceInfoDrawA> controller = Robolectric.buildActivity(PriceInfoDrawA.class, intent).setup();
        return controller.get();
    }

    private static void shot(View root, String file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductsPeriodsLiveQuotesWatchlistAndLandscape() throws Exception {
        PriceInfoDrawA screen = open();
        View top = screen.findViewById(R.id.includeTop);
        assertEquals("现货黄金", text(top, R.id.title));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DrawTimeF
                && ((CombinedChart) screen.findViewById(R.id.time_chart)).getXValCount() > 0);

        waitFor(() -> screen.findViewById(R.id.pb).getVisibility() == View.GONE);
        top.findViewById(R.id.price_next).performClick();
        waitFor(() -> "现货白银".equals(text(top, R.id.title)));

        String[] periods = {"btn_tline5", "btn_kline_day", "btn_kline_week", "btn_kline_month"};
        int[] ids = {R.id.btn_tline5, R.id.btn_kline_day, R.id.btn_kline_week, R.id.btn_kline_month};
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(ids[i]).performClick();
            int chart = i == 0 ? R.id.time_chart : R.id.kline_chart_master;
            waitFor(() -> screen.findViewById(chart) != null && ((CombinedChart) screen.findViewById(chart)).getXValCount() > 0);
        }

        String before = text(top, R.id.timenow);
        waitFor(() -> !text(top, R.id.timenow).equals(before));

        TextView add = screen.findViewById(R.id.tv_add);
        boolean listed = new HqPreferences(context, "hq").contains("XAG");
        screen.findViewById(R.id.addbtn).performClick();
        assertEquals(!listed, new HqPreferences(context, "hq").contains("XAG"));
        screen.findViewById(R.id.addbtn).performClick();
        assertEquals(listed, new HqPreferences(context, "hq").contains("XAG"));

        screen.findViewById(R.id.change2land).performClick();
        waitFor(() -> screen.findViewById(R.id.includeTopLand).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.includeBottom).getVisibility());
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(R.id.includeTop).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.includeBottom).getVisibility());
    }

    @Test
    public void opensTheProduct() throws Exception {
        PriceInfoDrawA screen = open();
        View top = screen.findViewById(R.id.includeTop);
        assertEquals("现货黄金", ((TextView) top.findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        shot(screen.getWindow().getDecorView(), "/tmp/pida.png");
    }
}
