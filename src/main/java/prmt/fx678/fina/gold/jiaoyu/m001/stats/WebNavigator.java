package prmt.fx678.fina.gold.jiaoyu.m001.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Page statistics. */
public class WebNavigator {

    /** Counts a view of the named page. */
    public static void trackPage(Context context, String page) {
        MobclickAgent.onEvent(context, "page_view", page);
    }
}
