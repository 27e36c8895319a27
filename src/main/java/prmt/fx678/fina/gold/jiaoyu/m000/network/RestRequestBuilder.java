/*
 * An eagerly created singleton whose getApi builds a RestApi from the shared ApiClient instance
 * each time it is called.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.network;

import android.content.Context;

import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;

/** The REST API's accessor. */
public class RestRequestBuilder {

    private static final RestRequestBuilder instance = new RestRequestBuilder();

    public static RestRequestBuilder getInstance() {
        return instance;
    }

    public RestApi getApi(Context context) {
        return ApiClient.getInstance().create(RestApi.class);
    }
}
