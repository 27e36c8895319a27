/*
 * Starts the app's activities from any context. Every open overload funnels into openWithExtras,
 * which builds an explicit Intent, copies the optional extras, starts it through start and only
 * then records the tag as a page view. openMainTab and the detail bundle feed the same start step,
 * and exists checks a class name against the app's own package before a caller opens it by name.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import prmt.fx678.fina.gold.jiaoyu.m001.stats.WebNavigator;
import prmt.fx678.fina.gold.jiaoyu.m100.ui.MainA;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

/** Opens the app's screens. A tag names the opened page for the page statistics. */
public class ActivityNavigator {

    public static void openActivity(Context context, Class<?> cls) {
        openWithExtras(context, null, null, cls);
    }

    public static void openActivity(Context context, String tag, Class<?> cls) {
        openWithExtras(context, tag, null, cls);
    }

    public static void openWithExtras(Context context, Bundle extras, Class<?> cls) {
        openWithExtras(context, null, extras, cls);
    }

    /**
     * A null tag skips the page count. The count comes after startActivity, so a start that throws
     * is never counted.
     */
    public static void openWithExtras(Context context, String tag, Bundle extras, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
        if (tag != null) {
            WebNavigator.trackPage(context, tag);
        }
    }

    /** Brings the main screen to the front on the given tab ("price" for the price tab). */
    public static void openMainTab(Context context, String tab) {
        Intent intent = new Intent(context, MainA.class);
        intent.putExtra(MainA.EXTRA_TAB, tab);
        // With CLEAR_TOP and SINGLE_TOP an existing main screen is kept. The activities above it
        // close and it receives the intent in onNewIntent instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    /** Whether the app holds an activity of this class name. */
    public static boolean exists(Context context, String className) {
        // Resolves only against the app's own package, so a class name with no activity declared
        // there gives null and false.
        Intent intent = new Intent().setClassName(context.getPackageName(), className);
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    /** The extras that the price detail screen reads. */
    public static Bundle buildDetailBundle(String flag, String come4, String controller, String selected,
                                           String exCode, String exName, int position,
                                           ArrayList<PriceData> list) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("come4", come4);
        bundle.putString("controller", controller);
        bundle.putString("selected", selected);
        bundle.putString("exCode", exCode);
        bundle.putString("exName", exName);
        bundle.putInt("checkPosition", position);
        bundle.putParcelableArrayList("priceInfoListData", list);
        return bundle;
    }

    private static void start(Context context, Intent intent) {
        // Starting from a non-activity context, such as the application, needs a new task or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
