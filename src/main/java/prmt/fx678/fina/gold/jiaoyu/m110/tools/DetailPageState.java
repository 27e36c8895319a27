package prmt.fx678.fina.gold.jiaoyu.m110.tools;

import android.app.Activity;
import android.content.Context;

/** How the price detail screen was reached, and what its list does when the user comes back. */
public class DetailPageState {

    private static boolean keepState;
    private static boolean reloadList;
    private static boolean fromList;
    private static boolean fromWidget;
    private static boolean detailShown;

    public static void setKeepState(boolean keep) {
        keepState = keep;
    }

    public static void setReloadList(boolean reload) {
        reloadList = reload;
    }

    public static void setFromList(boolean list) {
        fromList = list;
    }

    public static void setFromWidget(boolean widget) {
        fromWidget = widget;
    }

    /** The detail screen is in front. */
    public static void onDetailResume(Context context) {
        detailShown = true;
    }

    /** The detail screen goes back to its list, which reloads or keeps its state as given. */
    public static void backToList(Activity detail, boolean reload, boolean keep) {
        reloadList = reload;
        keepState = keep;
        detailShown = false;
    }

    /** Forgets how the detail screen was reached. */
    public static void reset(Context context) {
        keepState = false;
        reloadList = false;
        fromList = false;
        fromWidget = false;
        detailShown = false;
    }
}
