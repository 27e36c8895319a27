/*
 * Process-wide helper that sets up a caller-owned ProgressDialog as a cancelable, indeterminate
 * spinner with a message, then shows it or dismisses it. The helper keeps no dialog of its own, so
 * the caller must pass the same dialog instance to both methods.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.f;

import android.app.ProgressDialog;

import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeLock;

public class ProgressDialogHelper
{
    private static ProgressDialogHelper instance = null;

    /**
     * Creates the single instance on the first call and returns that same instance on later calls.
     */
    public static synchronized ProgressDialogHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (TradeLock.class)
            {
                if (instance == null)
                {
                    instance = new ProgressDialogHelper();
                }
            }
        }

        return instance;
    }

    public void showProgress(ProgressDialog progressDialog, String msg)
    {
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        if (progressDialog != null)
            progressDialog.show();
    }

    public void dismissProgress(ProgressDialog progressDialog)
    {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
