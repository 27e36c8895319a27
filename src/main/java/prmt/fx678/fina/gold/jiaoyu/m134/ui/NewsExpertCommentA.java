package prmt.fx678.fina.gold.jiaoyu.m134.ui;

import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTitleA;

/** The 评论 page. */
public class NewsExpertCommentA extends BaseTitleA {
}
