/*
 * Computes the newest value of technical indicators for a K-line series, one static method per
 * indicator. Each method reads its periods from ChartColorConfig by indicator group and slot. Only
 * the last bar of klines and the window behind it are read, and a small float array for that bar
 * is returned; most methods return null when there are too few bars. Recursive indicators (moving
 * averages, EMA, MACD, RSI, stochastic, DMI, TRIX) take lastValues from the previous call or a
 * stored per-bar series, so they must be fed bar by bar in order. trendCounter also updates
 * lastValues in place.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import android.content.Context;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;

/**
 * 指标计算的类。
 */

public class IndicatorCalculator {
    /**
     * 移动平均线。
     *
     * @return 每个周期对应的均线值，K线不足两根时返回null。
     */
    public static float[] movingAverages(Context context, List<KLineBean> klines, float[] lastValues) {
        int[] params;
        // Eight configured periods when getMaCount reports 8, otherwise four; slot i of group 0
        // gives the period of average i.
        if (ChartColorConfig.getMaCount(context) == 8) {
            params = new int[8];
            for (int i = 0; i < 8; i++) {
                params[i] = ChartColorConfig.getValue(context, 0, i);
            }
        } else {
            params = new int[4];
            for (int i = 0; i < 4; i++) {
                params[i] = ChartColorConfig.getValue(context, 0, i);
            }
        }
        int lastIndex = klines.size() - 1;
        // Needs at least two bars; with one or none the method returns null without calling
        // IndicatorMath.
        if (lastIndex > 0) {
            float[] movingAverages = new float[params.length];
            for (int i = 0; i < movingAverages.length; i++) {
                // Each call fills slot i of movingAverages from the periods, the newest bar index
                // and the previous result lastValues.
                IndicatorMath.fillMovingAverage(klines, params, lastIndex, i, lastValues, movingAverages);
            }
            return movingAverages;
        }
        return null;
    }

