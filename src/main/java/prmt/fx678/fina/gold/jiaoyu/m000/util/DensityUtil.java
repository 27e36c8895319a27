package prmt.fx678.fina.gold.jiaoyu.m000.util;

import android.content.Context;

public class DensityUtil {

    /** Converts density-independent pixels to pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
