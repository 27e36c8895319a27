/*
 * Keeps the running Application in a static field, set in onCreate, so static code can reach a
 * Context; setToast shows a short toast through it.
 */
package prmt.fx678.fina.gold.jiaoyu;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** Shows a short toast; callers may be on any thread. */
    public static void setToast(final String text) {
        // Posting to the main looper lets background threads call setToast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
