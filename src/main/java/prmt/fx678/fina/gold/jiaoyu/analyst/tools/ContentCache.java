/*
 * Keeps one shared set of in-memory lists for the analyst screens and fills them from signed
 * network requests. Each request method joins its parameters with the channel id to build a
 * signature and sends the call on the io scheduler. The reply is handled on the Android main
 * thread. There, a code of 0 clears the matching list, refills it from the response and passes
 * that same list object to the caller's callback. Strategy types and star filters also have
 * built-in defaults, which getStrategyTypes hands out until a fetch has filled both cached lists;
 * the first time it serves fetched lists, they are copied over the defaults. The collect, submit
 * and reply operations cache nothing and only report a status string or a failure.
 */
package prmt.fx678.fina.gold.jiaoyu.analyst.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m151.util.DeviceInfo;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.CollectCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.StrategyTypeCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.ListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.AnalystInfoCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.AnalystListCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.callback.UpdateCallback;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystHomepageSayResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystInfoListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnalystInfoResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnswerDetailResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnswerListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.AnswerRecomendResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.CollectStrategyResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.LocalUpvote;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.StrategyListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.StrategyTypeResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.TeacherListResponse_1706;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.UpdateCollectResponse_1706;

import rx.Subscriber;

/**
 * Global content cache and network orchestrator for analyst section.
 * Singleton with lazy loading and in-memory caching.
 */
public class ContentCache {

    /**
     * Shared object returned by getInstance; it is created on the first call to getInstance, not
     * when the class loads.
     */
    private static ContentCache instance;

    /**
     * Fetched strategy types, replaced only by a code-0 reply in fetchStrategyTypes and copied
     * element by element into defaultStrategyTypes by syncDefaults.
     */
    private List<StrategyTypeResponse_1706.StrategyBean> strategyTypes;
    /**
     * Fetched star filters, always replaced in the same reply step as strategyTypes, so the two
     * lists come from one response.
     */
    private List<StrategyTypeResponse_1706.StarsBean> stars;
    /**
     * Fallback types served by getStrategyTypes while either fetched list is empty; starts as the
     * seven fixed entries from initDefaults and is overwritten by syncDefaults.
     */
    private List<StrategyTypeResponse_1706.StrategyBean> defaultStrategyTypes;
    /**
     * Fallback star filters; starts with the four fixed entries from initDefaults, led by id "0",
     * and is overwritten together with defaultStrategyTypes by syncDefaults.
     */
    private List<StrategyTypeResponse_1706.StarsBean> defaultStars;
    /**
     * Holds the result of the last successful fetchStrategyList; the same object is passed to that
     * method's callback, so a later success changes what earlier listeners hold.
     */
    private List<StrategyListResponse_1706.DataBean> strategyList;
    /**
     * Holds the result of the last successful fetchAnalystList and is the list object that
     * method's callback receives.
     */
    private List<AnalystInfoListResponse_1706.DataBean> analystList;
    /**
     * Holds the result of the last successful fetchAnalystSays and is the list object that
     * method's callback receives.
     */
    private List<AnalystHomepageSayResponse_1706.DataBean> analystSays;
    /**
     * Holds the result of the last successful fetchTeacherList and is the list object that
     * method's callback receives.
     */
    private List<TeacherListResponse_1706.DataBean> teacherList;
    /**
     * Holds the last page returned by fetchAnswerList; each success replaces the contents instead
     * of appending to them.
     */
    private List<AnswerListResponse_1706.DataBean> answerList;
    /**
     * Holds the last result of fetchAnswerRecommends and is the list object that method's callback
     * receives.
     */
    private List<AnswerRecomendResponse_1706.DataBean> answerRecommends;
    /**
     * Shared by five methods: fetchAnswerDetail, fetchAnswerDetailByRef,
     * fetchAnswerDetailByRefAlt, fetchAnswerDetailByRefCount and fetchAnswerDetailByRefNotAsk.
     * Whichever succeeds last replaces the contents of the list that the others handed out.
     */
    private List<AnswerDetailResponse_1706.DataBean> answerDetails;
    /**
     * Written only by fetchCollectedStrategies; kept apart from collectedStrategyList even though
     * both hold the same bean type.
     */
    private List<CollectStrategyResponse_1706.DataBean> collectedStrategies;
    /**
     * Written only by fetchCollectedStrategyList, so its results and those of
     * fetchCollectedStrategies never overwrite each other.
     */
    private List<CollectStrategyResponse_1706.DataBean> collectedStrategyList;
    /**
     * Upvote records kept on the device; filled only through addLocalUpvote and changed in place
     * by updateLocalUpvote, never by a network reply in this class.
     */
    private List<LocalUpvote> localUpvotes;

