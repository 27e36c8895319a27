/*
 * Builds one Retrofit instance lazily on the first getInstance call and hands out service
 * interfaces from it. getInstance is synchronized, so concurrent first calls still build only one.
 * The base URL is read once from a string resource and stays fixed while the process lives.
 */
package prmt.fx678.fina.gold.jiaoyu.net.client;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;

/** The one Retrofit holder: JSON through Gson, calls as RxJava Observables, base URL from the app's settings. */
public class ApiClient {

    private static ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Each call returns a new proxy for the interface; all proxies share one converter and one
     * call adapter.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
