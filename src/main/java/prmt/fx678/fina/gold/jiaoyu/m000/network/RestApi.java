package prmt.fx678.fina.gold.jiaoyu.m000.network;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** The REST API of price alerts. */
public interface RestApi {

    /** The user's alerts. */
    @GET("alert/list")
    Observable<RestModel.PriceWarn> getPriceWarn(@Query("token") String token, @Query("app") String app,
                                                 @Query("platform") String platform, @Query("userid") String userId,
                                                 @Query("channel") String channel, @Query("sign") String sign);

    /** The user's alert for one product; a code other than "0" when there is none. */
    @GET("alert/single")
    Observable<RestModel.PriceSingleWarn> getSingleAlert(@Query("key") String key, @Query("app") String app,
                                                         @Query("platform") String platform,
                                                         @Query("usertoken") String userToken,
                                                         @Query("excode") String exCode, @Query("code") String code,
                                                         @Query("storeid") String storeId, @Query("sign") String sign);

    /** Sets the user's alert for one product ("0" switches a limit off); answers the stored alert. */
    @GET("alert/set")
    Observable<RestModel.PriceSingleWarn> setPriceWarn(@Query("app") String app, @Query("platform") String platform,
                                                       @Query("userid") String userId,
                                                       @Query("usertoken") String userToken,
                                                       @Query("excode") String exCode, @Query("code") String code,
                                                       @Query("excode_name") String exName,
                                                       @Query("code_name") String name, @Query("up") String up,
                                                       @Query("down") String down, @Query("rate") String rate,
                                                       @Query("sign") String sign);
}
