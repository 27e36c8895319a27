package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketConfigStore {

    /**
     * Writes the market list into the "htsetting" prefs. It does nothing for empty input or a code
     * other than "0".
     */
    public static void saveMarketConfig(Context context, String configData) {
        if (TextUtils.isEmpty(configData))
            return;
        SharedPreferences preferences = context.getSharedPreferences("htsetting", 0);
        SharedPreferences.Editor mSharedPreferencesEditor = preferences.edit();
        try {
            JSONObject json = new JSONObject(configData);
            if (json.getString("code").equals("0")) {
                JSONObject json1data = json.getJSONObject("data");
                String version = json1data.getString("version");

                // A matching version skips the write; with no stored version every config is stored.
                if (preferences.getString("market_version", "").equals(version)) {
                    return;
                }

                JSONArray jsonabroad = json1data.getJSONArray("abroad");
                JSONArray jsonhome = json1data.getJSONArray("home");

                JSONObject json2;
                // Entries are stored as abroad_key_i/abroad_name_i plus a length. Entries past a
                // new, shorter length stay behind.
                for (int i = 0; i < jsonabroad.length(); i++) {
                    json2 = jsonabroad.optJSONObject(i);
                    mSharedPreferencesEditor.putString("abroad_key_" + i, json2.getString("key"));
                    mSharedPreferencesEditor.putString("abroad_name_" + i, json2.getString("name"));
                }
                for (int i = 0; i < jsonhome.length(); i++) {
                    json2 = jsonhome.getJSONObject(i);
                    mSharedPreferencesEditor.putString("home_key_" + i, json2.getString("key"));
                    mSharedPreferencesEditor.putString("home_name_" + i, json2.getString("name"));
                }
                mSharedPreferencesEditor.putInt("market_abroadLength", jsonabroad.length());
                mSharedPreferencesEditor.putInt("market_homeLength", jsonhome.length());
                mSharedPreferencesEditor.putString("market_version", version);
                // One commit writes all keys together. A JSONException before it leaves the prefs
                // unchanged.
                mSharedPreferencesEditor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
