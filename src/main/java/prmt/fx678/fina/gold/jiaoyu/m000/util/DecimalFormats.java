package prmt.fx678.fina.gold.jiaoyu.m000.util;

import java.text.DecimalFormat;

/** The app's number formats, one field per pattern. */
public class DecimalFormats {
    public static final DecimalFormat DIGITS_0 = new DecimalFormat("0");
    public static final DecimalFormat DIGITS_1 = new DecimalFormat("0.0");
    public static final DecimalFormat DIGITS_2 = new DecimalFormat("0.00");
    public static final DecimalFormat DIGITS_3 = new DecimalFormat("0.000");
    public static final DecimalFormat DIGITS_4 = new DecimalFormat("0.0000");
    /** Volume in units of ten thousand or a hundred million: up to two decimals, none when whole. */
    public static final DecimalFormat volumeFormat = new DecimalFormat("0.##");
}
