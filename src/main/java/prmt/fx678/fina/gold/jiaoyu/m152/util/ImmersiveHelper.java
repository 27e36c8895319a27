/*
 * Sets layout flags so the app draws under the status bar while the insets stay fixed.
 */
package prmt.fx678.fina.gold.jiaoyu.m152.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ImmersiveHelper {

    /** Lets the window's content extend under the status bar. */
    public static void apply(Activity activity) {
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
