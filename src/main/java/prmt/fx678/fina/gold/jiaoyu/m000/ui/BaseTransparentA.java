package prmt.fx678.fina.gold.jiaoyu.m000.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/** A screen drawn under a coloured status bar. */
public class BaseTransparentA extends FragmentActivity {

    public Context getContext() {
        return this;
    }

    /** Colours the status bar with a colour resource. */
    public void setNotifyWindowColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
            setPaddingTopStatus(false);
        } else {
            setPaddingTopStatus(true);
        }
    }

    /** Whether the content leaves room for a translucent status bar; screens that need it override this. */
    public void setPaddingTopStatus(boolean flag) {
    }
}
