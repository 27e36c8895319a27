package prmt.fx678.fina.gold.jiaoyu.m000.callback;

/** A screen that shows a progress indicator while its fragments load. */
public interface ProgressHost {
    void progressVisible();

    void progressGone();
}
