/*
 * Computes chart indicator series from a list of KLineBean bars, with one public static method per
 * indicator. Each method returns a float[][] whose rows are parallel series indexed like the input
 * bars. Every method except the pivot one first reads its integer settings from ChartColorConfig
 * through the Context. Each then fills freshly allocated arrays, walking the bars upward from the
 * oldest index, and no state is kept between calls. Bars before a method's warm-up window keep
 * Java's default 0 unless the method writes something else there. The moving-average and
 * price-oscillator methods hand per-bar averaging to IndicatorMath.
 */
package prmt.fx678.fina.gold.jiaoyu.kline.tools;

import android.content.Context;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;

public class TechnicalIndicators {
	 /**
	  * Builds one row per configured moving-average period: eight rows when
	  * ChartColorConfig.getMaCount reports 8, and four for any other count. The periods are read
	  * into arg. IndicatorMath.fillMaValue is then called once per (bar, period) pair in bar-major
	  * order, and the same factors array and result matrix are passed to every call.
	  */
	 public static float[][] calcLineGroup(Context context, List<KLineBean> klines) {
	        int[] arg;
	        int itemCount =  ChartColorConfig.getMaCount(context) == 8 ? 8 :4;
	        arg = new int[itemCount];
	        for ( int i = 0; i < arg.length; i++) {
	            arg[i] = ChartColorConfig.getValue(context,  0, i);
	        }
	        int size = klines.size();
	        float[][] result = new float[arg.length][size];
	        float[] factors = new float[arg.length];
	        for ( int i = 0; i < size; i++) {
	            for ( int j = 0; j < arg.length; j++) {
	                IndicatorMath.fillMaValue(klines, arg, i, j, factors, result);
	            }
	        }
	        return result;
	    }

	 /**
	  * Rows are the upper, middle and lower band. arg[0] is the window length n and arg[1] is the
	  * band multiplier in tenths, so a setting of 20 gives k = 2.0. Bars below index n-1 stay 0.
	  */
	 public static float[][] calcBollinger(Context context, List<KLineBean> klines) {

	        int[] arg = new int[]{ ChartColorConfig.getValue(context,  1, 0),
	                 ChartColorConfig.getValue(context,  1, 1)};
	        int size = klines.size();
	        float[][] result = new float[3][size];    // 记录 up/上轨   mb/中轨   dn/下轨
	        float[] up = result[0];
	        float[] mb = result[1];
	        float[] dn = result[2];
	        float[] md = new float[size];
	        int n = arg[0];
	        float k = arg[1] / (float) 10;
	        double closeSum = 0;        // sum(close_j)
	        double closeSquareSum = 0;        // sum(close_j * close_j)
	        double varianceDivisor;        // n * (n - 1)
	        float bandWidth;    // k * md
	        // Each window is summed afresh over the n closes ending at bar i, with the sums kept
	        // in double before the subtraction below.
	        for ( int i = n - 1; i < size; i++) {
	            closeSum = 0;
	            closeSquareSum = 0;
	            for ( int j = 0; j < n; j++) {
	                double windowClose = klines.get(i - j).close;
	                closeSum += windowClose;
	                closeSquareSum += windowClose * windowClose;
	            }
	            varianceDivisor = n * (n - 1.0);
          
	            // Sample standard deviation from running sums: (n·Σx² − (Σx)²)/(n(n−1)). For
	            // closes 1, 2, 3 with n=3 this is (3·14 − 36)/6 = 1, so md=1, and with k=2 the
	            // bands sit at the mean 2 ± 2.
	            md[i] = (float) Math.sqrt((n * closeSquareSum - closeSum * closeSum) / varianceDivisor);
	            bandWidth = k * md[i];
	            mb[i] = (float) (closeSum / n);
	            up[i] = mb[i] + bandWidth;
	            dn[i] = mb[i] - bandWidth;
	        }
	        return result;
	    }

