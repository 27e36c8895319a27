package prmt.fx678.fina.gold.jiaoyu.m000.user;

import android.content.Context;
import android.content.SharedPreferences;

import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;

/** The user signed in on this device (kept by the sign-in screen, m151.ui.UserLoginA). */
public class UserSession {

    private static final String PREFS = "user_session";

    public static boolean isLoggedIn(Context context) {
        return !getUserId(context).isEmpty();
    }

    /** The signed-in user's id, "" when signed out. */
    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    /** The signed-in user's token, "" when signed out. */
    public static String getUserToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", "");
    }

    /** Signs a user in: the id follows from the name, the token from the id. */
    public static void signIn(Context context, String userName) {
        String userId = String.valueOf(userName.hashCode() & 0x7fffffff);
        prefs(context).edit().putString("user_name", userName).putString("user_id", userId)
                .putString("token", AppUtil.getSign(userId)).apply();
    }

    public static void signOut(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
