package prmt.fx678.fina.gold.jiaoyu.m137.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 大宗 page. */
public class IndustryNewsA extends BaseTitleA {
}
