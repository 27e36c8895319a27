/*
 * Builds a scrolling vertical list of text rows and fills it from a request that onCreateView
 * starts with the trank_code argument. The base load ranks traders by profit. Tapping a trader
 * stores that trader's id in TradeTabsFragment.tabType and asks the TMainA host to rebuild the
 * rank tabs. Subclasses override load and reuse addRow and time.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeApi;
import prmt.fx678.fina.gold.jiaoyu.trading.tactivitys.TMainA;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TRankListResponse;
import rx.Subscriber;

/** The traders ranked by profit on one symbol (trank_code, "0" for all); a trader's row shows that trader's orders. */
public class TTradeOperateF extends Fragment {

    /**
     * The container that addRow fills; it is created anew on each onCreateView.
     */
    protected LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(16, 8, 16, 8);
        scroll.addView(rows);
        // rows exists before load runs, so replies can add rows through addRow; the request is
        // sent again each time the view is recreated.
        load(getArguments().getString("trank_code"));
        return scroll;
    }

    protected static String time(Context context) {
        return AppUtil.currentTime(context);
    }

    /**
     * Returns the new row so callers can attach a click to it, as the rank rows do.
     */
    protected TextView addRow(String text) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setPadding(0, 12, 0, 12);
        rows.addView(row);
        return row;
    }

    protected void load(String code) {
        String time = time(getActivity());
        RequestHelper.subscribe(ApiClient.getInstance().create(TradeApi.class)
                .getRankList("YOUR_APP_KEY", "1", code, time, AppUtil.getSign(time)), new Subscriber<TRankListResponse>() {
            @Override
            public void onNext(TRankListResponse response) {
                // The fragment may have been detached before the reply arrives, and addRow needs
                // the activity to create views.
                if (getActivity() == null || response.data == null) {
                    return;
                }
                List<TRankListResponse.Trader> traders = response.data;
                for (int i = 0; i < traders.size(); i++) {
                    final TRankListResponse.Trader trader = traders.get(i);
                    // Rank numbers start at 1: the third trader gives "3. name  profit".
                    addRow((i + 1) + ". " + trader.name + "  " + trader.profit)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The id is stored before showRanks so that the new
                                    // TradeTabsFragment reads it; the cast relies on the host
                                    // being TMainA.
                                    TradeTabsFragment.tabType = trader.traderid;
                                    ((TMainA) getActivity()).showRanks();
                                }
                            });
                }
            }

            @Override
            public void onCompleted() {
            }

            // A failed request adds no rows, leaving the list empty.
            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
