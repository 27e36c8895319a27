package prmt.fx678.fina.gold.jiaoyu.analyst.tools;

import android.content.Context;

/** Readies the analyst pages for a signed-out user: no upvotes of an earlier user, and the strategy types. */
public class AnalystSync {

    private final Context context;

    public AnalystSync(Context context) {
        this.context = context;
    }

    public void sync() {
        ContentCache.getInstance().getLocalUpvotes().clear();
        ContentCache.getInstance().ensureStrategyTypes(context);
    }
}
