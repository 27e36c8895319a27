/*
 * Loads an analyst's info and sayings in two independent ContentCache fetches and lets a signed-in
 * user toggle an upvote on that analyst. The displayed state lives in status and count. It is
 * seeded from the server's favour count and then overridden by any cached LocalUpvote with the
 * same id. Each accepted toggle writes back to that cache. The upvote view is made visible and
 * redrawn only in showUpvote, which the info fetch and each accepted toggle call.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.StatusMapper;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DensityUtil;
import prmt.fx678.fina.gold.jiaoyu.m151.ui.UserLoginA;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.AnalystInfoCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.CollectCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.ListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystHomepageSayResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystInfoResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.LocalUpvote;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.MessageEvent;

/**
 * An analyst's page: the analyst's info, sayings and upvote. A changed upvote is kept in
 * ContentCache's upvote cache and announced to the analyst list when the page closes.
 */
public class AnalystHomepageA extends FragmentActivity {

    private String analystId;
    private TextView upvote;
    /**
     * "1" means upvoted and any other value shows as not upvoted; it stays "0" until the info or a
     * toggle sets it.
     */
    private String status = "0";
    /**
     * The number shown beside the icon; a toggle never takes it below zero.
     */
    private int count;
    /**
     * Set by an accepted toggle, so onDestroy announces a change only when one happened.
     */
    private boolean upvoteChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218analyst_page_a);
        analystId = getIntent().getStringExtra("anal_id");
        upvote = findViewById(R.id.analyst_upvote);
        final LinearLayout items = findViewById(R.id.page_items);
        ContentCache.getInstance().fetchAnalystInfo(this, analystId, getIntent().getStringExtra("goodAt"),
                new AnalystInfoCallback() {
                    @Override
                    public void onSuccess(AnalystInfoResponse_1706.DataBean analyst) {
                        ((TextView) findViewById(R.id.page_title)).setText(analyst.getName());
                        ((TextView) findViewById(R.id.analyst_intro)).setText(analyst.getIntro());
                        // The server count is only a seed; the loop below replaces it with a
                        // cached value for this analyst.
                        count = Integer.parseInt(analyst.getFavour());
                        for (LocalUpvote vote : ContentCache.getInstance().getLocalUpvotes()) {
                            // If the cache held several entries for this id, the last one wins.
                            if (vote.getId().equals(analystId)) {
                                status = vote.getStatus();
                                count = Integer.parseInt(vote.getNum());
                            }
                        }
                        showUpvote();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
        ContentCache.getInstance().fetchAnalystSays(this, analystId, "0",
                new ListCallback<AnalystHomepageSayResponse_1706.DataBean>() {
                    @Override
                    public void onSuccess(List<AnalystHomepageSayResponse_1706.DataBean> list, int position, int total) {
                        List<String> texts = new ArrayList<>();
                        for (AnalystHomepageSayResponse_1706.DataBean say : list) {
                            texts.add(say.getTime() + "\n" + say.getContent());
                        }
                        // Sayings render as time, then content on the next line, through the same
                        // row builder as the detail page.
                        AnalystDetailA.showItems(items, texts);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        AnalystDetailA.showItems(items, new ArrayList<String>());
                    }
                });
        upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUpvote();
            }
        });
    }

    private void showUpvote() {
        boolean on = "1".equals(status);
        Drawable drawable = ContextCompat.getDrawable(this, on ? R.drawable.m218ic_click_checked : R.drawable.m218ic_click_normal);
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so the
        // 20dp square must be set first or no icon appears.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(this, 20), DensityUtil.dpToPx(this, 20));
        upvote.setCompoundDrawables(drawable, null, null, null);
        upvote.setTextColor(ContextCompat.getColor(this, on ? R.color.m218upvote_on : R.color.m218upvote_off));
        upvote.setText(String.valueOf(count));
        upvote.setVisibility(View.VISIBLE);
    }

    private void toggleUpvote() {
        // Signed-out users are sent to login instead, and no request is made.
        if (!UserSession.isLoggedIn(this)) {
            ActivityNavigator.openActivity(this, UserLoginA.class);
            return;
        }
        // Example: status "1" sends select "2", while "0" or any other value sends "1".
        final String select = StatusMapper.toggleStatus(status);
        ContentCache.getInstance().updateCollectStatusThird(this, UserSession.getUserId(this), analystId, select,
                new CollectCallback() {
                    @Override
                    public void onResult(String result) {
                        // The reply is accepted only if it matches the requested change: select
                        // "1" must return "1" and select "2" must return "0". Any other value
                        // leaves the page and cache untouched.
                        if (!result.equals("1".equals(select) ? "1" : "0")) {
                            return;
                        }
                        // status becomes "1" or "0", so the next tap asks for the opposite.
                        status = result;
                        // Example: count 5 becomes 6 on an upvote, while count 0 on a cancel stays
                        // 0.
                        count = Math.max(0, count + ("1".equals(result) ? 1 : -1));
                        LocalUpvote vote = new LocalUpvote(analystId, status, String.valueOf(count));
                        boolean cached = false;
                        for (LocalUpvote local : ContentCache.getInstance().getLocalUpvotes()) {
                            // The OR keeps cached true once any entry with this id has been seen.
                            cached |= local.getId().equals(analystId);
                        }
                        // Updating an existing entry instead of adding keeps one cache entry per
                        // analyst.
                        if (cached) {
                            ContentCache.getInstance().updateLocalUpvote(vote);
                        } else {
                            ContentCache.getInstance().addLocalUpvote(vote);
                        }
                        upvoteChanged = true;
                        showUpvote();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no toggle was accepted, so just viewing the page does not refresh the list.
        if (upvoteChanged) {
            // the analyst list, started again under this page, redraws the changed upvotes
            ContentCache.getInstance().setPage(1);
            EventBus.getDefault().post(new MessageEvent("2"));
        }
    }
}
