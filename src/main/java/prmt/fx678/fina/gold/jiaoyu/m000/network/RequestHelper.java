package prmt.fx678.fina.gold.jiaoyu.m000.network;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestHelper {

    /** Runs the request on the io thread and delivers its result on the main thread. */
    @SuppressWarnings("unchecked")
    public static void subscribe(Observable observable, Subscriber subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