	 /**
	  * Four exponential moving averages of the close, one row per configured period. Before index
	  * period−1 a row holds the raw close, at index period−1 it holds the simple mean of the first
	  * period closes, and from there on it follows the recursive EMA.
	  */
	 public static float[][] calcEmaGroup(Context context, List<KLineBean> klines) {
	      
	    	int[] arg = new int[]{
	                 ChartColorConfig.getValue(context,  2, 0),
	                 ChartColorConfig.getValue(context,  2, 1),
	                 ChartColorConfig.getValue(context,  2, 2),
	                 ChartColorConfig.getValue(context,  2, 3)};
	        int size = klines.size();
	        float[][] result = new float[4][size];  // 四条ema线
	        float[] dk = new float[4];
	        float[] yestClose = new float[4];      // yest = yest + sum(windowClose)
	        int[] emaSu = new int[4];      // ema初始化

	        int periodCount = arg.length;
	        for ( int i = 0; i < periodCount; i++) {
	            emaSu[i] = arg[i];
	            // Smoothing weight 2/(p+1); p=4 gives 0.4.
	            dk[i] = 2 / (float) (emaSu[i] + 1);
	            yestClose[i] = 0;
	        }

	        float price;                        // close[i]
	        float priorEma;                           // result[j][i - 1]

	        for ( int i = 0; i < size; i++) {
	            for ( int j = 0; j < periodCount; j++) {
	                price = klines.get(i).close;
	                if (i < emaSu[j]) {
	                    yestClose[j] += price;
	                    // With p=3 and closes 10, 12, 14 the row reads 10, 12, then 12 (36/3) at
	                    // index 2. The running sum is divided only once, at the seed bar.
	                    result[j][i] = i == (emaSu[j] - 1) ? yestClose[j] / emaSu[j] : price;
	                } else {
	                    priorEma = result[j][i - 1];
	                    // Recursive EMA step built on the previous bar's entry. Continuing the p=3
	                    // example (weight 0.5), a close of 16 gives 0.5·(16−12)+12 = 14.
	                    result[j][i] = dk[j] * (price - priorEma) + priorEma;
	                }
	            }
	        }
	        return result;
	    }

	 /**
	  * Ignores the Context. Rows are pivot PP, r1, s1, r2 and s2. m fixes the look-back at one
	  * bar, so mh and ml are the previous bar's high and low, and bar 0 falls back to its own.
	  */
	 public static float[][] calcPivotPoints(Context context, List<KLineBean> klines) {
	        int barCount = klines.size();
	        int[] m = new int[]{1, 1};
	        float[] mh = new float[barCount];      // mhi  前m天最高
	        float[] ml = new float[barCount];
	        float[] wml = new float[barCount];     // 1倍波幅 = mhi - mli
	        float[][] result = new float[5][barCount];

	        for ( int i = 0; i < barCount; i++) {
	            mh[i] = i < m[0] ? klines.get(i).high : klines.get(i - m[0]).high;
	            ml[i] = i < m[1] ? klines.get(i).low : klines.get(i - m[1]).low;
	            wml[i] = mh[i] - ml[i];
	            // For a bar with high 12, low 8 and close 10, after a previous bar with range 3:
	            // PP=10, r1=13, s1=7, r2=2·10−8=12, s2=2·10−12=8.
	            result[0][i] = (klines.get(i).high + klines.get(i).low + klines.get(i).close) / 3;    // PP
	            result[1][i] = result[0][i] + wml[i];    // r1 = PP + wml
	            result[2][i] = result[0][i] - wml[i];    // s1 = PP - wml
	            result[3][i] = 2 * result[0][i] - klines.get(i).low;    // r2 = 2*PP - low
	            result[4][i] = 2 * result[0][i] - klines.get(i).high;    // s2 = 2*PP - high
	        }
	        return result;
	    }

