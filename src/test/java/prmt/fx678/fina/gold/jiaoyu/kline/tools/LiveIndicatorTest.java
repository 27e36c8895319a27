/*
 * Builds a fixed series of synthetic bars and checks that each IndicatorCalculator call, which
 * yields values for the last bar only, matches the last column of the matching TechnicalIndicators
 * full series within a small relative tolerance. Some live calls also need earlier values: MACD
 * takes the second-to-last column and TRIX takes the whole series. The second test checks three
 * edge cases of the full series: the KDJ start value, the largest count in Aroon row 3 on a
 * saw-tooth series, and RSI on a single bar.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;

/** The live path's last-bar values (IndicatorCalculator) against the full series (TechnicalIndicators), as DrawKLineF calls them. */
@RunWith(RobolectricTestRunner.class)
public class LiveIndicatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Deterministic bars: each close adds a sine and a cosine term to the last one, so prices rise
     * and fall without randomness. Each open equals the previous close, high and low sit slightly
     * outside the body by cycling margins, volume stays between 1000 and 1499, and dates step by
     * 86400.
     */
    private static List<KLineBean> bars(int count) {
        List<KLineBean> bars = new ArrayList<>();
        float close = 100;
        for (int i = 0; i < count; i++) {
            KLineBean bar = new KLineBean();
            bar.open = close;
            close = close + (float) Math.sin(i * 0.37) * 1.3f + (float) Math.cos(i * 0.11) * 0.6f;
            bar.close = close;
            bar.high = Math.max(bar.open, bar.close) + 0.4f + (i % 5) * 0.1f;
            bar.low = Math.min(bar.open, bar.close) - 0.3f - (i % 3) * 0.1f;
            bar.vol = 1000 + (i * 37) % 500;
            bar.dateUnix = 1_700_000_000L + i * 86400L;
            bars.add(bar);
        }
        return bars;
    }

    /**
     * Takes the second-to-last value of each row, the previous-bar state the live MACD call builds
     * on; every row needs at least two values.
     */
    private static float[] previous(float[][] full) {
        float[] values = new float[full.length];
        for (int r = 0; r < full.length; r++) {
            values[r] = full[r][full[r].length - 2];
        }
        return values;
    }

    /**
     * Compares only the first rows rows. The tolerance is max(0.001, 0.0001 × |expected|): an
     * expected value of 50 allows 0.005, and an expected value of 2 allows 0.001.
     */
    private static void assertLast(String name, float[][] full, float[] live, int rows) {
        assertNotNull(name, live);
        for (int r = 0; r < rows; r++) {
            float expected = full[r][full[r].length - 1];
            assertEquals(name + " row " + r, expected, live[r], Math.max(1e-3f, Math.abs(expected) * 1e-4f));
        }
    }

    @Test
    public void liveValuesEqualTheFullSeries() {
        List<KLineBean> k = bars(700);
        float[][] macd = TechnicalIndicators.calcMacd(context, k);
        // 700 bars give the exponential averages time to settle. MACD compares 3 rows, CCI
        // compares 1, and the rest compare 2.
        assertLast("MACD", macd, IndicatorCalculator.macd(context, k, previous(macd)), 3);
        float[][] roc = TechnicalIndicators.calcRateOfChange(context, k);
        assertLast("ROC", roc, IndicatorCalculator.rateOfChange(context, k), 2);
        float[][] trix = TechnicalIndicators.calcTrix(context, k);
        assertLast("TRIX", trix, IndicatorCalculator.trix(context, k, trix), 2);
        float[][] wr = TechnicalIndicators.calcWilliamsR(context, k);
        assertLast("WR", wr, IndicatorCalculator.williamsR(context, k), 2);
        float[][] mtm = TechnicalIndicators.calcMomentum(context, k);
        assertLast("MTM", mtm, IndicatorCalculator.momentum(context, k), 2);
        float[][] cci = TechnicalIndicators.calcCci(context, k);
        assertLast("CCI", cci, IndicatorCalculator.commodityChannelIndex(context, k), 1);
    }

    /** KDJ starts from its seeded bar, a third falling run counts two before it, and RSI takes a single bar. */
    @Test
    public void seriesSeedsCountsAndShortLists() {
        float[][] kdj = TechnicalIndicators.calcStochastic(context, bars(40));
        // At index 8, row 3 must equal row 0, and the value must not be 0.
        assertEquals(kdj[3][8], kdj[0][8], 1e-4f);
        assertNotEquals(0f, kdj[0][8], 1e-4f);

        List<KLineBean> saw = new ArrayList<>();
        float close = 200;
        // i % 28 < 20 makes 20 falling bars followed by 8 rising ones in each 28-bar cycle, so 90
        // bars hold four falling runs, the last one cut short. The largest value in Aroon row 3
        // must be exactly 2.
        for (int i = 0; i < 90; i++) {
            close += i % 28 < 20 ? -1 : 1;
            KLineBean bar = new KLineBean();
            bar.open = bar.close = close;
            bar.high = close + 0.5f;
            bar.low = close - 0.5f;
            saw.add(bar);
        }
        float runs = 0;
        for (float count : TechnicalIndicators.calcAroon(context, saw)[3]) {
            runs = Math.max(runs, count);
        }
        assertEquals(2f, runs, 0f);

        float[][] rsi = TechnicalIndicators.calcDirectionalRatio(context, bars(1));
        // On a single bar, live rows 3 and 4 must equal the full series at index 0 exactly; the
        // live call starts from a zeroed array of 9 previous values.
        float[] live = IndicatorCalculator.relativeStrengthIndex(context, bars(1), new float[9]);
        assertEquals(rsi[3][0], live[3], 0f);
        assertEquals(rsi[4][0], live[4], 0f);
    }
}
