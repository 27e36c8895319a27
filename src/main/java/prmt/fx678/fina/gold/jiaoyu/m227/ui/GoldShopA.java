package prmt.fx678.fina.gold.jiaoyu.m227.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 黄金 page. */
public class GoldShopA extends BaseTitleA {
}
