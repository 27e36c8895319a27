/*
 * Saves the market list from a JSON config into the "htsetting" preferences, skipping configs
 * whose version is already stored. Each "abroad" and "home" entry becomes an indexed key and name
 * pair, plus a count for each list. Nothing is committed when the code is not "0", when the
 * version matches, or when parsing fails.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketConfigStore {

    public static void saveMarketConfig(Context context, String configData) {
        if (TextUtils.isEmpty(configData))
            return;
        SharedPreferences preferences = context.getSharedPreferences("htsetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject json = new JSONObject(configData);
            if (json.getString("code").equals("0")) {
                JSONObject data = json.getJSONObject("data");
                String version = data.getString("version");

                // A matching version skips the write; with no stored version every config is stored.
                if (preferences.getString("market_version", "").equals(version)) {
                    return;
                }

                JSONArray abroad = data.getJSONArray("abroad");
                JSONArray home = data.getJSONArray("home");

                JSONObject entry;
                // Example: three abroad entries write abroad_key_0 to abroad_key_2 and
                // abroad_name_0 to abroad_name_2, with market_abroadLength 3. Keys beyond a new,
                // shorter length stay in the file, and readers rely on the stored length.
                for (int i = 0; i < abroad.length(); i++) {
                    entry = abroad.optJSONObject(i);
                    editor.putString("abroad_key_" + i, entry.getString("key"));
                    editor.putString("abroad_name_" + i, entry.getString("name"));
                }
                for (int i = 0; i < home.length(); i++) {
                    entry = home.getJSONObject(i);
                    editor.putString("home_key_" + i, entry.getString("key"));
                    editor.putString("home_name_" + i, entry.getString("name"));
                }
                editor.putInt("market_abroadLength", abroad.length());
                editor.putInt("market_homeLength", home.length());
                editor.putString("market_version", version);
                // The version is committed together with the lists, so a parse failure earlier
                // leaves the old version in place and the next call tries again.
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