    /**
     * 布林带
     *
     * @return [0]=上轨，[1]=中轨，[2]=下轨
     */
    public static float[] bollingerBands(Context context,
                                         List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 1, 0),
                ChartColorConfig.getValue(context, 1, 1),
        };
        int size = klines.size();
        int lastIndex = size - 1;
        float[] bands = new float[3];
        float[] deviations = new float[size];
        int tPeriod = params[0];
        int nTimes = params[1];
        double closeSum = 0;
        double closeSquareSum = 0;
        // Walks back tPeriod bars from the newest, so klines must hold at least tPeriod bars or
        // get(-1) throws IndexOutOfBoundsException.
        for (int i = lastIndex, j = 0; j < tPeriod; i--, j++) {
            double dayPrice = klines.get(i).close;
            closeSum = closeSum + dayPrice;
            closeSquareSum = closeSquareSum + dayPrice * dayPrice;
        }
        // Sample standard deviation from the running sums, sqrt((n*sum(x^2) - sum(x)^2) /
        // (n*(n-1))). Closes 1, 2, 3 with n = 3 give sums 6 and 14, so sqrt((42 - 36) / 6) = 1. A
        // period of 1 gives 0/0, which is NaN.
        deviations[lastIndex] = (float) Math.sqrt(((tPeriod * closeSquareSum) - (closeSum * closeSum))
                / (tPeriod * (tPeriod - 1.0)));
        // The multiplier is stored times ten: a configured 20 means 2.0 deviations, so deviation 1
        // and middle 2 give bands 4, 2 and 0.
        float bandWidth = nTimes / 10f * deviations[lastIndex];
        bands[1] = (float) (closeSum / tPeriod);
        bands[0] = bands[1] + bandWidth;
        bands[2] = bands[1] - bandWidth;
        return bands;
    }

    /**
     * 指数移动平均。
     *
     * @param lastValues 上一次{@link #emaBands}的结果
     */
    public static float[] emaBands(Context context, List<KLineBean> klines, float[] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 2, 0),
                ChartColorConfig.getValue(context, 2, 1),
                ChartColorConfig.getValue(context, 2, 2),
                ChartColorConfig.getValue(context, 2, 3)
        };
        int size = klines.size();
        // Requires more bars than the longest of the four periods; otherwise null is returned
        // before lastValues is read.
        if (size <= Math.max(Math.max(Math.max(params[0], params[1]), params[2]), params[3])) {
            return null;
        }
        int lastIndex = size - 1;
        float[] emaBands = new float[4];
        for (int i = 0; i < params.length; i++) {
            // EMA step (2*close + (n-1)*previous)/(n+1); for n = 5, close 12 and previous 10 that
            // is (24 + 40)/6 = 10.67. lastValues must hold the four previous EMAs in the same
            // order.
            emaBands[i] = (klines.get(lastIndex).close * 2 + (params[i] - 1) * lastValues[i]) / (params[i] + 1);
        }
        return emaBands;
    }

    /**
     * 枢轴点。
     *
     * @return {中, 压1, 撑1, 压2, 撑2}
     */
    public static float[] pivotPoints(Context context, List<KLineBean> klines) {
        int[] params = new int[]{1, 1};
        int lastIndex = klines.size() - 1;
        float[] points = new float[5];
        // params {1, 1} select the previous bar's high and low; with a single bar its own high and
        // low are used.
        float highPrice = lastIndex < params[0]
                ? klines.get(lastIndex).high
                : klines.get(lastIndex - params[0]).high;
        float lowPrice = lastIndex < params[1]
                ? klines.get(lastIndex).low
                : klines.get(lastIndex - params[1]).low;
        // The previous bar's high minus low, used as the offset of the first resistance and
        // support around the pivot.
        float pivot = highPrice - lowPrice;
        float highLowSum = klines.get(lastIndex).high + klines.get(lastIndex).low;
        // The pivot is the newest bar's (high + low + close)/3. For high 12, low 8 and close 10 it
        // is 10, giving second resistance 2*10 - 8 = 12 and second support 8.
        points[0] = (highLowSum + klines.get(lastIndex).close) / 3;
        //压1
        points[1] = points[0] + pivot;
        //撑1
        points[2] = points[0] - pivot;

        //压2
        points[3] = 2 * points[0] - klines.get(lastIndex).low;
        //撑2
        points[4] = 2 * points[0] - klines.get(lastIndex).high;
        return points;
    }

    /**
     * MACD，指数平滑异同平均线。返回(快线-慢线，其移动平均，两者之差*2)
     *
     * @param lastValues 上一根K线的各行值（DIF、DEA、柱、快线EMA、慢线EMA），为空或不足5行时返回null
     */
    public static float[] macd(Context context,
                               List<KLineBean> klines,
                               float[] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 5, 0),
                ChartColorConfig.getValue(context, 5, 1),
                ChartColorConfig.getValue(context, 5, 2)
        };
        // The minimum bar count is the larger of slow period plus signal period and the fast
        // period; 12, 26 and 9 give 35.
        int length = (params[1] + params[2]) > params[0] ? params[1] + params[2] : params[0];
        int size = klines.size();
        if (size < length || lastValues == null || lastValues.length < 5) {
            return null;
        }
        int lastIndex = size - 1;

        // Slots: [0] the gap between fast and slow EMA, [1] an EMA of that gap with period
        // params[2] seeded by lastValues[1], [2] twice their difference, and [3] and [4] the new
        // EMAs for the next call.
        float[] diffMacd = new float[5];
        // lastValues[3] and [4] are read as the previous fast and slow EMAs, and [1] as the
        // previous signal line. The new EMAs are returned in [3] and [4] as well.
        float fast = (klines.get(lastIndex).close - lastValues[3]) * 2 / (params[0] + 1) + lastValues[3];
        // Both EMAs use smoothing 2/(n+1): fast period 12, previous fast EMA 13 and close 26 give
        // 13*2/13 + 13 = 15.
        float slow = (klines.get(lastIndex).close - lastValues[4]) * 2 / (params[1] + 1) + lastValues[4];
        //diff
        diffMacd[0] = fast - slow;
        //macd
        diffMacd[1] = lastValues[1] * (params[2] - 1) / (params[2] + 1)
                + diffMacd[0] * 2 / (params[2] + 1);
        //bar
        diffMacd[2] = 2 * (diffMacd[0] - diffMacd[1]);
        diffMacd[3] = fast;
        diffMacd[4] = slow;
        return diffMacd;
    }

    /**
     * 顺势指标。
     */
    public static float[] commodityChannelIndex(Context context, List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 9, 0)
        };
        int size = klines.size();
        if (size < params[0]) {
            return null;
        }
        int lastIndex = size - 1;
        float[] cci = new float[1];
        float typeSum = 0, typePriceSma = 0, meanDeviation = 0;
        // Typical price of the newest bar, equal to the last element filled into typePrice below.
        float tp = (klines.get(lastIndex).close + (klines.get(lastIndex).high + klines.get(lastIndex).low)) / 3;
        float[] typePrice = new float[params[0]];
        // Window of the last params[0] bars ending at the newest; the size check keeps
        // startPosition at zero or above.
        int startPosition = lastIndex - (params[0] - 1);
        for (int i = startPosition; i < size; i++) {
            float highLowSum = klines.get(i).high + klines.get(i).low;
            typePrice[i - startPosition] = (highLowSum + klines.get(i).close) / 3;
            typeSum = typeSum + typePrice[i - startPosition];
        }
        typePriceSma = typeSum / params[0];
        for (int i = startPosition; i < size; i++) {
            meanDeviation = meanDeviation + Math.abs(typePrice[i - startPosition] - typePriceSma);
        }
        // Divides by 0.015 times the mean absolute deviation. Typical prices 90, 100, 110 give
        // mean 100 and mean deviation 6.667, so (110 - 100)/6.667/0.015 = 100. If all typical
        // prices are equal, the float result is NaN or infinite.
        cci[0] = (tp - typePriceSma) / (meanDeviation / params[0]) / 0.015f;
        return cci;
    }

    /**
     * 相对强弱指标。[0]-[2]是三个周期的相对强弱指数，[3]-[8]是各周期平滑后的涨幅和波幅。
     *
     * @param lastValues 同{@link #emaBands}
     */
    public static float[] relativeStrengthIndex(Context context, List<KLineBean> klines, float[] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 7, 0),
                ChartColorConfig.getValue(context, 7, 1),
                ChartColorConfig.getValue(context, 7, 2)
        };
        int atEnd = klines.size() - 1;
        float[] rsi = new float[9];
        float[] upPri = new float[3];
        float[] downPri = new float[3];
        float nowPrice = klines.get(atEnd).close;
        // A single bar has no prior close and compares with itself, as the full series does.
        float priorPrice = atEnd == 0 ? nowPrice : klines.get(atEnd - 1).close;

        // Each period uses the same one-bar change; only the smoothing length differs between
        // slots.
        for (int i = 0; i < params.length; i++) {
            upPri[i] = Math.max(nowPrice - priorPrice, 0);
            // downPri holds the absolute change, so the ratio below is smoothed gain over smoothed
            // total move.
            downPri[i] = Math.abs(nowPrice - priorPrice);
            // Smoothing (x + (n-1)*previous)/n; on the first bar the raw value is stored instead
            // and lastValues is not read.
            rsi[3 + i * 2] = atEnd == 0 ? upPri[i]
                    : (upPri[i] + (params[i] - 1) * lastValues[3 + i * 2]) / params[i];

            rsi[4 + i * 2] = atEnd == 0 ? downPri[i]
                    : (downPri[i] + (params[i] - 1) * lastValues[4 + i * 2]) / params[i];

            // With n = 6, change +2, previous smoothed gain 1 and previous move 2: gain (2 + 5)/6
            // = 1.167, move (2 + 10)/6 = 2, RSI 58.3. A zero move gives 0/0, which is NaN in float
            // arithmetic.
            rsi[i] = rsi[3 + i * 2] / rsi[4 + i * 2] * 100;
        }
        return rsi;
    }

    /**
     * 威廉指标。
     */
    public static float[] williamsR(Context context, List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 11, 0),
                ChartColorConfig.getValue(context, 11, 1)
        };
        int size = klines.size();
        if (size < Math.max(params[0], params[1])) {
            return null;
        }
        int lastIndex = size - 1;
        float[] wr = new float[2];
        float highestX = 0, lowestX = 0;
        float nowClose, lastingHigh, lastingLow;
        // The two periods are computed independently, and each search starts from the newest bar's
        // high and low.
        for (int i = 0; i < 2; i++) {
            highestX = klines.get(lastIndex).high;
            lowestX = klines.get(lastIndex).low;
            nowClose = klines.get(lastIndex).close;
            // Scans the other params[i] - 1 bars of the window, excluding the newest, which
            // already seeded the extremes.
            for (int j = size - params[i]; j < lastIndex; j++) {
                lastingHigh = klines.get(j).high;
                lastingLow = klines.get(j).low;
                highestX = (highestX < lastingHigh) ? lastingHigh : highestX;
                lowestX = (lowestX > lastingLow) ? lastingLow : lowestX;
            }
            // Highest 20, lowest 10 and close 18 give (20 - 18)*100/10 = 20; a flat window divides
            // by zero.
            wr[i] = (highestX - nowClose) * 100 / (highestX - lowestX);

        }
        return wr;
    }

    /**
     * 随机指标。
     *
     * @param lastValues 同{@link #emaBands}
     */
    public static float[] stochastic(Context context, List<KLineBean> klines, float[] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 8, 0),
                ChartColorConfig.getValue(context, 8, 1),
                ChartColorConfig.getValue(context, 8, 2)
        };
        int size = klines.size();
        if (size < Math.max(Math.max(params[0], params[1]), params[2])) {
            return null;
        }
        int lastIndex = size - 1;
        // Window of the last params[0] bars used for the raw stochastic value in krd[3].
        int startPosition = size - params[0];
        float[] krd = new float[4];
        float maxHigh = klines.get(startPosition).high;
        float minLow = klines.get(startPosition).low;
        for (int k = startPosition + 1; k < size; k++) {
            maxHigh = Math.max(maxHigh, klines.get(k).high);
            minLow = Math.min(minLow, klines.get(k).low);
        }
        // A flat window has no range, so the previous raw value in lastValues[3] is carried over
        // instead of dividing.
        if (maxHigh <= minLow) {
            krd[3] = lastValues[3];
        } else {
            krd[3] = (klines.get(lastIndex).close - minLow) / (maxHigh - minLow) * 100;
        }
        // K is a 1/params[1] smoothing of the raw value: previous K 50, raw 80 and period 3 give
        // 33.33 + 26.67 = 60. D smooths K the same way with params[2], and J is 3K - 2D.
        krd[0] = (lastValues[0] * (params[1] - 1)) / params[1] + krd[3] / params[1];
        krd[1] = krd[0] / params[2] + (lastValues[1] * (params[2] - 1)) / params[2];
        krd[2] = 3 * krd[0] - 2 * krd[1];
        return krd;
    }

    /**
     * 变动率指标。
     */
    public static float[] rateOfChange(Context context, List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 13, 0),
                ChartColorConfig.getValue(context, 13, 1)
        };
        int size = klines.size();
        // The guard keeps i - params[0] at zero or above for the first bar of the loop.
        if (size < params[0] + params[1]) {
            return null;
        }
        float[] roc = new float[2];
        float sum = 0;
        for (int i = size - params[1]; i < size; i++) {
            roc[1] = (klines.get(i).close - klines.get(i - params[0]).close)
                    / klines.get(i - params[0]).close * 100;
            sum = sum + roc[1];
            roc[0] = roc[1];
        }
        // roc[1] first holds each single rate, the last of which (the newest bar's) stays in
        // roc[0], then is overwritten with their average over params[1] bars.
        roc[1] = sum / params[1];
        return roc;
    }

    /**
     * 动量指标。
     */
    public static float[] momentum(Context context, List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 15, 0),
                ChartColorConfig.getValue(context, 15, 1)
        };
        int size = klines.size();
        if (size < params[0] + params[1]) {
            return null;
        }
        float[] mom = new float[2];
        float sum = 0;
        for (int i = size - params[1]; i < size; i++) {
            // Ends as the newest bar's close minus the close params[0] bars earlier; mom[1]
            // averages these differences over params[1] bars.
            mom[0] = klines.get(i).close
                    - klines.get(i - params[0]).close;
            sum = sum + mom[0];
        }
        mom[1] = sum / params[1];
        return mom;
    }

    /**
     * 价格震荡指标。
     */
    public static float[] priceOscillator(Context context, List<KLineBean> klines) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 16, 0),
                ChartColorConfig.getValue(context, 16, 1),
                ChartColorConfig.getValue(context, 16, 2)
        };
        int size = klines.size();
        // Both averages must fit behind the first of the last params[2] bars.
        if (size < Math.max(params[0], params[1]) + params[2]) {
            return null;
        }
        float[] po = new float[2];
        float sum = 0;
        for (int i = size - params[2]; i < size; i++) {
            // Difference of the params[0] and params[1] averages at bar i. po[0] is left holding
            // the newest bar's value and po[1] the mean over params[2] bars.
            po[0] = IndicatorMath.movingAverageAt(klines, params[0], i)
                    - IndicatorMath.movingAverageAt(klines, params[1], i);
            sum = sum + po[0];
        }
        po[1] = sum / params[2];
        return po;
    }

    /**
     * 上涨天数比率。
     */
    public static float[] upDayRatio(Context context,
                                     List<KLineBean> klines,
                                     float[] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 10, 0)
        };
        int size = klines.size();
        // Needs one bar before the window so klines.get(i - 1) stays in range.
        if (size <= params[0]) {
            return null;
        }
        float[] udr = new float[1];
        float upDays = 0;
        for (int i = size - params[0]; i < size; i++) {
            upDays = (klines.get(i).close > klines.get(i - 1).close) ? (upDays + 1) : upDays;
        }
        // Share of up closes as a percentage: 6 up bars out of 12 gives 50.
        udr[0] = (upDays / params[0]) * 100;
        return udr;
    }

    /**
     * 趋向指标。
     *
     * @param lastValues 同{@link #emaBands}
     */
    public static float[] directionalMovement(Context context,
                                              List<KLineBean> klines,
                                              float[][] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 12, 0),
                ChartColorConfig.getValue(context, 12, 1)
        };
        int size = klines.size();
        // Covers the params[0] bars plus their prior closes, and the history behind the lookups
        // into lastValues below.
        if (size < Math.max(params[0], params[1] * 2) + 2) {
            return null;
        }
        int lastIndex = size - 1;
        float[] dmi = new float[4];
        float pdm = 0, mdm = 0, trueRangeSum = 0;
        for (int i = size - params[0]; i < size; i++) {
            // True range is the largest of the bar's own range and its gaps to the previous close.
            float h_l = Math.abs(klines.get(i).high - klines.get(i).low);
            float hc = Math.abs(klines.get(i).high - klines.get(i - 1).close);
            float lc = Math.abs(klines.get(i).low - klines.get(i - 1).close);
            float trueRange = Math.max(Math.max(h_l, hc), lc);
            float tPDM = klines.get(i).high - klines.get(i - 1).high;
            float tMDM = klines.get(i - 1).low - klines.get(i).low;
            tPDM = tPDM < 0 ? 0 : tPDM;
            tMDM = tMDM < 0 ? 0 : tMDM;
            // Only the larger of upward and downward movement counts for a bar; equal moves,
            // including both zero, count for neither.
            if (tPDM == tMDM) {
                tPDM = 0;
                tMDM = 0;
            } else {
                if (tPDM < tMDM) {
                    tPDM = 0;
                } else {
                    tMDM = 0;
                }
            }
            pdm = pdm + tPDM;
            mdm = mdm + tMDM;
            trueRangeSum = trueRangeSum + trueRange;
        }
        // The two directional values are percentages of the summed true range over the window.
        dmi[0] = (pdm / trueRangeSum) * 100;
        dmi[1] = (mdm / trueRangeSum) * 100;
        // Value for the newest bar; the loop adds the same ratio recomputed from lastValues[0] and
        // [1] at the previous params[1] - 1 bars, so those rows are per-bar series indexed by bar
        // position.
        float adx = (Math.abs(dmi[0] - dmi[1]) / (dmi[0] + dmi[1])) * 100;
        int startIn = lastIndex - params[1] + 1;
        for (int j = startIn; j < lastIndex; j++) {
            adx = adx + (Math.abs(lastValues[0][j] - lastValues[1][j]) / (lastValues[0][j] + lastValues[1][j])) * 100;
        }
        dmi[2] = adx / params[1];
        // Second smoothing: mean of the new dmi[2] and the stored lastValues[2] value params[1]
        // bars earlier.
        dmi[3] = (dmi[2] + lastValues[2][lastIndex - params[1]]) / 2;
        return dmi;
    }

    /**
     * TRIX指标。
     *
     * @param lastValues 同{@link #emaBands}
     */
    public static float[] trix(Context context,
                               List<KLineBean> klines,
                               float[][] lastValues) {
        int[] params = new int[]{
                ChartColorConfig.getValue(context, 14, 0),
                ChartColorConfig.getValue(context, 14, 1)
        };
        int size = klines.size();
        // lastValues needs at least five rows whose slots match coem; rows 2 to 4 are read at the
        // previous bar.
        if (size < params[1] || lastValues == null || lastValues.length < 5) {
            return null;
        }
        int lastIndex = size - 1;
        float[] coem = new float[5];
        // Three chained EMAs with the same period params[0], each smoothing the one before and
        // seeded by its own stored series at lastIndex - 1, so at least two bars are needed.
        coem[2] = (2 * klines.get(lastIndex).close) / (params[0] + 1) + ((params[0] - 1) * lastValues[2][lastIndex - 1]) / (params[0] + 1);
        coem[3] = (2 * coem[2]) / (params[0] + 1) + ((params[0] - 1) * lastValues[3][lastIndex - 1]) / (params[0] + 1);
        coem[4] = (2 * coem[3]) / (params[0] + 1) + ((params[0] - 1) * lastValues[4][lastIndex - 1]) / (params[0] + 1);
        // Up to bar index 11, coem[0] stays 0. After that it is the percent change of the third
        // EMA versus the previous bar, so 101 against 100 gives 1.
        if (lastIndex > 11) {
            coem[0] = ((coem[4] - lastValues[4][lastIndex - 1]) / lastValues[4][lastIndex - 1]) * 100;
        }
        float sum = coem[0];
        // Averages the new TRIX with the stored series lastValues[0] over the previous
        // params[1] - 1 bars, so that row must have at least size entries.
        for (int i = size - params[1]; i < lastIndex; i++) {
            sum = sum + lastValues[0][i];
        }
        coem[1] = sum / params[1];
        return coem;
    }

    /**
     * 计数器趋势线
     *
     * @param lastValues 上一次的状态：[0]为标记值，[2]为计数，条件满足时计数加一。
     */
    public static float[] trendCounter(Context context, List<KLineBean> klines,
                                       float[] trendValues, float[] lastValues) {
        int[] trendParamas = new int[]{
                ChartColorConfig.getValue(context, 4, 0),
                ChartColorConfig.getValue(context, 4, 1)
        };
        int size = klines.size();
        // Acts only when there are more than trendParamas[0] bars and the count in lastValues[2]
        // has reached trendParamas[1] - 1.
        if (size > trendParamas[0] && lastValues[2] >= trendParamas[1] - 1) {
            // Marker 1 fires when the close is at or below the close trendParamas[0] bars back;
            // marker 2 fires on the mirror condition, at or above.
            if (lastValues[0] == 1 && klines.get(size - 1).close <= klines.get(size - 1 - trendParamas[0]).close) {
                trendValues[0] = 1;
                // Postfix increment: trendValues[1] gets the old count and lastValues[2] itself is
                // raised. A count of 4 writes 4 here and 5 into trendValues[2], and the caller's
                // lastValues array sees the change.
                trendValues[1] = lastValues[2]++;
                trendValues[2] = lastValues[2];
            } else if (lastValues[0] == 2 && klines.get(size - 1).close >= klines.get(size - 1 - trendParamas[0]).close) {
                trendValues[0] = 2;
                trendValues[1] = lastValues[2]++;
                trendValues[2] = lastValues[2];
                trendValues[3] = lastValues[3];
            }
        }
        // When no branch fires, trendValues comes back unchanged.
        return trendValues;
    }
}
