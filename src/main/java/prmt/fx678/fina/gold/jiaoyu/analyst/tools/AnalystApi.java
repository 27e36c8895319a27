/*
 * Declares the analyst endpoints as a Retrofit interface. Each method is an HTTP GET on a path
 * under analyst/, and each argument becomes the query parameter named in its @Query annotation.
 * The return is an rx Observable that makes the request only when subscribed and emits the parsed
 * response type. Every call carries key, channel and sign, and all but strategyType, strategyNote
 * and analystAnswer also carry device. Retrofit leaves a query parameter out of the URL when its
 * argument is null.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst.tools;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.*;

/** The analyst service (through net.client.ApiClient). Parameters in the callers' order. */
public interface AnalystApi {

    /**
     * Takes no filter and no device, only the three common parameters.
     */
    @GET("analyst/strategyType")
    Observable<StrategyTypeResponse_1706> strategyType(@Query("key") String key, @Query("channel") String channel, @Query("sign") String sign);

    /**
     * Filters by assetType, star and status, which are passed as strings exactly as the caller
     * gives them.
     */
    @GET("analyst/strategyFiltrate")
    Observable<StrategyListResponse_1706> strategyFiltrate(@Query("key") String key, @Query("assetType") String assetType, @Query("star") String star, @Query("status") String status, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * One strategy's info, selected by id together with assetType.
     */
    @GET("analyst/strategyInfo")
    Observable<AnalystInfoResponse_1706> strategyInfo(@Query("key") String key, @Query("id") String id, @Query("assetType") String assetType, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Like strategyInfo it takes an id, but adds assetId, collect and refresh and answers a list
     * type instead of a single info.
     */
    @GET("analyst/strategyNotice")
    Observable<AnalystInfoListResponse_1706> strategyNotice(@Query("key") String key, @Query("id") String id, @Query("assetId") String assetId, @Query("collect") String collect, @Query("refresh") String refresh, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Sends no device, unlike the calls around it.
     */
    @GET("analyst/strategyNote")
    Observable<AnalystHomepageSayResponse_1706> strategyNote(@Query("key") String key, @Query("id") String id, @Query("refresh") String refresh, @Query("channel") String channel, @Query("sign") String sign);

    /**
     * The only list call here that pages by page alongside a userid and the type and star filters.
     */
    @GET("analyst/teacherFiltrate")
    Observable<TeacherListResponse_1706> teacherFiltrate(@Query("key") String key, @Query("userid") String userId, @Query("type") String type, @Query("star") String star, @Query("page") String page, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Pages by both page and pageSize; both are strings, so a caller with numbers must convert
     * them first.
     */
    @GET("analyst/askAnswerList")
    Observable<AnswerListResponse_1706> askAnswerList(@Query("key") String key, @Query("id") String id, @Query("page") String page, @Query("pageSize") String pageSize, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Same parameter set as myCollectStrategy, but with its own response type.
     */
    @GET("analyst/askRecommend")
    Observable<AnswerRecomendResponse_1706> askRecommend(@Query("key") String key, @Query("id") String id, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * askAnswerByAnalyst, askAnswerDetail, myNotAskDetail, myCollectQuestion and analystAnswer all
     * parse into AnswerDetailResponse_1706, so one answer-detail shape serves five paths.
     */
    @GET("analyst/askAnswerByAnalyst")
    Observable<AnswerDetailResponse_1706> askAnswerByAnalyst(@Query("key") String key, @Query("id") String id, @Query("sectionId") String sectionId, @Query("page") String page, @Query("reply") String reply, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Same parameters as myNotAskDetail and myCollectQuestion; only the path differs.
     */
    @GET("analyst/askAnswerDetail")
    Observable<AnswerDetailResponse_1706> askAnswerDetail(@Query("key") String key, @Query("id") String id, @Query("refresh") String refresh, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/myNotAskDetail")
    Observable<AnswerDetailResponse_1706> myNotAskDetail(@Query("key") String key, @Query("id") String id, @Query("refresh") String refresh, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/myCollectQuestion")
    Observable<AnswerDetailResponse_1706> myCollectQuestion(@Query("key") String key, @Query("id") String id, @Query("refresh") String refresh, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * myCollectStrategy and myCollectAsk share both their parameters and the
     * CollectStrategyResponse_1706 response type.
     */
    @GET("analyst/myCollectStrategy")
    Observable<CollectStrategyResponse_1706> myCollectStrategy(@Query("key") String key, @Query("id") String id, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/myCollectAsk")
    Observable<CollectStrategyResponse_1706> myCollectAsk(@Query("key") String key, @Query("id") String id, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * The four calls from here through updateStrategyClick take the same seven parameters and
     * differ only in path. select carries the mark to apply, such as the "1" or "2" that
     * StatusMapper.toggleStatus returns.
     */
    @GET("analyst/askQuestionCollect")
    Observable<UpdateCollectResponse_1706> askQuestionCollect(@Query("key") String key, @Query("userid") String userId, @Query("mid") String mid, @Query("select") String select, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/askStrategyCollect")
    Observable<UpdateCollectResponse_1706> askStrategyCollect(@Query("key") String key, @Query("userid") String userId, @Query("mid") String mid, @Query("select") String select, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/updateStrategyCollect")
    Observable<UpdateCollectResponse_1706> updateStrategyCollect(@Query("key") String key, @Query("userid") String userId, @Query("mid") String mid, @Query("select") String select, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    @GET("analyst/updateStrategyClick")
    Observable<UpdateCollectResponse_1706> updateStrategyClick(@Query("key") String key, @Query("userid") String userId, @Query("mid") String mid, @Query("select") String select, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * The question and keywords travel in the URL query string, which Retrofit percent-encodes.
     */
    @GET("analyst/upAsk")
    Observable<UpdateCollectResponse_1706> upAsk(@Query("key") String key, @Query("userid") String userId, @Query("question") String question, @Query("keywords") String keywords, @Query("source") String source, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Sends no device, and unlike askAnswerByAnalyst it has no reply parameter.
     */
    @GET("analyst/analystAnswer")
    Observable<AnswerDetailResponse_1706> analystAnswer(@Query("key") String key, @Query("id") String id, @Query("sectionId") String sectionId, @Query("page") String page, @Query("channel") String channel, @Query("sign") String sign);

    /**
     * Names the answer by both questionId and answerId next to the id.
     */
    @GET("analyst/deleteAnalystAnswer")
    Observable<UpdateCollectResponse_1706> deleteAnalystAnswer(@Query("key") String key, @Query("id") String id, @Query("questionId") String questionId, @Query("answerId") String answerId, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Same identifiers as deleteAnalystAnswer, plus the reply text.
     */
    @GET("analyst/updateAnalystReply")
    Observable<UpdateCollectResponse_1706> updateAnalystReply(@Query("key") String key, @Query("id") String id, @Query("questionId") String questionId, @Query("answerId") String answerId, @Query("reply") String reply, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);

    /**
     * Here answerId comes before questionId, the reverse of the two calls above, so positional
     * callers must not copy their argument order.
     */
    @GET("analyst/submitAnalystSms")
    Observable<UpdateCollectResponse_1706> submitAnalystSms(@Query("key") String key, @Query("id") String id, @Query("answerId") String answerId, @Query("sms") String sms, @Query("questionId") String questionId, @Query("channel") String channel, @Query("sign") String sign, @Query("device") String device);
}
