package prmt.fx678.fina.gold.jiaoyu.m133.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 24小时 page. */
public class NewsLiveAMarketA extends BaseTitleA {
}
