package prmt.fx678.fina.gold.jiaoyu.m000.util;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import prmt.fx678.fina.gold.jiaoyu.R;

/** App-wide helpers: the channel id, the request signature and time. */
public class AppUtil {

    /** The distribution channel the requests name (from the app's settings resource). */
    public static String getChannelId(Context context) {
        return context.getString(R.string.channel_id);
    }

    /** Signs a request: the MD5 of the joined parameters, as 32 lower-case hex digits. */
    public static String getSign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current time in epoch seconds. */
    public static int currentSeconds(Context context) {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The current time in epoch seconds, as text. */
    public static String currentTime(Context context) {
        return String.valueOf(currentSeconds(context));
    }

    /** Formats a time given in epoch seconds with a SimpleDateFormat pattern. */
    public static String formatDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
