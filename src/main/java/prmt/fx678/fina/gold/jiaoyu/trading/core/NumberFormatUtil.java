package prmt.fx678.fina.gold.jiaoyu.trading.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {

    /** A decimal number with thousands separators, keeping its decimals: "1234.50" gives "1,234.50". */
    public static String formatNumber(String number) {
        try {
            BigDecimal value = new BigDecimal(number.trim());
            DecimalFormat format = new DecimalFormat("#,##0");
            format.setMinimumFractionDigits(Math.max(0, value.scale()));
            return format.format(value);
        } catch (RuntimeException e) {
            return number;
        }
    }

    /** A profit or loss for display, signed, "0.00" when there is none. */
    public static String formatProfitLoss(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "0.00";
        }
        try {
            BigDecimal amount = new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            return (amount.signum() > 0 ? "+" : "") + amount.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
