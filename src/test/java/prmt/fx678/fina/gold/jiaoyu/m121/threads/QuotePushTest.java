/*
 * Runs UDPThreadManage's quote push for XAU and XAG against StandInServer's quote feed. Each push
 * is parsed on the push thread and queued for the test thread. The test checks the fields of the
 * parsed quotes and the thread name, stops the push just before the keep-alive round, and checks
 * that no pushes arrive and no client remains. It then subscribes again and has the server demand
 * a new login, which must restore both codes on the same single client.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.UDPtools;
import standin.StandInServer;

/** The quote push as the screens use it, against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuotePushTest {

    private StandInServer server;
    private final LinkedBlockingQueue<PriceData> pushes = new LinkedBlockingQueue<>();
    /**
     * Written on the push thread and read on the test thread, hence volatile.
     */
    private volatile String pushThread;
    private final PushCallback callback = new PushCallback() {
        @Override
        public void onUDP_push(String data) {
            pushThread = Thread.currentThread().getName();
            pushes.add(ObjectStore.parsePriceData(data, null));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 200);
        // Both setUp and tearDown destroy the push: setUp so that the socket and its keep-alive
        // timing start with this test, tearDown so that nothing is left running for the next one.
        UDPThreadManage.getInstance().destroyUDP(); // a fresh socket, so the test knows when the keep-alive runs
    }

    @After
    public void stop() {
        UDPThreadManage.getInstance().destroyUDP();
        server.close();
    }

    private PriceData gold;

    /**
     * Polls until both codes are seen or the deadline passes. Each poll waits only for the time
     * left, and once that is zero or negative, poll returns null right away if the queue is empty.
     * Other codes are read but dropped by retainAll, and the latest XAU push is kept in gold.
     */
    private Set<String> codesPushedWithin(long millis) throws InterruptedException {
        Set<String> codes = new HashSet<>();
        long end = System.currentTimeMillis() + millis;
        PriceData data;
        while (!codes.containsAll(Set.of("XAU", "XAG"))
                && (data = pushes.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            codes.add(data.getPrice_code());
            if ("XAU".equals(data.getPrice_code())) {
                gold = data;
            }
        }
        codes.retainAll(Set.of("XAU", "XAG"));
        return codes;
    }

    @Test
    public void pushesBothCodesStopsOnLogoutAndLogsInAgainOn203() throws Exception {
        UDPThreadManage.getInstance().initData("hq", "XAU|XAG", callback);
        // Spins until the client socket exists, so that loggedIn marks the start of the keep-alive
        // timing.
        while (UDPtools.getInstance().client == null) {
            Thread.sleep(10);
        }
        long loggedIn = System.currentTimeMillis();
        assertEquals(Set.of("XAU", "XAG"), codesPushedWithin(8000));
        assertEquals("WGJS", gold.getPrice_excode());
        // The callback runs on the thread named "udp-price-hq", not on the test thread.
        assertEquals("udp-price-hq", pushThread);
        assertTrue(Float.parseFloat(gold.getPrice_last()) > 0);
        assertTrue(Long.parseLong(gold.getPrice_quotetime()) > 1_600_000_000L);

        // Stops just before the first 10 s keep-alive round, while the loop still reads: a keep-alive
        // sent after the logout would get "203" and log the stopped codes in again.
        Thread.sleep(Math.max(0, loggedIn + 9600 - System.currentTimeMillis()));
        // stopUDP runs 9.6 s after login. The 2 s sleep lets pushes already sent drain before the
        // queue is cleared; then 1.5 s must pass with no push, and the server must count no
        // clients.
        UDPThreadManage.getInstance().stopUDP();
        Thread.sleep(2000);
        pushes.clear();
        assertNull(pushes.poll(1500, TimeUnit.MILLISECONDS));
        assertEquals(0, server.quotes.clientCount());

        // After subscribing again, requestRelogin makes the server ask for a new login. The 300 ms
        // pause lets pushes sent before it arrive so they can be cleared; both codes must then
        // return within 3 s on exactly one client.
        UDPThreadManage.getInstance().initData("hq", "XAU|XAG", callback);
        assertEquals(2, codesPushedWithin(8000).size());
        server.quotes.requestRelogin();
        Thread.sleep(300);
        pushes.clear();
        assertEquals(2, codesPushedWithin(3000).size());
        assertEquals(1, server.quotes.clientCount());
    }
}