	 /**
	  * Rows: 0 is the fast EMA minus the slow EMA, 1 is the signal average of row 0, 2 is twice
	  * the gap between rows 0 and 1, 3 is the fast EMA and 4 the slow EMA. arg holds the fast,
	  * slow and signal periods. Each EMA is 0 until its seed bar, where it takes the simple mean
	  * of the first p closes, and then advances recursively from that seed.
	  */
	 public static float[][] calcMacd(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{ ChartColorConfig.getValue(context,  5, 0),
	                 ChartColorConfig.getValue(context,  5, 1),
	                 ChartColorConfig.getValue(context,  5, 2)};
	        int periodCount = arg.length;
	        int size = klines.size();
	        float[][] result = new float[5][size];
	        float fastEma = 0;
	        float slowEma = 0;

	        float[] macd = result[0];                   // 快慢ema差线
	        float[] dea = result[1];                    // dem线
	        float[] dif = result[2];                    // dif线
	        float[] dem = new float[3];
	        float[] yestem = new float[3];
	        int[] emaSu = new int[3];
	        for ( int i = 0; i < periodCount; i++) {
	            emaSu[i] = arg[i];
	            dem[i] = 2 / (float) (emaSu[i] + 1);
	            yestem[i] = 0;
	        }
	        // fastEma and slowEma carry over between iterations, so each else branch below steps
	        // from the previous bar's value.
	        for ( int i = 0; i < size; i++) {
	            float price = klines.get(i).close;
	            if (i < emaSu[0]) {
	                yestem[0] += price;
	                fastEma = i == emaSu[0] - 1 ? yestem[0] / emaSu[0] : 0;
	            } else {
	                fastEma = dem[0] * (price - fastEma) + fastEma;
	            }
	            if (i < emaSu[1]) {
	                yestem[1] += price;
	                slowEma = i == emaSu[1] - 1 ? yestem[1] / emaSu[1] : 0;
	            } else {
	                slowEma += dem[1] * (price - slowEma);
	            }
	            // Row 0 stays 0 until both conditions clear. With periods 12 and 26, the first
	            // nonzero entry is at index 26, one bar after the slow seed at 25.
	            if (i < emaSu[0] - 1 || i < emaSu[1]) {
	                macd[i] = 0;
	            } else {
	                macd[i] = fastEma - slowEma;
	            }
	            // The signal seed sums row 0 from index 0 up to slow+signal−1. Because row 0 is
	            // zero before index slow, that sum covers exactly the signal-period entries
	            // starting at slow, and dividing by the signal period gives their mean.
	            if (i < emaSu[1] + emaSu[2]) {
	                yestem[2] += macd[i];
	                dea[i] = i == (emaSu[1] + emaSu[2] - 1) ? yestem[2] / emaSu[2] : 0;
	            } else {
	                // Recursive signal EMA with weights (p−1)/(p+1) and 2/(p+1); p=9 gives
	                // 0.8·previous + 0.2·current.
	                dea[i] = dea[i - 1] * (emaSu[2] - 1) / (emaSu[2] + 1) + macd[i] * 2 / (emaSu[2] + 1);
	            }
	            dif[i] = 2 * (macd[i] - dea[i]);
	            result[3][i] = fastEma;
	            result[4][i] = slowEma;
	        }

	        return result;
	    }


	
	 /**
	  * Up/down ratio series for three periods. Rows 0–2 hold 100 × smoothed up moves ÷ smoothed
	  * absolute moves for each period. Row 3+2j holds the smoothed up move and row 4+2j the
	  * smoothed absolute move for period j. The list must not be empty, because bar 0 is read
	  * unconditionally.
	  */
	 public static float[][] calcDirectionalRatio(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  7, 0),
	                 ChartColorConfig.getValue(context,  7, 1),
	                 ChartColorConfig.getValue(context,  7, 2)};
	        int size = klines.size();
	        float[][] result = new float[9][size];
	        float[] yest = new float[size];             // closei-1
	        float[][] up = new float[3][size];           // closei-closei-1   closei > closei-1
	        float[][] dn = new float[3][size];           // |closei-closei-1|
	        float todayClose;                                  // 当日收盘价
	        int k = arg.length;
	        // wu holds p−1, the weight on the previous smoothed value.
	        int[] wu = new int[]{arg[0] - 1, arg[1] - 1, arg[2] - 1};
	        // Bar 0 compares its close with itself, so every move and both smoothed rows start at
	        // 0.
	        todayClose = klines.get(0).close;
	        yest[0] = todayClose;
	        for ( int i = 0; i < k; i++) {
	            up[i][0] = Math.max(todayClose - yest[0], 0);
	            dn[i][0] = Math.abs(todayClose - yest[0]);
	            result[i * 2 + 3][0] = up[i][0];
	            result[i * 2 + 4][0] = dn[i][0];
	            result[i][0] = up[i][0] / dn[i][0] * 100;
	        }
	        for ( int i = 1; i < size; i++) {
	            todayClose = klines.get(i).close;
	            yest[i] = i == 0 ? todayClose : klines.get(i - 1).close;
	            for ( int j = 0; j < k; j++) {
	                up[j][i] = Math.max(todayClose - yest[i], 0);
	                dn[j][i] = Math.abs(todayClose - yest[i]);
	                // Smoothing is (current + (p−1)·previous)/p. With p=6, a previous average of 1
	                // and a move of 4 give (4+5)/6 = 1.5.
	                result[j * 2 + 3][i] = (up[j][i] + wu[j] * result[j * 2 + 3][i - 1]) / arg[j];
	                result[j * 2 + 4][i] = (dn[j][i] + wu[j] * result[j * 2 + 4][i - 1]) / arg[j];
	                // For example, a smoothed up value of 1.5 over a smoothed absolute value of 2
	                // gives 75.
	                result[j][i] = result[j * 2 + 3][i] / result[j * 2 + 4][i] * 100;
	            }
	        }
	        return result;
	    }


	 /**
	  * Rows are K, D, J and RSV. arg holds the look-back NN and the K and D smoothing lengths M1
	  * and M2. With fewer bars than the largest of the three, every row stays 0.
	  */
	 public static float[][] calcStochastic(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  8, 0),
	                 ChartColorConfig.getValue(context,  8, 1),
	                 ChartColorConfig.getValue(context,  8, 2)};
	        int size = klines.size();
	        float[][] result = new float[4][size];

	        //第一个随机指标周期
	        int NN = arg[0];

	        //计算K值
	        int M1 = arg[1];
	        //计算D值
	        int M2 = arg[2];

	        float[] Kt = result[0];
	        float[] Dt = result[1];
	        float[] Jt = result[2];
	        float[] RSV = result[3];

	        if (size >= Math.max(Math.max(NN, M1), M2)) {

	            // The first window's extremes are found by scanning bars 0..NN−1, starting from
	            // bar 0's high and low.
	            float maxClose = klines.get(0).high;
	            float minClose = klines.get(0).low;

	            //计算RSV
	            for ( int i = NN - 1; i >= 0; i--) {
	                maxClose = maxClose < klines.get(i).high ? klines.get(i).high : maxClose;
	                minClose = minClose > klines.get(i).low ? klines.get(i).low : minClose;
	            }

	            // A flat window has no range, so RSV takes the midpoint 50 instead of dividing by
	            // zero.
	            if (maxClose <= minClose) {
	                RSV[NN - 1] = 50f;
	            } else {
	                RSV[NN - 1] = (klines.get(NN - 1).close - minClose) / (maxClose - minClose) * 100f;
	            }

	            //初始化前NN个点的Kt，Dt，Jt
	            float lastStod = RSV[NN - 1];
	            // K, D and J are seeded with the first RSV. Earlier bars get 0 for K, D and J and
	            // an RSV of 50.
	            Kt[NN - 1] = lastStod;
	            Dt[NN - 1] = lastStod;
	            Jt[NN - 1] = lastStod;

	            for ( int i = 0; i < NN - 1; i++) {
	                Kt[i] = 0;
	                Dt[i] = 0;
	                Jt[i] = 0;
	                RSV[i] = 50f;
	            }

	            //计算第NN个点后的Kt，Dt，Jt
	            for ( int i = NN; i < size; i++) {

	                //计算区间最高最低
	                float max = klines.get(i).high;
	                float min = klines.get(i).low;
	                // j runs from i−1 down to i−NN+1, so together with bar i the window spans NN
	                // bars.
	                for ( int j = i - 1; j > i - NN; j--) {
	                    max = max < klines.get(j).high ? klines.get(j).high : max;
	                    min = min > klines.get(j).low ? klines.get(j).low : min;
	                }

	                //计算RSV
	                if (max <= min) {
	                    // A flat window repeats the previous RSV.
	                    RSV[i] = RSV[i - 1];
	                } else {
	                    RSV[i] = (klines.get(i).close - min) / (max - min) * 100;
	                }

	                //计算Kt,Dt,Jt
	                Kt[i] = Kt[i - 1] * (M1 - 1) / M1 + RSV[i] / M1;
	                // K was just smoothed as prev·(M1−1)/M1 + RSV/M1, and D smooths K the same way
	                // with M2. With M1=M2=3, previous K 60, previous D 50 and RSV 90: K=40+30=70,
	                // D=70/3+33.33≈56.67, and J=3·70−2·56.67≈96.67.
	                Dt[i] = Kt[i] / M2 + Dt[i - 1] * (M2 - 1) / M2;
	                Jt[i] = 3 * Kt[i] - 2 * Dt[i];
	            }
	        }
	        return result;
	    }

	
	 /**
	  * Single-row index over a window of arg[0] bars. When the window is longer than the list the
	  * row stays all 0, and otherwise the first arg[0]−1 entries stay 0. td is a scratch buffer
	  * refilled for each window with typical prices (high+low+close)/3.
	  */
	 public static float[][] calcCci(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  9, 0)};
	        int size = klines.size();
	        float[][] result = new float[1][size];
	        float[] td;              // 典型价格
	        float typicalSum = 0;
	        float deviationSum;               //md td与typicalAverage之差的绝对值加总，得到MD总和(Σ|td_i - MA|)
	        float typicalAverage = 0;            // 平均价格
	        float md;
	        if (arg[0] <= size) {
	            td = new float[arg[0]];
	            int n = arg[0] - 1;
	            // Each window is recomputed in full; td[0] is its oldest bar and td[n] the current
	            // one.
	            for ( int i = n; i < size; i++) {
	                int windowStart = i - n;
	                typicalSum = 0;
	                for ( int j = windowStart; j <= i; j++) {
	                    td[j - windowStart] = (klines.get(j).high + klines.get(j).low + klines.get(j).close) / 3;
	                    typicalSum += td[j - windowStart];
	                }
	                typicalAverage = typicalSum / arg[0];
	                deviationSum = 0;
	                for ( int j = windowStart; j <= i; j++) {
	                    deviationSum += Math.abs(td[j - windowStart] - typicalAverage);
	                }
	                md = deviationSum / arg[0];
	                // With window 3 and typical prices 9, 10, 14: the mean is 11, the absolute
	                // deviations 2, 1, 3 give md 2, and (14−11)/2/0.015 = 100.
	                result[0][i] = (td[n] - typicalAverage) / md / 0.015f;
	            }
	        }
	        return result;
	    }


	/**
	 * Percentage of bars in a sliding window whose close exceeds the previous close, with the
	 * window length n read from config. Entries below index n stay 0.
	 */
	public static float[][] calcUpDayRatio(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  10, 0)};
	        int size = klines.size();
	        float[][] result = new float[1][size];
	        float[] arr = result[0];
	        int n = arg[0];
	        double upCount = 0;      // 区间内上涨天数
	        // The warm-up counts the n−1 comparisons at indices 1..n−1, and the break stops it for
	        // lists shorter than n.
	        for ( int i = 1; i < n; i++) {
	            if (i >= size) {
	                break;
	            }
	            if (klines.get(i).close > klines.get(i - 1).close) {
	                upCount += 1;
	            }
	        }
	        // Each pass adds comparison i, so the count covers the n comparisons i−n+1..i. It
	        // records the ratio, then removes comparison i−n+1 so the next pass starts again from
	        // n−1. With n=4 and three rises in the window, the entry is 75.
	        for ( int i = n; i < size; i++) {
	            if (klines.get(i).close > klines.get(i - 1).close) {
	                upCount += 1;
	            }
	            arr[i] = (float) (upCount / n * 100);
	            int first = i - n + 1;    // 移出区间的一天
	            if (klines.get(first).close > klines.get(first - 1).close) {
	                upCount -= 1;
	            }
	        }

	        return result;
	    }


	/**
	 * Two rows, one per configured period. From index p−1 on, each entry is 100·(highest high −
	 * close)/(highest high − lowest low) over the p bars ending there. 0 means the close sits at
	 * the window high and 100 means it sits at the low; earlier entries stay 0.
	 */
	public static float[][] calcWilliamsR(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  11, 0),
	                 ChartColorConfig.getValue(context,  11, 1)};
	        int periodCount = arg.length;
	        int size = klines.size();
	        float[][] result = new float[2][size];
	        for ( int i = 0; i < periodCount; i++) {
	            float max;
	            float min;
	            float close;
	            // Each window is rescanned from scratch. k starts at the window's oldest bar and
	            // includes bar j, whose values also seed max and min.
	            for ( int j = arg[i] - 1; j < size; j++) {
	                max = klines.get(j).high;
	                min = klines.get(j).low;
	                close = klines.get(j).close;
	                for ( int k = j - arg[i] + 1; k <= j; k++) {
	                    max = max < klines.get(k).high ? klines.get(k).high : max;
	                    min = min > klines.get(k).low ? klines.get(k).low : min;
	                }
	                // High 20, low 10 and close 18 give 100·2/10 = 20.
	                result[i][j] = 100 * (max - close) / (max - min);
	            }
	        }
	        return result;
	    }


	/**
	 * Rows are +DI, −DI, ADX and ADXR. argArray[0] is the summing window for true range and
	 * directional moves, and argArray[1] is the averaging window for DX. Bar 0 is never processed,
	 * so its true range and moves stay 0 and add nothing to later sums.
	 */
	public static float[][] calcAdx(Context context, List<KLineBean> klines) {
	        int[] argArray = new int[]{  ChartColorConfig.getValue(context,  12, 0),
	                 ChartColorConfig.getValue(context,  12, 1)};
	        int size = klines.size();
	        float[][] adxResult = new float[4][size];
	        float[] pdi = adxResult[0];                 // +di
	        float[] ndi = adxResult[1];                 // -di
	        float[] adx = adxResult[2];                 // adx线
	        float[] adXr = adxResult[3];                // adxr线
	        float[] rg = new float[size];               // tr(true range) = max(high - low, |high - pc|, |low - pc|)
	        float[] upm = new float[size];              // up move up移动
	        float[] dnm = new float[size];              // down move down移动
	        float[] dx = new float[size];            // (+di - -di) / (+di + -di)
	        int n = argArray[0] + argArray[1];
	        for ( int i = 1; i < size; i++) {
	            // tr(true range)
	            float diffHl = Math.abs(klines.get(i).high - klines.get(i).low);
	            float diffHpc = Math.abs(klines.get(i).high - klines.get(i - 1).close);
	            float diffLpc = Math.abs(klines.get(i).low - klines.get(i - 1).close);
	            // True range is the largest of the bar's span and its two distances from the
	            // previous close.
	            rg[i] = diffHl > diffHpc ? diffHl : diffHpc;
	            rg[i] = rg[i] > diffLpc ? rg[i] : diffLpc;
	            // +dm -dm
	            upm[i] = klines.get(i).high - klines.get(i - 1).high;
	            dnm[i] = klines.get(i - 1).low - klines.get(i).low;
	            upm[i] = upm[i] < 0 ? 0 : upm[i];
	            dnm[i] = dnm[i] < 0 ? 0 : dnm[i];
	            // Only the larger of the two positive moves survives, and a tie zeroes both. An up
	            // move of 3 and a down move of 5 leave up 0 and down 5.
	            if (upm[i] == dnm[i]) {
	                upm[i] = 0;
	                dnm[i] = 0;
	            } else if (upm[i] < dnm[i]) {
	                upm[i] = 0;
	            } else {
	                dnm[i] = 0;
	            }
	            // Starts once i reaches argArray[0]−1; the window at that index includes bar 0's
	            // zeros.
	            if (i > argArray[0] - 2) {
	                float sumRg = 0;    // 加和
	                float sumUpm = 0;   // 加和
	                float sumDnm = 0;   // 加和
	                for ( int j = i - argArray[0] + 1; j <= i; j++) {
	                    sumRg += rg[j];
	                    sumUpm += upm[j];
	                    sumDnm += dnm[j];
	                }
	                // Sums of 4 for up moves, 1 for down moves and 20 for true range give +DI 20,
	                // −DI 5 and DX |20−5|/25·100 = 60.
	                pdi[i] = sumUpm / sumRg * 100;
	                ndi[i] = sumDnm / sumRg * 100;
	                dx[i] = Math.abs(pdi[i] - ndi[i]) / (pdi[i] + ndi[i]) * 100;
	                float sumDx = 0;
	                // Averages the last argArray[1] DX values. Indices below 0 clamp to 0, so
	                // early averages reuse dx[0], which stays 0.
	                for ( int j = 0; j < argArray[1]; j++) {
	                    int adxIndex = i - j;
	                    adxIndex = adxIndex < 0 ? 0 : adxIndex;
	                    sumDx += dx[adxIndex];
	                }
	                adx[i] = sumDx / argArray[1];
	                int adxIndex = i - argArray[1];
	                adxIndex = adxIndex < 0 ? 0 : adxIndex;
	                // ADXR averages the current ADX with the one argArray[1] bars earlier, with
	                // that index clamped to 0.
	                adXr[i] = (adx[adxIndex] + adx[i]) / 2;
	            }
	        }
	        return adxResult;
	    }

	
	/**
	 * Row 0 is the percent change of the close against arg[0] bars earlier, filled from index
	 * arg[0] on. Row 1 averages the last arg[1] row-0 values. A close of 110 against 100 gives 10.
	 */
	public static float[][] calcRateOfChange(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  13, 0), ChartColorConfig.getValue(context,  13, 1)};
	        int size = klines.size();
	        float[][] mROC = new float[2][size];
	        float[] ROC = mROC[0];
	        float[] MAROC = mROC[1];
	        for ( int i = arg[0]; i < size; i++) {
	            ROC[i] = (klines.get(i).close - klines.get(i - arg[0]).close) / klines.get(i - arg[0]).close * 100;
	            float sum = 0;
	            // Indices below 0 clamp to 0, and row-0 entries before arg[0] are still 0, so
	            // early averages include those zeros.
	            for ( int j = 0; j < arg[1]; j++) {
	                int f = i - j;
	                f = f < 0 ? 0 : f;
	                sum += ROC[f];
	            }
	            MAROC[i] = sum / arg[1];
	        }
	        return mROC;
	    }

	  /**
	   * Rows: 0 is the percent change of the triple-smoothed close, 1 the average of row 0 over
	   * arg[1] bars, and 2–4 the first, second and third smoothing stages. All stages use weight
	   * 2/(arg[0]+1) and start from bar 0's close, so the list must not be empty.
	   */
	  public static float[][] calcTrix(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  14, 0),
	                 ChartColorConfig.getValue(context,  14, 1)};                     // n1 n2
	        int size = klines.size();
	        float[][] result = new float[5][size];
	        float[] TRIX = result[0];          // 第三重指数移动平均线的变化率
	        float[] TRMA = result[1];          // TRIX的移动平均线
	        float[] mEMA1 = result[2];         // 第一重指数移动平均线
	        float[] mEMA2 = result[3];         // 第二重指数移动平均线
	        float[] mEMA3 = result[4];         // 第三重指数移动平均线
	        //初始化
	        mEMA1[0] = klines.get(0).close;
	        mEMA2[0] = mEMA1[0];
	        mEMA3[0] = mEMA2[0];
	        for ( int i = 1; i < size; i++) {
	            // Each stage smooths the one before it: 2x/(p+1) + prev·(p−1)/(p+1). With p=12
	            // that is 2/13 of the new value plus 11/13 of the previous one.
	            mEMA1[i] = (2 * klines.get(i).close / (float) (arg[0] + 1) + mEMA1[i - 1] * (arg[0] - 1) / (float) (arg[0] + 1));
	            mEMA2[i] = (2 * mEMA1[i] / (float) (arg[0] + 1) + mEMA2[i - 1] * (arg[0] - 1) / (float) (arg[0] + 1));
	            mEMA3[i] = (2 * mEMA2[i] / (float) (arg[0] + 1) + mEMA3[i - 1] * (arg[0] - 1) / (float) (arg[0] + 1));
	            // Row 0 is filled only from index 12 on; earlier entries stay 0.
	            if (i > 11) {
	                TRIX[i] = ((mEMA3[i] - mEMA3[i - 1]) / mEMA3[i - 1]) * 100;
	            }
	            // Averaging starts at index arg[1] and sums the last arg[1] row-0 entries, which
	            // may include leading zeros.
	            if (i > arg[1] - 1) {
	                float sum = 0;
	                for ( int j = 0; j < arg[1]; j++) {
	                    sum += TRIX[i - j];
	                }
	                TRMA[i] = sum / arg[1];
	            }
	        }
	        return result;
	    }



	/**
	 * Row 0 is the close minus the close arg[0] bars earlier, and 0 before index arg[0]. Row 1
	 * averages row 0 over arg[1] bars. With arg[0]=3, a close of 105 now against 100 three bars
	 * back gives 5.
	 */
	public static float[][] calcMomentum(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  15, 0),
	                 ChartColorConfig.getValue(context,  15, 1)};
	        int size = klines.size();
	        float[][] result = new float[2][size];
	        float[] MM = result[0];
	        float[] MAM = result[1];
	        float[] Close = new float[size];
	        float[] MA = new float[size];
	        for ( int i = 0; i < size; i++) {
	            Close[i] = klines.get(i).close;
	            if (i < arg[0]) {
	                MM[i] = 0;
	            } else {
	                MM[i] = Close[i] - Close[i - arg[0]];
	            }
	        }
	        for ( int i = 0; i < size; i++) {
	            // Averaging begins at arg[0]+arg[1]−1, the first index whose window lies entirely
	            // on computed momentum values. MA[i] starts from 0 because the array is freshly
	            // allocated and each index is summed only once.
	            if (i < arg[0] + arg[1] - 1) {
	                MAM[i] = 0;
	            } else {
	                for ( int j = 0; j < arg[1]; j++) {
	                    MA[i] += MM[i - j];
	                }
	                MAM[i] = MA[i] / arg[1];
	            }
	        }
	        return result;
	    }

	  /**
	   * Row 0 is the short average minus the long average, and row 1 is its simple average over
	   * arg[2] bars. The per-bar averages for periods arg[0] and arg[1] come from
	   * IndicatorMath.movingAverageAt. Row 0 is forced to 0 until index max(arg[0], arg[1]).
	   */
	  public static float[][] calcPriceOscillator(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  16, 0),
	                 ChartColorConfig.getValue(context,  16, 1),
	                 ChartColorConfig.getValue(context,  16, 2)};
	        int size = klines.size();
	        float[][] result = new float[2][size];
	        float[] PPO = result[0];
	        float[] SPPO = result[1];
	        float[] MA_short = new float[size];         // ma短
	        float[] MA_long = new float[size];          // ma长
	        for ( int i = 0; i < size; i++) {
	            MA_short[i] = IndicatorMath.movingAverageAt(klines, arg[0], i);
	            MA_long[i] = IndicatorMath.movingAverageAt(klines, arg[1], i);
	            if (i < Math.max(arg[0], arg[1])) {
	                PPO[i] = 0;
	            } else {
	                PPO[i] = MA_short[i] - MA_long[i];
	            }
	            // Row 1 starts once arg[2] row-0 values exist past that point. With periods 5, 10
	            // and 3, row 0 starts at index 10 and row 1 at 12, averaging indices 10..12.
	            if (i < Math.max(arg[0], arg[1]) + arg[2] - 1) {
	                SPPO[i] = 0;
	            } else {
	                float sum = 0;
	                for ( int j = i + 1 - arg[2]; j <= i; j++) {
	                    sum += PPO[j];
	                }
	                SPPO[i] = sum / arg[2];
	            }
	        }
	        return result;
	    }

	 /**
	  * Marks runs of consecutive bars whose close is below (down) or above (up) the close arg[0]
	  * bars earlier, once a run reaches arg[1] bars. Rows: 0 is the direction (1 down, 2 up, 0
	  * none), 1 the position within the run counting from 1, 2 the run's reference level, and 3
	  * the segment ordinal stored at the bar that completes the run. Bar 0 is read for the initial
	  * levels, so the list must not be empty.
	  */
	 public static float[][] calcAroon(Context context, List<KLineBean> klines) {
	        int[] arg = new int[]{  ChartColorConfig.getValue(context,  4, 0), ChartColorConfig.getValue(context,  4, 1)};// arg[0]: 比较间隔天数   arg[1]: 连续天数
	        int size = klines.size();
	        float[][] result = new float[4][size];
	        int upRunCount = 0; // 连续上涨段计数
	        int downRun = 0; // 当前连续下跌天数
	        int upRun = 0; // 当前连续上涨天数
	        float downLevel = klines.get(0).high; // 下跌段的参考高点
	        float upLevel = klines.get(0).low; // 上涨段的参考低点
	        int downRunCount = 0; // 连续下跌段计数
	        int lastMarked = 0;  // 最近一次标记的位置, 0表示未赋值
	        // Counters are updated from the run lengths left by the previous bar, before today's
	        // comparison. While the previous run is at least arg[1] long, lastMarked follows it
	        // bar by bar. A counter rises only when no mark exists yet or the last mark lies more
	        // than run+1 bars back. A run can therefore be counted only on the bar after it first
	        // reaches arg[1].
	        for ( int i = arg[0]; i < size; i++) {
	            if (i >= arg[1]) {
	                if (downRun >= arg[1]) {
	                    if (lastMarked == 0 || i - lastMarked > downRun + 1) {
	                        downRunCount++;
	                    }
	                    lastMarked = i;
	                }
	                if (upRun >= arg[1]) {
	                    if (lastMarked == 0 || i - lastMarked > upRun + 1) {
	                        upRunCount++;
	                    }
	                    lastMarked = i;
	                }
	            }
	            float todayClose = klines.get(i).close; // 当日收盘价
	            float compareClose = klines.get(i - arg[0]).close; // 比较日收盘价
	            // Up and down runs exclude each other: starting one direction zeroes the other
	            // counter, and an unchanged close resets both.
	            if (todayClose < compareClose) {
	                if (downRun == 0) {
	                    upRun = 0;
	                }
	                downRun++;
	                if (downRun == arg[1]) {
	                    // Stored before this run is counted, so the first down run records 0.
	                    result[3][i] = downRunCount;
	                    // On completion the run is back-filled. The level is the higher of the
	                    // run's first high and the close just before the run, and it is also
	                    // written to that preceding bar. Positions 1..arg[1] are filled across the
	                    // run. The index i−arg[1] is at least arg[0]−1, so it is valid when arg[0]
	                    // ≥ 1.
	                    downLevel = Math.max(klines.get(i - arg[1] + 1).high, klines.get(i - arg[1]).close);
	                    result[2][i - arg[1]] = downLevel;
	                    for ( int j = i - arg[1] + 1; j <= i; j++) {
	                        result[0][j] = 1;
	                        result[1][j] = downRun - (i - j);
	                        result[2][j] = downLevel;
	                    }
	                } else if (downRun > arg[1]) {
	                    result[0][i] = 1;
	                    result[1][i] = downRun;
	                    result[2][i] = downLevel;
	                }
	            } else if (todayClose > compareClose) {
	                if (upRun == 0) {
	                    downRun = 0;
	                }
	                upRun++;
	                if (upRun == arg[1]) {
	                    result[3][i] = upRunCount;
	                    // Up runs mirror this, using the lower of the run's first low and the
	                    // preceding close.
	                    upLevel = Math.min(klines.get(i - arg[1] + 1).low, klines.get(i - arg[1]).close);
	                    result[2][i - arg[1]] = upLevel;
	                    for ( int j = i - arg[1] + 1; j <= i; j++) {
	                        result[0][j] = 2;
	                        result[1][j] = upRun - (i - j);
	                        result[2][j] = upLevel;
	                    }
	                } else if (upRun > arg[1]) {
	                    result[0][i] = 2;
	                    result[1][i] = upRun;
	                    result[2][i] = upLevel;
	                }
	            } else {
	                downRun = 0;
	                upRun = 0;
	            }
	        }
	        return result;
	    }

}
