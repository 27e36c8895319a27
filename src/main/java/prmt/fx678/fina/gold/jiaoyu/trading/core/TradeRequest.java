package prmt.fx678.fina.gold.jiaoyu.trading.core;

import android.content.Context;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Sends an order command to the trade server; its text reply arrives on the main thread. */
public class TradeRequest {

    private static final OkHttpClient client = new OkHttpClient();

    /** @param command the command as TradeUtil.buildRequest encodes it */
    @SuppressWarnings("unchecked")
    public static void send(Context context, final String command, Subscriber subscriber) {
        final String url = TradeUtil.tradeServer(context) + "trade/order";
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "cmd=" + command))
                        .build();
                ResponseBody body = client.newCall(request).execute().body();
                // read here, off the main thread, so the subscriber only reads memory
                return ResponseBody.create(body.contentType(), body.string());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
