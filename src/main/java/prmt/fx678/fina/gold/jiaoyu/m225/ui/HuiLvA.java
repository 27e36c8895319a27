package prmt.fx678.fina.gold.jiaoyu.m225.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 汇率 page. */
public class HuiLvA extends BaseTitleA {
}
