/*
 * Fetches the trade server configuration and stores it locally when its version differs from the
 * stored one. loadConfig signs a timestamp, sends the request on the IO scheduler and delivers the
 * response on the Android main thread. There, saveConfig checks the result code, compares versions
 * through the shared "ttrade_config" preferences, and hands the response to TradeConfigManager as
 * JSON. That manager then writes the new version into the same preferences, which is what the next
 * comparison reads. Errors reach an empty handler, so a failed request leaves the stored
 * configuration as it was.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.f;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TConfigResponse;

import rx.Subscriber;

public class TradeConfigLoader
{

    public static boolean isFetching = false;
    private static TradeConfigLoader instance;
    private Context context;

    public TradeConfigLoader(Context context)
    {
        this.context = context;
    }

    /**
     * The Context from the first call is kept for the life of the process, and contexts passed on
     * later calls are ignored.
     */
    public static TradeConfigLoader getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (TradeConfigLoader.class)
            {
                if (instance == null)
                {
                    instance = new TradeConfigLoader(context);
                }
            }
        }

        return instance;
    }

    public void loadConfig()
    {
        // The signature is derived from this same timestamp, and both are sent together as the
        // time and key parameters.
        String timeStampString = AppUtil.currentTime(context);
        String key = AppUtil.getSign(timeStampString);
        ApiClient.getInstance().create(TradeApi.class).getServerConfig("YOUR_APP_KEY", timeStampString, key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TConfigResponse>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                    }

                    @Override
                    public void onNext(TConfigResponse response)
                    {
                        handleResponse(response);
                    }

                    public void handleResponse(TConfigResponse response)
                    {
                        saveConfig(response);
                    }
                });
    }


    private void saveConfig(TConfigResponse response)
    {
        // Only a response with result code 0 is saved. Any other code is dropped without notice.
        if (response.getCode() == 0)
        {
            // If the versions match, nothing is rewritten. A stored version that differs,
            // including none being stored yet, leads to a full save.
            if (getSavedVersion(context).equals(response.getVersion()))
            {
            }
            else
            {
                // Gson turns the response back into JSON text because saveTradeConfig parses its
                // input as a JSON string.
                Gson gson = new Gson();
                String tradeConfig = gson.toJson(response);
                TradeConfigManager.getInstance().saveTradeConfig(context, tradeConfig);
            }
        }
    }

    private String getSavedVersion(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ttrade_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString("tradeSPversion", "");
    }
}
