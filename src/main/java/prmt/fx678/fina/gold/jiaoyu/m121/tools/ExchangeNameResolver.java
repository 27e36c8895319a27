package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ExchangeNameResolver {

    /** The display name of an exchange key from the stored market list; the key itself when it is not listed. */
    public static String resolve(Context context, String ex) {
        SharedPreferences preferences = context.getSharedPreferences("htsetting", 0);
        for (String group : new String[]{"home", "abroad"}) {
            int length = preferences.getInt("market_" + group + "Length", 0);
            for (int i = 0; i < length; i++) {
                if (preferences.getString(group + "_key_" + i, "").equals(ex)) {
                    return preferences.getString(group + "_name_" + i, ex);
                }
            }
        }
        return ex;
    }
}
