/*
 * Builds MPAndroidChart Y-axis label formatters through one shared enum constant. It offers a
 * plain DecimalFormat wrapper and three volume formatters. The volume formatters divide by
 * nothing, ten thousand or one hundred million, and print a unit label instead of the number at
 * zero. The two getters cache their formatter on first call, while each create method returns a
 * new instance every time.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;

/**
 * Y轴显示值的格式化类。
 *
 */

public enum AxisValueFormatters {

    instance;

    /**
     * Stays null until getHandFormatter first runs; every later call hands out that same instance.
     */
    private YAxisValueFormatter handFormatter;

    private YAxisValueFormatter tenThousandHandFormatter;
    public final float tenThousandDivisor = 1_0000;

    public final float hundredMillionDivisor = 1_0000_0000;


    public YAxisValueFormatter getHandFormatter() {
        if (handFormatter == null) {
            handFormatter = createHandFormatter();
        }
        return handFormatter;
    }

    public YAxisValueFormatter getTenThousandHandFormatter() {
        if (tenThousandHandFormatter == null) {
            tenThousandHandFormatter = createTenThousandHandFormatter();
        }
        return tenThousandHandFormatter;
    }

    public YAxisValueFormatter createDecimalFormatter(final DecimalFormat decimalFormat) {
        return new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return decimalFormat.format(value);
            }
        };
    }

    public YAxisValueFormatter createHandFormatter() {
        return new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The zero tick shows the unit label in place of 0, and other values are cut to
                // int, so 12.9 prints as 12.
                return value == 0 ? "手" : String.valueOf((int) value);
            }
        };
    }

    public YAxisValueFormatter createTenThousandHandFormatter() {
        return new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Scales raw volume to units of ten thousand before formatting, so 35000 is passed
                // to volumeFormat as 3.5.
                return value == 0 ? "万手" : DecimalFormats.volumeFormat.format(value / 10000f);
            }
        };
    }

    public YAxisValueFormatter createHundredMillionHandFormatter() {
        return new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Same scheme using the hundredMillionDivisor field, so 250000000 is formatted
                // from 2.5.
                return value == 0 ? "亿手" : DecimalFormats.volumeFormat.format(value / hundredMillionDivisor);
            }
        };
    }
}
