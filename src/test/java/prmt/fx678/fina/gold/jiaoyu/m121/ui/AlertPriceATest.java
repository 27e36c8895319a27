/*
 * Saves price alerts through AlertPriceA and reads them back from the local AlertPriceDb, against
 * StandInServer's alert service, with a user signed in before each test. setAlert fills the three
 * limit fields, saves, and waits for the screen to finish. The tests check how an empty field is
 * stored, that AlertPriceLoader restores every alert of the user from the service after the local
 * database is deleted, and that clearing all three fields removes the alert.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice;
import prmt.fx678.fina.gold.jiaoyu.m121.db.AlertPriceDb;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.AlertPriceLoader;
import standin.StandInServer;

/** Setting alerts on the alert screen, and loading them back, against the stand-in alert service. */
@RunWith(RobolectricTestRunner.class)
public class AlertPriceATest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 200);
        // Signs in before any screen is built, so each save and load is made for this user.
        UserSession.signIn(context, "tester");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Same loop as in AnalystTest: idle the main looper and sleep 25 ms, up to 200 times, then
     * assert.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The extras describe a product with fixed display values. The test waits until the screen
     * finishes, which happens after the save reply has been handled.
     */
    private AlertPriceA setAlert(String ex, String code, String above, String below, String change) throws Exception {
        Intent intent = new Intent(context, AlertPriceA.class).putExtra("code", code).putExtra("ex", ex)
                .putExtra("name", code).putExtra("ex_name", ex).putExtra("df", "2").putExtra("price", "1")
                .putExtra("change", "0").putExtra("change100", "0%");
        AlertPriceA screen = Robolectric.buildActivity(AlertPriceA.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.alert_above)).setText(above);
        ((EditText) screen.findViewById(R.id.alert_below)).setText(below);
        ((EditText) screen.findViewById(R.id.alert_change)).setText(change);
        screen.findViewById(R.id.alert_save).performClick();
        waitFor(screen::isFinishing);
        return screen;
    }

    /**
     * Opens the database for a single read and closes it again; returns the alert stored for the
     * code, or null.
     */
    private AlertPrice stored(String code) {
        AlertPriceDb db = new AlertPriceDb(context);
        db.open();
        AlertPrice alert = db.get(code);
        db.close();
        return alert;
    }

    @Test
    public void anEmptyLimitIsOffAndTheLoaderStoresEveryAlert() throws Exception {
        // A limit of 2100 is stored with its state on. The empty below field is stored as "0" with
        // its state off, and a change of 1.5 turns the change100 state on.
        setAlert("WGJS", "XAU", "2100", "", "1.5");
        AlertPrice gold = stored("XAU");
        assertEquals("2100", gold.getAlertabove());
        assertTrue(gold.isAlertabove_state());
        assertEquals("0", gold.getAlertbelow());
        assertFalse(gold.isAlertbelow_state());
        assertTrue(gold.isAlertchange100_state());
        setAlert("WGJS", "XAG", "", "20", "");

        // Deleting the local database means only the service still knows the alerts. Loading for
        // XAU must also restore the XAG alert, then call back once.
        assertTrue(context.deleteDatabase("alert_price.db"));
        AtomicInteger done = new AtomicInteger();
        new AlertPriceLoader().load(context, "XAU", done::incrementAndGet);
        waitFor(() -> done.get() == 1);
        assertEquals("20", stored("XAG").getAlertbelow());
        assertTrue(stored("XAG").isAlertbelow_state());

        AtomicInteger notStored = new AtomicInteger();
        // GLNC has no alert, and its callback must not run within the 500 ms wait and the looper
        // idle that follows.
        new AlertPriceLoader().load(context, "GLNC", notStored::incrementAndGet);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notStored.get());
    }

    @Test
    public void clearingEveryLimitRemovesTheAlert() throws Exception {
        // A second save with every field empty removes the XAU alert stored by the first save.
        setAlert("WGJS", "XAU", "2100", "", "");
        setAlert("WGJS", "XAU", "", "", "");
        assertEquals(null, stored("XAU"));
    }
}
