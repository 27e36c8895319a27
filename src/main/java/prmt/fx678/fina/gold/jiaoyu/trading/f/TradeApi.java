/*
 * Retrofit interface for the trade HTTP endpoints, each a GET request whose arguments become query
 * parameters. Each call takes an "s" value plus a "time" and a "key" pair, which the callers in
 * this document fill with a current timestamp and its signature. Each method returns an RxJava
 * Observable, so no request is sent until something subscribes. Responses are converted into the
 * matching response classes, and getTradeOrders and getOrders share one response type.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.f;

import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TConfigResponse;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TOPenAccountResponse;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TRankListResponse;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TTradeOperateResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TradeApi {
    @GET("/fx678/1706/trade/server.php")
    Observable<TConfigResponse> getServerConfig(
            @Query("s") String s,
            @Query("time") String time,
            @Query("key") String key);

    @GET("/fx678/1706/trade/rank2.php")
    Observable<TRankListResponse> getRankList(
            @Query("s") String s, @Query("day") String day, @Query("code") String code,
            @Query("time") String time,
            @Query("key") String key);

    @GET("/fx678/1706/trade/traderorders.php")
    Observable<TTradeOperateResponse> getTradeOrders(
            @Query("s") String s, @Query("id") String id, @Query("traderid") String traderid,
            @Query("code") String code,
            @Query("time") String time,
            @Query("key") String key
    );

    @GET("/fx678/1706/trade/orders2.php")
    Observable<TTradeOperateResponse> getOrders(
            @Query("s") String s, @Query("id") String id,
            @Query("code") String code,
            @Query("time") String time,
            @Query("key") String key
    );

    @GET("/fx678/1706/trade/real.php")
    Observable<TOPenAccountResponse> getRealAccount(
            @Query("s") String s,
            @Query("time") String time,
            @Query("key") String key,
            @Query("dp") String dp,
            @Query("dv") String dv);
}
