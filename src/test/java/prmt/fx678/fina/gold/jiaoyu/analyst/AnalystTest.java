/*
 * Drives ContentCache and the analyst screen HTAskMainA against a StandInServer that is built
 * fresh for each test and closed after it. Every callback appends to the shared results list in
 * arrival order. The tests read that list through waitFor, which idles the Robolectric main looper
 * between short sleeps so that main-thread callbacks get to run. nextList and nextResult take
 * entries from the front, so each one must be paired with exactly the entries its own request
 * adds. The second test covers the screen itself: the star filter, an upvote kept through paging,
 * tab swipes, replies for rows that have scrolled away, and a tab whose view is rebuilt.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.analyst.ui.HTAskMainA;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.CollectCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.ListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.UpdateCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnswerDetailResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.TeacherListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.fragment.strategy.TeacherAnalystItemF;
import standin.StandInServer;

/** ContentCache and the analyst list against the stand-in analyst service. */
@RunWith(RobolectricTestRunner.class)
public class AnalystTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Shared by every callback in arrival order: a list success adds two entries (the list, then
     * its total), a collect or update result adds one string, and a failure adds one Throwable.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown closes it so that the next test's server can open
        // the same ports.
        server = new StandInServer(StandInServer.UDP_PORT, StandInServer.HTTP_PORT, 200);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Up to 200 rounds of idle plus 25 ms sleep, about five seconds, then asserts, so a timeout
     * fails the test instead of returning as if the condition held. Without the looper idle,
     * results posted to the main thread would never arrive.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private final CollectCallback result = new CollectCallback() {
        @Override
        public void onResult(String value) {
            results.add(value);
        }
    };

    private <T> ListCallback<T> list() {
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list, int position, int total) {
                // Records a copy, so later changes to the caller's list cannot alter the recorded
                // entry; the total follows as a second entry.
                results.add(new ArrayList<>(list));
                results.add(total);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Adds one entry, not two. nextResult and nextList cast what they take, so a
                // failure arriving where a string or list is expected ends the test with a
                // ClassCastException.
                results.add(throwable);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> nextList() throws InterruptedException {
        // Waits for both entries of one success, then removes the list and drops the total that
        // follows it.
        waitFor(() -> results.size() >= 2);
        List<T> list = (List<T>) results.remove(0);
        results.remove(0);
        return list;
    }

    private String nextResult() throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        return (String) results.remove(0);
    }

    @Test
    public void listsTogglesSubmitsAndFailures() throws Exception {
        ContentCache cache = ContentCache.getInstance();
        // The first load must yield 3 rows with a total of 3; the list is then cleared so that
        // later reads start from an empty front.
        cache.fetchTeacherList(context, "u1", "0", "0", "0", list());
        waitFor(() -> results.size() >= 2);
        assertEquals(3, ((List<?>) results.get(0)).size());
        assertEquals(3, results.get(1));
        results.clear();

        // The Third variant with user "u1" answers "1" and the Second variant with an empty user
        // answers "0". The list fetched next shows their effect on the first row: click "1",
        // favour "13", page "1".
        cache.updateCollectStatusThird(context, "u1", "101", "1", result);
        assertEquals("1", nextResult());
        cache.updateCollectStatusSecond(context, "", "101", "1", result);
        assertEquals("0", nextResult());
        cache.fetchTeacherList(context, "u1", "0", "0", "0", list());
        TeacherListResponse_1706.DataBean first = this.<TeacherListResponse_1706.DataBean>nextList().get(0);
        assertEquals("1", first.getClick());
        assertEquals("13", first.getFavour());
        assertEquals("1", first.getPage());

        // A question with text answers "1", while a question of a single space answers the
        // service's error string through onResult, not as a failure. The answer list fetched after
        // it starts with the question just sent.
        cache.updateCollectStatusFull(context, "u1", "金价会涨吗？", "", "android", result);
        assertEquals("1", nextResult());
        cache.updateCollectStatusFull(context, "u1", " ", "", "android", result);
        assertEquals("问题不能为空", nextResult());
        cache.fetchAnswerDetailByRefAlt(context, "u1", "0", list());
        List<AnswerDetailResponse_1706.DataBean> asked = nextList();
        assertEquals("金价会涨吗？", asked.get(0).getQuestion());

        // An unknown answer id comes back as a message string through onResult; onFailure would
        // put a Throwable at the front, and the String cast in nextResult would then throw.
        cache.updateLikeStatusSimple(context, "101", "2001", "missing", new UpdateCallback() {
            @Override
            public void onResult(String value) {
                results.add(value);
            }

            @Override
            public void onFailure(Throwable throwable) {
                results.add(throwable);
            }
        });
        assertEquals("回答不存在", nextResult());
    }

    @Test
    public void theListTabLoadsFiltersByStarKeepsAnUpvoteThroughLoadMoreAndShowsAgainAfterSwiping() throws Exception {
        // Signs in before the activity is built, so the screen loads its list for that user.
        UserSession.signIn(context, "reader");
        HTAskMainA screen = Robolectric.buildActivity(HTAskMainA.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.recyclerView) != null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        RadioGroup stars = screen.findViewById(R.id.radioGroup);
        // Four star buttons. Picking the second and then the first each reloads the list, and both
        // times it settles at 3 rows.
        assertEquals(4, stars.getChildCount());
        stars.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        stars.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // only the first row shows, so no next page is asked for before the upvote
        list.measure(0, 0);
        // A 100 px high layout binds only row 0, so no next page is requested before the upvote;
        // clicking it moves the count from "12" to "13".
        list.layout(0, 0, 720, 100);
        TextView upvotes = list.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.analyst_upvote);
        assertEquals("王立诚", ((TextView) list.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.analyst_name)).getText());
        assertEquals("12", upvotes.getText().toString());
        upvotes.performClick();
        waitFor(() -> "13".equals(upvotes.getText().toString()));

        // Each pass scrolls to the last row to request the next page; loaded = min(7, 3 × (page +
        // 1)), so page 1 expects 6 rows and page 2 expects min(7, 9) = 7, the last page holding
        // one row.
        for (int page = 1; page <= 2; page++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            int loaded = Math.min(7, 3 * (page + 1));
            waitFor(() -> list.getAdapter().getItemCount() == loaded);
        }
        // Rebinds row 0 in a taller layout after both pages have loaded; it must still read "13",
        // so the local upvote survives the reloaded pages.
        list.scrollToPosition(0);
        list.layout(0, 0, 720, 1200);
        TextView redrawn = list.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.analyst_upvote);
        assertEquals("13", redrawn.getText().toString());

        ViewPager pager = screen.findViewById(R.id.analyst_pager);
        // Swipes to tabs 1, 2, 1 and back to 0 with no animation, idling after each one, then
        // waits until the first tab shows all 7 rows again.
        for (int tab : new int[]{1, 2, 1, 0}) {
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> {
            RecyclerView first = firstTab(screen.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView);
            return first.getAdapter() != null && first.getAdapter().getItemCount() == 7 && first.isShown();
        });

        // replies for a row scrolled off the screen still reach its data
        RecyclerView shown = firstTab(screen.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView);
        // With only row 0 bound, taps collect and upvote on it, then scrolls to row 6. The null
        // holder proves row 0 is unbound while the replies arrive.
        showRow(shown, 0);
        shown.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.analyst_collect).performClick();
        shown.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.analyst_upvote).performClick();
        showRow(shown, 6);
        assertNull(shown.findViewHolderForLayoutPosition(0));
        // The cache must record id "101" with status "0". The extra 20 rounds of about 25 ms let
        // any remaining replies and posts finish before the row is rebound.
        waitFor(() -> ContentCache.getInstance().getLocalUpvotes().stream()
                .anyMatch(upvote -> "101".equals(upvote.getId()) && "0".equals(upvote.getStatus())));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        showRow(shown, 0);
        View row = shown.findViewHolderForLayoutPosition(0).itemView;
        // The rebound row must show the upvote undone (13 back to 12) and the collect icon drawn
        // from the checked drawable, so the replies reached the row's data while its view was
        // gone.
        assertEquals("12", ((TextView) row.findViewById(R.id.analyst_upvote)).getText().toString());
        assertEquals(R.drawable.m218ic_collect_checked,
                shadowOf(((ImageView) row.findViewById(R.id.analyst_collect)).getDrawable()).getCreatedFromResId());

        // a tab whose views are made anew shows its list again
        Fragment tab = firstTab(screen.getSupportFragmentManager());
        // Detach and attach with commitNow destroy and rebuild the fragment's view at once; the
        // rebuilt RecyclerView must get an adapter with rows again.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        waitFor(() -> {
            RecyclerView remade = tab.getView().findViewById(R.id.recyclerView);
            return remade.getAdapter() != null && remade.getAdapter().getItemCount() > 0;
        });
    }

    /**
     * Exact 720×100 measure specs followed by a layout bind only the row at the given position,
     * which makes findViewHolderForLayoutPosition return null for the others.
     */
    private static void showRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100);
    }

    /**
     * Searches depth-first through each fragment and its child fragment manager, returning the
     * first TeacherAnalystItemF whose ANALYST_STRATEGY_POSITION argument is 0, or null. The &&
     * means getArguments is read only on TeacherAnalystItemF instances.
     */
    private static Fragment firstTab(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof TeacherAnalystItemF
                    && fragment.getArguments().getInt("ANALYST_STRATEGY_POSITION") == 0
                    ? fragment : firstTab(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
