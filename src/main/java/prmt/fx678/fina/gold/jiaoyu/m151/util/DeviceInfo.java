/*
 * Gives each installation a random id that is kept in preferences across runs.
 */
package prmt.fx678.fina.gold.jiaoyu.m151.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo {

    /** This installation's id, made once and kept. */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            // With the dashes removed, the id is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
