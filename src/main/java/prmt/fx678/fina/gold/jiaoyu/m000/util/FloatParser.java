package prmt.fx678.fina.gold.jiaoyu.m000.util;

public class FloatParser {

    /** The number in the text, or 0 when there is none. */
    public static float parse(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A quote time in epoch seconds as "MM-dd HH:mm:ss"; "" when it is not a number. */
    public static String formatQuoteTime(String seconds) {
        try {
            return AppUtil.formatDate(Long.parseLong(seconds.trim()), "MM-dd HH:mm:ss");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
