/*
 * Shows one analyst's items as plain text rows. The intent's type extra chooses between the
 * analyst's strategy notices and answers. Both branches fetch through ContentCache with the
 * anal_id extra and turn each item into one string. They hand those strings to showItems, which
 * AnalystHomepageA also reuses. A failed fetch renders the same way as an empty result.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.analyst.tools.ContentCache;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.AnalystListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.ListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystInfoListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnswerDetailResponse_1706;

/** An analyst's answers (type "answer") or strategy notices (type "strategy"). */
public class AnalystDetailA extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m218analyst_page_a);
        String id = getIntent().getStringExtra("anal_id");
        final LinearLayout items = findViewById(R.id.page_items);
        // Any type other than exactly "strategy", including a missing extra, takes the answers
        // branch.
        if ("strategy".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.page_title)).setText(R.string.analyst_strategy);
            ContentCache.getInstance().fetchAnalystList(this, id, "0", "0", "0",
                    new AnalystListCallback<AnalystInfoListResponse_1706.DataBean>() {
                        @Override
                        public void onSuccess(List<AnalystInfoListResponse_1706.DataBean> list, int more, int buy) {
                            List<String> texts = new ArrayList<>();
                            for (AnalystInfoListResponse_1706.DataBean notice : list) {
                                // Each notice becomes "<time>  <title>" with its content on the
                                // next line.
                                texts.add(notice.getTime() + "  " + notice.getTitle() + "\n" + notice.getContent());
                            }
                            showItems(items, texts);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A fresh empty list makes showItems draw the single no-data row.
                            showItems(items, new ArrayList<String>());
                        }
                    });
        } else {
            ((TextView) findViewById(R.id.page_title)).setText(R.string.analyst_answer);
            ContentCache.getInstance().fetchAnswerDetail(this, id, "0", "0", "0",
                    new ListCallback<AnswerDetailResponse_1706.DataBean>() {
                        @Override
                        public void onSuccess(List<AnswerDetailResponse_1706.DataBean> list, int position, int total) {
                            List<String> texts = new ArrayList<>();
                            for (AnswerDetailResponse_1706.DataBean answer : list) {
                                // Each answer reads as two lines: the question after 问： and the
                                // answer after 答：.
                                texts.add("问：" + answer.getQuestion() + "\n答：" + answer.getAnswer());
                            }
                            showItems(items, texts);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Same empty-list fallback as the strategy branch, so a failure shows
                            // the no-data row.
                            showItems(items, new ArrayList<String>());
                        }
                    });
        }
    }

    /** One text row per item, or "no data". */
    static void showItems(LinearLayout items, List<String> texts) {
        // Clearing first makes a later call replace the rows already shown instead of appending to
        // them.
        items.removeAllViews();
        if (texts.isEmpty()) {
            // The no-data text is added to the caller's own list, which is why every caller here
            // passes a list built just for this call.
            texts.add(items.getContext().getString(R.string.no_data));
        }
        for (String text : texts) {
            TextView row = new TextView(items.getContext());
            row.setText(text);
            row.setTextColor(0xFF333333);
            // These padding values are raw pixels, not dp.
            row.setPadding(0, 12, 0, 12);
            items.addView(row);
        }
    }
}
