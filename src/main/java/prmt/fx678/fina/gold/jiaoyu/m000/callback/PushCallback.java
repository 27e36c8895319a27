package prmt.fx678.fina.gold.jiaoyu.m000.callback;

/** Receives each quote the quote server pushes, as JSON text, on the push thread. */
public interface PushCallback {
    void onUDP_push(String data);
}