    /**
     * Starts at 0, the int default, and changes only through setPage.
     */
    private int page;
    /**
     * Starts true and is cleared the first time getStrategyTypes serves fetched lists, so that
     * method starts syncDefaults at most once per instance.
     */
    private boolean firstLoad = true;

    /**
     * Creates each fetched list empty, so the null checks in the reply handlers are only a
     * fallback, then builds the defaults. The constructor is public, so an object made with new
     * keeps its own lists, apart from the one getInstance shares.
     */
    public ContentCache() {
        strategyTypes = new ArrayList<>();
        stars = new ArrayList<>();
        strategyList = new ArrayList<>();
        analystList = new ArrayList<>();
        analystSays = new ArrayList<>();
        teacherList = new ArrayList<>();
        answerList = new ArrayList<>();
        answerRecommends = new ArrayList<>();
        answerDetails = new ArrayList<>();
        collectedStrategies = new ArrayList<>();
        collectedStrategyList = new ArrayList<>();
        localUpvotes = new ArrayList<>();
        // Runs after the fetched lists exist; the defaults are separate list objects from
        // strategyTypes and stars, which is why syncDefaults copies elements instead of sharing
        // the list reference.
        initDefaults();
    }

    /**
     * Seeds the fallback filters with fixed id and label pairs in display order: seven strategy
     * types and four star levels, each list led by the entry with id "0".
     */
    private void initDefaults() {
        defaultStrategyTypes = new ArrayList<>();
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("0", "全部"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("5", "黄金"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("6", "外汇"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("7", "原油"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("8", "白银"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("9", "铜"));
        defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("20", "天然气"));

        defaultStars = new ArrayList<>();
        defaultStars.add(new StrategyTypeResponse_1706.StarsBean("0", "全部"));
        defaultStars.add(new StrategyTypeResponse_1706.StarsBean("5", "五星"));
        defaultStars.add(new StrategyTypeResponse_1706.StarsBean("4", "四星"));
        defaultStars.add(new StrategyTypeResponse_1706.StarsBean("3", "三星"));
    }

    // ---- Accessors ----

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    /**
     * Returns the live list rather than a copy, so changes the caller makes to it are seen by
     * later calls to this class.
     */
    public List<LocalUpvote> getLocalUpvotes() { return localUpvotes; }
    /**
     * Appends without checking ids, so a second vote with the same id is kept alongside the first
     * one.
     */
    public void addLocalUpvote(LocalUpvote vote) { localUpvotes.add(vote); }
    /**
     * Finds the first record whose id equals the given vote's id and copies the status and count
     * onto it; if no record matches, the list is unchanged and the vote is not added.
     */
    public void updateLocalUpvote(LocalUpvote vote) {
        for (int i = 0; i < localUpvotes.size(); i++) {
            // Compares with equals, so ids match by value; a new LocalUpvote object with the same
            // id still updates the stored one.
            if (localUpvotes.get(i).getId().equals(vote.getId())) {
                localUpvotes.get(i).setStatus(vote.getStatus());
                localUpvotes.get(i).setNum(vote.getNum());
                // Stops at the first match; if addLocalUpvote stored duplicates, the later copies
                // keep their old status and count.
                break;
            }
        }
    }

    /**
     * Creates the shared object lazily: a check, a lock on the class, and a second check, so two
     * callers that both see null create only one instance through this method.
     */
    public static ContentCache getInstance() {
        if (instance == null) {
            synchronized (ContentCache.class) {
                // A caller that waited for the lock finds the instance already set by the first
                // caller and does not replace it.
                if (instance == null) {
                    instance = new ContentCache();
                }
            }
        }
        return instance;
    }

    // ---- Strategy Types ----

    public void ensureStrategyTypes(Context context) {
        // Without a context, no channel id or signature can be built, so nothing is requested and
        // nothing is reported.
        if (context == null) return;
        // Requests when either list is missing or empty; for example, 7 types but 0 stars still
        // triggers a fetch, and that fetch replaces both lists.
        if (strategyTypes == null || strategyTypes.size() <= 0
                || stars == null || stars.size() <= 0) {
            // Passes no callback, so the reply only fills the cache for a later getStrategyTypes
            // call.
            fetchStrategyTypes(context, null);
        }
    }

    /**
     * The synchronized lock covers only building and subscribing the request; the reply arrives
     * later on the main thread, outside the lock. Errors are dropped: the cached lists keep their
     * old contents and the callback is never called on that path.
     */
    public synchronized void fetchStrategyTypes(Context context, final StrategyTypeCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs only the channel id; most other requests put their own parameters in front of it,
        // and this request sends no device id.
        String sign = AppUtil.getSign(channelId);
        // The request runs on the io scheduler, while onNext, and so handleResponse, runs on the
        // main thread, which is where the cached lists are written.
        ApiClient.getInstance()
                .create(AnalystApi.class).strategyType("YOUR_API_KEY", channelId, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StrategyTypeResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onNext(StrategyTypeResponse_1706 response) {
                        // Forwards to handleResponse; onCompleted and onError do nothing for this
                        // request.
                        handleResponse(response);
                    }
                    public void handleResponse(StrategyTypeResponse_1706 response) {
                        // A null reply or a code other than 0 is treated like an error: nothing is
                        // cached and no callback runs.
                        if (response != null && response.getCode() == 0) {
                            if (strategyTypes == null) strategyTypes = new ArrayList<>();
                            // Clears before adding so the list holds only this reply; without it,
                            // repeated fetches would pile up duplicate entries.
                            if (strategyTypes.size() > 0) strategyTypes.clear();
                            strategyTypes.addAll(response.getData());

                            if (stars == null) stars = new ArrayList<>();
                            if (stars.size() > 0) stars.clear();
                            stars.addAll(response.getStars());

                            // The callback gets the cached lists themselves, the same objects
                            // getStrategyTypes serves later.
                            if (callback != null) {
                                callback.onLoaded(strategyTypes, stars);
                            }
                        }
                    }
                });
    }

    /**
     * Answers at once without a network call: the cached lists when both are non-empty, otherwise
     * the defaults. The callback is called without a null check, so it must not be null.
     */
    public void getStrategyTypes(Context context, StrategyTypeCallback callback) {
        if (context == null) return;
        // Recreates missing lists so that the size checks below never run on null.
        if (strategyTypes == null) strategyTypes = new ArrayList<>();
        if (stars == null) stars = new ArrayList<>();

        // Needs both lists to be non-empty; if either is empty, the caller gets the defaults
        // instead.
        if (strategyTypes.size() > 0 && stars.size() > 0) {
            callback.onLoaded(strategyTypes, stars);
            // Only the first answer served from the cache copies the fetched lists into the
            // defaults; later calls skip the copy even if a newer fetch has changed the lists.
            if (firstLoad) {
                firstLoad = false;
                // The copy runs on a new thread, after the callback has already received the
                // cached lists on the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncDefaults();
                    }
                }).start();
            }
        } else {
            // Before syncDefaults has run, this hands out the seven types and four stars from
            // initDefaults; after it, the copied fetched values.
            callback.onLoaded(defaultStrategyTypes, defaultStars);
        }
    }

    /**
     * Replaces the defaults' contents with the current fetched lists. Afterwards, a caller that
     * finds the cache empty falls back to the last synced fetched values rather than the built-in
     * ones. If the fetched lists are empty when this runs, the defaults end up empty too.
     */
    public void syncDefaults() {
        if (defaultStrategyTypes == null) defaultStrategyTypes = new ArrayList<>();
        if (defaultStrategyTypes.size() > 0) defaultStrategyTypes.clear();
        // addAll copies the element references into this list, so the two lists share their beans
        // but not their structure; a later clear of strategyTypes leaves the defaults intact.
        defaultStrategyTypes.addAll(strategyTypes);
        if (defaultStars == null) defaultStars = new ArrayList<>();
        if (defaultStars.size() > 0) defaultStars.clear();
        defaultStars.addAll(stars);
    }

    // ---- Strategy List ----

    public void fetchStrategyList(Context context, String assetType, String star,
                                   String status, final ListCallback<StrategyListResponse_1706.DataBean> callback) {
        // Filters strategies by asset type, star and status and caches the result in strategyList;
        // returns with no callback when context is null.
        if (context == null) return;
        String deviceId = DeviceInfo.getDeviceId(context);
        String channelId = AppUtil.getChannelId(context);
        // The signature input is the three filters followed by the channel id, with no separator;
        // for example, assetType "5", star "0", status "1" and channel "c" give "501c".
        String sign = AppUtil.getSign(assetType + star + status + channelId);

        // Also sends the device id, which is not part of the signed string.
        ApiClient.getInstance()
                .create(AnalystApi.class).strategyFiltrate("YOUR_API_KEY", assetType, star, status, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StrategyListResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors reach onFailure with the original throwable.
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(StrategyListResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(StrategyListResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (strategyList == null) strategyList = new ArrayList<>();
                            if (strategyList.size() > 0) strategyList.clear();
                            // The reply replaces the previous contents rather than being appended,
                            // so the list holds only what this call returned.
                            strategyList.addAll(response.getData());
                            if (callback != null) {
                                // Both extra counters are fixed at 0 for this list.
                                callback.onSuccess(strategyList, 0, 0);
                            }
                        } else {
                            if (callback != null) {
                                // A null reply or a non-zero code also goes to onFailure, with a
                                // fixed message instead of anything from the server.
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Strategy Analyst Info ----

    public void fetchAnalystInfo(Context context, String id, String assetType,
                                  final AnalystInfoCallback callback) {
        // Loads one detail record by id and asset type; nothing is cached, and the reply's data
        // goes straight to the callback.
        if (context == null) return;
        String deviceId = DeviceInfo.getDeviceId(context);
        String channelId = AppUtil.getChannelId(context);
        // Signs id, then assetType, then the channel id, in the same order the values are passed
        // to strategyInfo.
        String sign = AppUtil.getSign(id + assetType + channelId);

        ApiClient.getInstance()
                .create(AnalystApi.class).strategyInfo("YOUR_API_KEY", id, assetType, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnalystInfoResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnalystInfoResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnalystInfoResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            // Passes response data through unchanged; with no cached copy, each
                            // call needs a new request.
                            if (callback != null) callback.onSuccess(response.getData());
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Strategy Notice List ----

    public void fetchAnalystList(Context context, String id, String assetId, String collect,
                                  String refresh, final AnalystListCallback<AnalystInfoListResponse_1706.DataBean> callback) {
        // Loads a list keyed by id, asset id and the collect and refresh values, and caches it in
        // analystList; the callback also receives the reply's more and buy values.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // The signature follows parameter order: id, assetId, collect, refresh, then the channel
        // id.
        String sign = AppUtil.getSign(id + assetId + collect + refresh + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).strategyNotice("YOUR_API_KEY", id, assetId, collect, refresh, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnalystInfoListResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // On this path onFailure receives null rather than the throwable, while
                        // the code check below passes a Throwable with a message.
                        if (callback != null) callback.onFailure(null);
                    }
                    @Override
                    public void onNext(AnalystInfoListResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnalystInfoListResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (analystList == null) analystList = new ArrayList<>();
                            if (analystList.size() > 0) analystList.clear();
                            analystList.addAll(response.getData());
                            if (callback != null) {
                                // The callback gets the cached list plus the reply's more and buy
                                // values.
                                callback.onSuccess(analystList, response.getMore(), response.getBuy());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Strategy Analyst Says ----

    public void fetchAnalystSays(Context context, String id, String refresh,
                                  final ListCallback<AnalystHomepageSayResponse_1706.DataBean> callback) {
        // Loads notes for an id with a refresh value and caches them in analystSays; unlike most
        // requests here, no device id is sent or signed.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs id and refresh followed by the channel id; for example, "3", "0" and channel "c"
        // give "30c".
        String sign = AppUtil.getSign(id + refresh + channelId);

        ApiClient.getInstance()
                .create(AnalystApi.class).strategyNote("YOUR_API_KEY", id, refresh, channelId, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnalystHomepageSayResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnalystHomepageSayResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnalystHomepageSayResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (analystSays == null) analystSays = new ArrayList<>();
                                if (analystSays.size() > 0) analystSays.clear();
                                analystSays.addAll(response.getData());
                                if (callback != null) {
                                    // The first counter is fixed at 0, and the second carries the
                                    // reply's more value.
                                    callback.onSuccess(analystSays, 0, response.getMore());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    // ---- Teacher List ----

    public void fetchTeacherList(Context context, String assetType, String category,
                                  String star, String all, final ListCallback<TeacherListResponse_1706.DataBean> callback) {
        // Filters a list by asset type, category, star and all, caching it in teacherList; all
        // four values are signed before the channel id, and the device id is sent unsigned.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(assetType + category + star + all + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).teacherFiltrate("YOUR_API_KEY", assetType, category, star, all, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TeacherListResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(TeacherListResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(TeacherListResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (teacherList == null) teacherList = new ArrayList<>();
                            if (teacherList.size() > 0) teacherList.clear();
                            teacherList.addAll(response.getData());
                            if (callback != null) {
                                // The first counter is fixed at 0, and the second carries the
                                // reply's more value.
                                callback.onSuccess(teacherList, 0, response.getMore());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Ask List ----

    public void fetchAnswerList(Context context, String id, String page, String pageSize,
                                 final ListCallback<AnswerListResponse_1706.DataBean> callback) {
        // Requests one page of answers for an id and caches it in answerList. Page and page size
        // are strings and are signed as text; for example, id "12", page "1", size "20" and
        // channel "c" give "12120c".
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + page + pageSize + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askAnswerList("YOUR_API_KEY", id, page, pageSize, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerListResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerListResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerListResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (answerList == null) answerList = new ArrayList<>();
                            if (answerList.size() > 0) answerList.clear();
                            answerList.addAll(response.getData());
                            if (callback != null) {
                                // This list's callback gets the reply's refresh value as the first
                                // counter and more as the second.
                                callback.onSuccess(answerList, response.getRefresh(), response.getMore());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Ask Recommend ----

    public void fetchAnswerRecommends(Context context, String id,
                                       final ListCallback<AnswerRecomendResponse_1706.DataBean> callback) {
        // Loads recommendations for an id into answerRecommends; only the id and channel id are
        // signed.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askRecommend("YOUR_API_KEY", id, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerRecomendResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerRecomendResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerRecomendResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (answerRecommends == null) answerRecommends = new ArrayList<>();
                            if (answerRecommends.size() > 0) answerRecommends.clear();
                            answerRecommends.addAll(response.getData());
                            if (callback != null) {
                                // Both counters are fixed at 0 for recommendations.
                                callback.onSuccess(answerRecommends, 0, 0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Ask Answer By Analyst ----

    public void fetchAnswerDetail(Context context, String id, String sectionId, String page,
                                   String reply, final ListCallback<AnswerDetailResponse_1706.DataBean> callback) {
        // Requests answers by id, section, page and reply value. The results go into
        // answerDetails, so a listener still holding the list from another detail method sees its
        // contents replaced.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs id, sectionId, page and reply in parameter order, followed by the channel id.
        String sign = AppUtil.getSign(id + sectionId + page + reply + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askAnswerByAnalyst("YOUR_API_KEY", id, sectionId, page, reply, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerDetailResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerDetailResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerDetailResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (answerDetails == null) answerDetails = new ArrayList<>();
                            if (answerDetails.size() > 0) answerDetails.clear();
                            answerDetails.addAll(response.getData());
                            if (callback != null) {
                                // The first counter is fixed at 0, and the second carries the
                                // reply's more value.
                                callback.onSuccess(answerDetails, 0, response.getMore());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as fetchAnswerDetail, but keyed only by id and a refresh value and sent to
     * askAnswerDetail; results also go into answerDetails.
     */
    public void fetchAnswerDetailByRef(Context context, String id, String refresh,
                                        final ListCallback<AnswerDetailResponse_1706.DataBean> callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs id and refresh followed by the channel id; the device id is sent but not signed.
        String sign = AppUtil.getSign(id + refresh + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askAnswerDetail("YOUR_API_KEY", id, refresh, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerDetailResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerDetailResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerDetailResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (answerDetails == null) answerDetails = new ArrayList<>();
                                if (answerDetails.size() > 0) answerDetails.clear();
                                answerDetails.addAll(response.getData());
                                if (callback != null) {
                                    // Hands over the shared answerDetails list, with counters 0
                                    // and the reply's more value.
                                    callback.onSuccess(answerDetails, 0, response.getMore());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same request shape and signature as fetchAnswerDetailByRef, sent to myNotAskDetail; its
     * results also overwrite answerDetails.
     */
    public void fetchAnswerDetailByRefAlt(Context context, String id, String refresh,
                                           final ListCallback<AnswerDetailResponse_1706.DataBean> callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + refresh + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).myNotAskDetail("YOUR_API_KEY", id, refresh, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerDetailResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerDetailResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerDetailResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (answerDetails == null) answerDetails = new ArrayList<>();
                                if (answerDetails.size() > 0) answerDetails.clear();
                                answerDetails.addAll(response.getData());
                                if (callback != null) {
                                    callback.onSuccess(answerDetails, 0, response.getMore());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same request shape and signature as fetchAnswerDetailByRef, sent to myCollectQuestion; its
     * results also overwrite answerDetails.
     */
    public void fetchAnswerDetailByRefCount(Context context, String id, String refresh,
                                             final ListCallback<AnswerDetailResponse_1706.DataBean> callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + refresh + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).myCollectQuestion("YOUR_API_KEY", id, refresh, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerDetailResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerDetailResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerDetailResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (answerDetails == null) answerDetails = new ArrayList<>();
                                if (answerDetails.size() > 0) answerDetails.clear();
                                answerDetails.addAll(response.getData());
                                if (callback != null) {
                                    callback.onSuccess(answerDetails, 0, response.getMore());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    // ---- Collected Strategies ----

    public void fetchCollectedStrategies(Context context, String id,
                                          final ListCallback<CollectStrategyResponse_1706.DataBean> callback) {
        // Loads collected strategies for an id through myCollectStrategy into collectedStrategies;
        // only the id and channel id are signed.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).myCollectStrategy("YOUR_API_KEY", id, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectStrategyResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(CollectStrategyResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(CollectStrategyResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (collectedStrategies == null)
                                    collectedStrategies = new ArrayList<>();
                                if (collectedStrategies.size() > 0) collectedStrategies.clear();
                                collectedStrategies.addAll(response.getData());
                                if (callback != null) {
                                    // Both counters are fixed at 0 for collected strategies.
                                    callback.onSuccess(collectedStrategies, 0, 0);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same response type as fetchCollectedStrategies but a different endpoint,
     * myCollectAsk, and its own list.
     */
    public void fetchCollectedStrategyList(Context context, String id,
                                            final ListCallback<CollectStrategyResponse_1706.DataBean> callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).myCollectAsk("YOUR_API_KEY", id, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectStrategyResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(CollectStrategyResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(CollectStrategyResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (collectedStrategyList == null)
                                collectedStrategyList = new ArrayList<>();
                            if (collectedStrategyList.size() > 0) collectedStrategyList.clear();
                            collectedStrategyList.addAll(response.getData());
                            if (callback != null) {
                                // Both counters are fixed at 0 here as well.
                                callback.onSuccess(collectedStrategyList, 0, 0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                            }
                        }
                    }
                });
    }

    // ---- Collection Operations ----

    public void updateCollectStatus(Context context, String id, String mid,
                                     String select, final CollectCallback callback) {
        // Sends a collect toggle and reports the resulting state as "1" or "0" instead of success
        // or failure. With select "1", success gives "1" and any error or non-zero code gives "0".
        // With any other select, success gives "0" and failure gives "1".
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs id, mid and select in that order, followed by the channel id; for example, "4",
        // "9", "1" and "c" give "491c".
        String sign = AppUtil.getSign(id + mid + select + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askQuestionCollect("YOUR_API_KEY", id, mid, select, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // On a transport error, the reported state is the opposite of the
                        // requested one; for example, select "1" reports "0".
                        if (callback != null) callback.onResult(select.equals("1") ? "0" : "1");
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) {
                                // Success reports the requested state: "1" when select is "1",
                                // otherwise "0".
                                callback.onResult(select.equals("1") ? "1" : "0");
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "0" : "1");
                            }
                        }
                    }
                });
    }

    /**
     * Same signature and the same "1"/"0" result rule as updateCollectStatus, sent to
     * askStrategyCollect.
     */
    public void updateCollectStatusAlt(Context context, String id, String mid,
                                        String select, final CollectCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + mid + select + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).askStrategyCollect("YOUR_API_KEY", id, mid, select, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // Transport errors report the state opposite to select, as in
                        // updateCollectStatus.
                        if (callback != null) callback.onResult(select.equals("1") ? "0" : "1");
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "1" : "0");
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "0" : "1");
                            }
                        }
                    }
                });
    }

    /**
     * Same signature and the same "1"/"0" result rule as updateCollectStatus, sent to
     * updateStrategyCollect.
     */
    public void updateCollectStatusSecond(Context context, String id, String mid,
                                           String select, final CollectCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + mid + select + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).updateStrategyCollect("YOUR_API_KEY", id, mid, select, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onResult(select.equals("1") ? "0" : "1");
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "1" : "0");
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "0" : "1");
                            }
                        }
                    }
                });
    }

    /**
     * Same signature and the same "1"/"0" result rule as updateCollectStatus, sent to
     * updateStrategyClick.
     */
    public void updateCollectStatusThird(Context context, String id, String mid,
                                          String select, final CollectCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + mid + select + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).updateStrategyClick("YOUR_API_KEY", id, mid, select, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onResult(select.equals("1") ? "0" : "1");
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "1" : "0");
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(select.equals("1") ? "0" : "1");
                            }
                        }
                    }
                });
    }

    /**
     * Submits question text with keywords and a source value. It reports "1" on success, "-1" on a
     * transport error and the server's message on a non-zero code, so callers tell the outcomes
     * apart by the value.
     */
    public void updateCollectStatusFull(Context context, String id, String question,
                                         String keywords, String source, final CollectCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // The signed string is id, question and keywords followed by the channel id, and source is
        // left out; for example, "7", "q", "k" and "c" give "7qkc".
        String sign = AppUtil.getSign(id + question + keywords + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).upAsk("YOUR_API_KEY", id, question, keywords, source, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onResult("-1");
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            if (callback != null) callback.onResult("1");
                        } else {
                            // On a non-zero code, the server's message text is passed as the
                            // result in place of a status value.
                            if (callback != null) callback.onResult(response.getMsg());
                        }
                    }
                });
    }

    // ---- Answer Detail by Analyst (no device id) ----

    public void fetchAnswerDetailByRefNotAsk(Context context, String id, String sectionId,
                                              String page, final ListCallback<AnswerDetailResponse_1706.DataBean> callback) {
        // Requests paged analyst answers with no device id, signing id, sectionId and page before
        // the channel id; results overwrite answerDetails like the other detail methods.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        String sign = AppUtil.getSign(id + sectionId + page + channelId);

        ApiClient.getInstance()
                .create(AnalystApi.class).analystAnswer("YOUR_API_KEY", id, sectionId, page, channelId, sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AnswerDetailResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(AnswerDetailResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(AnswerDetailResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                if (answerDetails == null) answerDetails = new ArrayList<>();
                                if (answerDetails.size() > 0) answerDetails.clear();
                                answerDetails.addAll(response.getData());
                                if (callback != null) {
                                    // The first counter is fixed at 0, and the second carries the
                                    // reply's more value.
                                    callback.onSuccess(answerDetails, 0, response.getMore());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new Throwable("response == null or response.getCode() == 0"));
                                }
                            }
                        }
                    }
                });
    }

    // ---- Get / Edit Reaction ----

    public void updateLikeStatusSimple(Context context, String id, String questionId,
                                        String answerId, final UpdateCallback callback) {
        // Calls deleteAnalystAnswer. Success reports "-1" and a non-zero code reports the server's
        // message, while transport errors go to onFailure instead of onResult.
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // Signs id, questionId and answerId followed by the channel id; the device id is sent
        // unsigned.
        String sign = AppUtil.getSign(id + questionId + answerId + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).deleteAnalystAnswer("YOUR_API_KEY", id, questionId, answerId, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (context != null && callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (context != null) {
                            if (response != null && response.getCode() == 0) {
                                // Here "-1" is the success value, which differs from
                                // updateCollectStatusFull, where "-1" means a transport error.
                                if (callback != null) callback.onResult("-1");
                            } else {
                                if (callback != null) callback.onResult(response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Sends reply text for a question and answer pair through updateAnalystReply, with the same
     * result rule as updateLikeStatusSimple: "-1" on success, the server message on a non-zero
     * code, onFailure on a transport error.
     */
    public void updateLikeStatus(Context context, String id, String questionId,
                                  String answerId, String reply, final UpdateCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // reply is sent but not part of the signed string
        String sign = AppUtil.getSign(id + questionId + answerId + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).updateAnalystReply("YOUR_API_KEY", id, questionId, answerId, reply, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            // Success is reported as "-1", matching updateLikeStatusSimple, so one
                            // UpdateCallback can handle both.
                            if (callback != null) callback.onResult("-1");
                        } else {
                            if (callback != null) callback.onResult(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Submits an sms value through submitAnalystSms. Its argument order differs from the other
     * methods, with answerId and sms before questionId, and the signature follows id, answerId and
     * sms.
     */
    public void updateLikeStatusAlt(Context context, String id, String answerId,
                                     String sms, String questionId,
                                     final UpdateCallback callback) {
        if (context == null) return;
        String channelId = AppUtil.getChannelId(context);
        // questionId is sent but not part of the signed string
        String sign = AppUtil.getSign(id + answerId + sms + channelId);
        String deviceId = DeviceInfo.getDeviceId(context);

        ApiClient.getInstance()
                .create(AnalystApi.class).submitAnalystSms("YOUR_API_KEY", id, answerId, sms, questionId, channelId, sign, deviceId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectResponse_1706>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) callback.onFailure(e);
                    }
                    @Override
                    public void onNext(UpdateCollectResponse_1706 response) {
                        handleResponse(response);
                    }
                    public void handleResponse(UpdateCollectResponse_1706 response) {
                        if (response != null && response.getCode() == 0) {
                            // Reports "-1" on success and the server's message on a non-zero code,
                            // like the other UpdateCallback methods.
                            if (callback != null) callback.onResult("-1");
                        } else {
                            if (callback != null) callback.onResult(response.getMsg());
                        }
                    }
                });
    }
}
