package prmt.fx678.fina.gold.jiaoyu.trading.core;

import android.content.Context;

/** The trade account: the user signed in on this device (m000.user.UserSession). */
public class UserSession {

    /** The trade login token, "" when signed out. */
    public static String getToken(Context context) {
        return prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession.getUserToken(context);
    }

    /** The trade account id, "" when signed out. */
    public static String getUserId(Context context) {
        return prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession.getUserId(context);
    }
}
