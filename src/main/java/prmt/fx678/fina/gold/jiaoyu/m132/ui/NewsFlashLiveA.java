package prmt.fx678.fina.gold.jiaoyu.m132.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 直播 page. */
public class NewsFlashLiveA extends BaseTitleA {
}
