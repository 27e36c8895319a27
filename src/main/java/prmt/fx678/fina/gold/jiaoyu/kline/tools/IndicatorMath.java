package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;

/** Simple moving averages of the close. */
public class IndicatorMath {

    /** The average close of the period bars ending at index; 0 before there are enough bars. */
    public static float movingAverageAt(List<KLineBean> klines, int period, int index) {
        if (period <= 0 || index < period - 1 || index >= klines.size()) {
            return 0;
        }
        float sum = 0;
        for (int i = index - period + 1; i <= index; i++) {
            sum += klines.get(i).close;
        }
        return sum / period;
    }

    /** out[line]: the average of line's period at lastIndex (previous values are not needed). */
    public static void fillMovingAverage(List<KLineBean> klines, int[] periods, int lastIndex, int line,
                                         float[] prevValues, float[] out) {
        out[line] = movingAverageAt(klines, periods[line], lastIndex);
    }

    /** result[line][bar]: the average of line's period at bar (the scratch row is not needed). */
    public static void fillMaValue(List<KLineBean> klines, int[] periods, int bar, int line,
                                   float[] scratch, float[][] result) {
        result[line][bar] = movingAverageAt(klines, periods[line], bar);
    }
}
