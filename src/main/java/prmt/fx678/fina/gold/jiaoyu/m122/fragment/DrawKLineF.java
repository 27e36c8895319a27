/*
 * Shows a candlestick price chart (the master chart) with an overlay indicator, and below it a
 * deputy chart showing volume or an oscillator; the two charts scroll, zoom and highlight
 * together. KLineLoader hands the server response to onDataReceived, which replaces or prepends
 * the bean list. updateCharts then runs prepareChartData, buildEntries and refreshIndicatorViews,
 * and the data sets are built and handed to the handler, which applies them on its looper and
 * positions the viewport. Live quotes arrive through onPriceReceived as message 903;
 * onPriceChanged either moves the last bar or appends a new one, and then patches only the last
 * indicator values when it can. The isBusy flag blocks quote handling while a full rebuild runs,
 * and touchMatrix keeps the viewport transform that both charts share. Dragging past the left edge
 * loads older pages, which are prepended to the list.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartBorderListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.ProgressHost;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DensityUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ViewInjector;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.PriceListener;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.QuoteInfoListener;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.ReloadCallback;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.DataParse;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.ListDataMsg;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.AxisValueFormatters;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.ChartDataHelper;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.FlowLayout;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.IndicatorCalculator;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.KLineChartBuilder;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.KLineLoader;
import prmt.fx678.fina.gold.jiaoyu.kline.tools.TechnicalIndicators;
import prmt.fx678.fina.gold.jiaoyu.m125.config.IndicatorConfig;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;
import prmt.fx678.fina.gold.jiaoyu.m125.colors.ColorCircleView;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;

public class DrawKLineF extends BaseChartFragment implements PriceListener {

    // 价格小数位数，作为decimalFormats的下标
    public static int decimalIndex = 2;
    /**
     * Indexed by decimalIndex, so decimalIndex must stay between 0 and 4 (zero to four fraction
     * digits); both fields are static and so shared by every instance of this fragment.
     */
    public static final DecimalFormat[] decimalFormats = {DecimalFormats.DIGITS_0,
            DecimalFormats.DIGITS_1, DecimalFormats.DIGITS_2,
            DecimalFormats.DIGITS_3, DecimalFormats.DIGITS_4};
    public static int titleColor = Color.parseColor("#ff2d2f3a");
    /** The format of the candle value labels: decimalFormats[decimalIndex]. */
    public static DecimalFormat valueFormat = decimalFormats[decimalIndex];


    // <editor-fold desc="  底图 ViewBind 注解">
    @BindView(R.id.load_view)
    RelativeLayout load_view;

    // <editor-fold desc="    主图(Master)">
    @BindView(R.id.kline_chart_master)//主图
    CombinedChart klineChartMaster;
    // 底部已显示的各指标标题控件
    @BindViews({R.id.parameter_master1, R.id.parameter_master2, R.id.parameter_master3,
            R.id.parameter_master4, R.id.parameter_master5, R.id.parameter_master6,
            R.id.parameter_master7, R.id.parameter_master8})
    TextView[] parameterMasters;
    // 每个指标的颜色指示图标控件
    @BindViews({R.id.point_line1, R.id.point_line2, R.id.point_line3,
            R.id.point_line4, R.id.point_line5, R.id.point_line6,
            R.id.point_line7, R.id.point_line8})
    ColorCircleView[] points;
    /**
     * 底图中需要根据叠加指标的不同所显示的指标值，最多只有8个需要显示
     */
    @BindViews({R.id.ll_parameter_master1, R.id.ll_parameter_master2, R.id.ll_parameter_master3,
            R.id.ll_parameter_master4, R.id.ll_parameter_master5, R.id.ll_parameter_master6,
            R.id.ll_parameter_master7, R.id.ll_parameter_master8})
    LinearLayout[] ll_parameter_masters;
    // </editor-fold>


    // <editor-fold desc="    副图(Deputy)">
    // 副图指标
    @BindView(R.id.kline_chart_deputy)
    CombinedChart klineChartDeputy;
    // 底部副图已显示的各指标标题控件，最多4
    @BindViews({R.id.parameter_deputy1, R.id.parameter_deputy2, R.id.parameter_deputy3,
            R.id.parameter_deputy4})
    TextView[] parameterDeputys;
    // 副图中针对成交量显示的统一默认指标文字
    @BindView(R.id.parameter_deputy_default)
    TextView parameter_deputy_default;
    // </editor-fold>


    @BindView(R.id.rl_deputy)
    RelativeLayout rl_deputy;
    /**
     * Holds the master indicator label rows; beginLoading and showNoData hide it, and
     * updateMasterVisibility shows it again unless masterIndexGone is set.
     */
    @BindView(R.id.data2show_master)
    FlowLayout data2show_master;
    /**
     * Deputy label container; it is hidden while a load runs and made visible again by
     * refreshIndicatorViews.
     */
    @BindView(R.id.data2show_deputy)
    LinearLayout data2show_deputy;

    // </editor-fold>


    // <editor-fold desc="  绘制K线相关的字段">


    private OnChartBorderListener borderListener;// 左滑监听

    /**
     * Axis handles captured by setupMasterChart and setupDeputyChart; updateDeputyAxis writes to
     * deputyRightAxis, so it may only be called after setupDeputyChart has run.
     */
    YAxis masterLeftAxis;
    YAxis masterRightAxis;
    YAxis deputyLeftAxis;
    YAxis deputyRightAxis;
    XAxis deputyXAxis;
    XAxis masterXAxis;

    // DEPUTY
    // <editor-fold defaultstate="collapsed">

    // 副图数据，成交量
    private List<Float> volumes;
    // 最高成交量
    private float maxVolume = 0;
    // 总成交量
    private double totalVolume = 0;

    /**
     * The four deputy formatters are created lazily on first use in updateDeputyAxis and then
     * reused; the decimal one keeps the digit count that decimalIndex had when it was first
     * created.
     */
    private YAxisValueFormatter handAxisFormatter;

    private YAxisValueFormatter tenThousandAxisFormatter;

    private YAxisValueFormatter hundredMillionAxisFormatter;

    private YAxisValueFormatter decimalAxisFormatter;


    // 副图是否有成交量
    private boolean hasVolume = true;

    //</editor-fold>

    // MASTER
    // <editor-fold defaultstate="collapsed">

    // 主图数据
    private ArrayList<CandleEntry> candleEntries;//蜡烛图数据

    /**
     * Holds one label per bar, in the same order and with the same length as klineBeans and
     * candleEntries; appendBean and buildEntries keep the three lists in step.
     */
    private ArrayList<String> dateLabels;//X轴日期刻度线数据

    // 主副图各指标的数据
    private float[][][] indicatorValues;

    //</editor-fold>
    // </editor-fold>


    // <editor-fold desc="  Primary Fields">

    private View rootView;
    /**
     * Set in onAttach(Activity) and read by applyThemeColors to choose the night or day palette.
     */
    Activity activity;
    /* 整数默认指标的标识 */
    private int masterIndex = 0;
    /**
     * deputyIndex is the caller's index; deputyAxisIndex = deputyIndex + 5 is the row used in
     * indicatorValues, paramLabels and paramColors, because rows 0–4 belong to the master
     * indicators. For example, deputyIndex 1 gives row 6, which is volume.
     */
    private int deputyIndex = 0;
    private int deputyAxisIndex = 0;

    /**
     * masterIndexGone hides the overlay lines and their labels; deputyChartGone stops quote
     * updates from rebuilding or patching the deputy chart.
     */
    private boolean masterIndexGone;
    private boolean deputyChartGone;

    // KLine 数据源集合
    private List<KLineBean> klineBeans;

    /**
     * code is matched against each quote's price_code, and timeFlag chooses periodSecs. When
     * minValue is below 7, dates are labelled down to the minute.
     */
    private String selected;
    private String code;
    private String decimal;
    private String timeFlag = "day";
    private int minValue = 7;
    /**
     * Index of the bar under the crosshair. setIndexes sets it to -1, and reselectHighlight
     * compares it with the last bar.
     */
    private int highlightIndex;
    private boolean isHighlighting = false;
    // loadingview
    private ProgressHost progressHost;
    /**
     * latestPrice is the last quote accepted for this code, and it feeds updateLastBean and
     * appendBean. lastBean starts as a copy of the last fetched bar and then follows every bar
     * that quotes update or append. appendNewBar tells refreshMasterFull whether the latest quote
     * opened a new bar.
     */
    private PriceData latestPrice;
    private KLineBean lastBean;
    private boolean appendNewBar;
    // 价格变化时，主图最后一项重新计算的指标值
    private float[] masterValues;
    // 主图指标最后一项的下标
    private int masterLastIndex;
    // 价格变化时，副图最后一项重新计算的指标值
    private float[] deputyValues;
    // 副图指标最后一项的下标
    private int deputyLastIndex;
    /* 整数默认指标的文字标识集合 */
    private String[] indicatorTitles;
    /**
     * paramLabels and paramColors each have one row per indicator, in the same row layout as
     * indicatorValues.
     */
    private String[][] paramLabels;
    private int[][] paramColors;
    /**
     * Shared viewport transform. syncAndSaveCharts, saveTouchMatrix and scaleMatrix write to it,
     * and MSG_SYNC_MATRIX pushes it into both touch listeners.
     */
    public Matrix touchMatrix;
    /* 正在加载 */
    private boolean isRefreshing = false;
    /**
     * Set by setIndexes so that the next scheduleRefresh keeps the current lowest visible bar
     * instead of jumping to the latest one.
     */
    private boolean hasPendingScroll = false;
    private Context context;
    /* 各图的偏移 */
    private int offsetLeft = 8, offsetTop = 16,
            offsetBottom = 36, offsetRight = 120;

    // 日期时间格式
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The Activity is cast to this listener in onAttach. It shows and hides the high/open panel
     * and receives chart taps.
     */
    private QuoteInfoListener quoteListener;//最新价监听
    private String flag;//使用的数据源

    // 进入后台时记录的时间
    private int pauseTime = -1;
    // </editor-fold>


    // <editor-fold desc="  Model Field">

    private List<KLineBean> fetchedBeans;
    /**
     * Parsed response; its more field becomes totalCount, the page size used to detect the last
     * page.
     */
    private ListDataMsg<KLineBean> listDataMsg;


    // 最新报价与最后一根Bar的时间差
    private long priceTimeDiff;


    /**
     * True from loadMoreLeft until MSG_HIDE_KLINE_LOADING. While it is set, onDataReceived
     * prepends the page and scheduleRefresh keeps the view at the join.
     */
    private boolean isLoadingMore = false;// 正在加载更多

    //</editor-fold>


    // <editor-fold desc="  线程处理器">

    // @formatter:off
    private final int MSG_REFRESH_ALL = 0x0111;            // 刷新所有，UI线程
    /**
     * The handler processes these codes on the looper of the thread that constructed the fragment.
     * Several are posted with delays: 200 ms for refresh and visible range, 400 ms for matrix sync
     * and hiding the loader.
     */
    private final int MSG_REFRESH_MASTER = 0x0112;
    private final int MSG_REFRESH_DEPUTY = 0x0113;
    private final int MSG_SYNC_MATRIX = 0x0122;
    private final int MSG_HIDE_KLINE_LOADING = 0x0123;     // 隐藏加载框
    private final int MSG_VISIBLE_RANGE = 0x0124;
    private final int MSG_MOVE_TO = 0x0125;
    private final int MSG_SET_DATA_VIEW = 0x0131;

    private final int MSG_MASTER_DATA = 0x0141;
    private final int MSG_DEPUTY_DATA = 0x0142;
    private final int MSG_SCROLL_ZERO = 0x0143;
    private final int MSG_UPDATE_BOTH_CHART_VIEWPORT = 0x0144;

    // @formatter:on
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All chart mutations requested from data callbacks are funnelled through here, so
            // setData, notifyDataSetChanged and invalidate run on one looper in the order they
            // were posted.
            switch (msg.what) {
                case MSG_REFRESH_ALL:
                    // A full rebuild counts as finished here, so quote updates and left-edge loads
                    // are accepted again once both charts have redrawn.
                    isBusy = false;
                    klineChartMaster.notifyDataSetChanged();
                    klineChartDeputy.notifyDataSetChanged();
                    klineChartMaster.invalidate();
                    klineChartDeputy.invalidate();
                    break;

                case MSG_REFRESH_MASTER:
                    klineChartMaster.notifyDataSetChanged();
                    klineChartMaster.invalidate();
                    break;

                case MSG_REFRESH_DEPUTY:
                    klineChartDeputy.notifyDataSetChanged();
                    klineChartDeputy.invalidate();
                    break;

                case MSG_SYNC_MATRIX:
                    // Copies the master's current matrix into touchMatrix first, so both touch
                    // listeners start their next drag from the same transform.
                    saveTouchMatrix();
                    (((BarLineChartTouchListener) klineChartMaster.getmChartTouchListener())).refreshMatrix(touchMatrix);
                    (((BarLineChartTouchListener) klineChartDeputy.getmChartTouchListener())).refreshMatrix(touchMatrix);
                    break;

                case MSG_HIDE_KLINE_LOADING:
                    // Clearing both flags lets the next scheduleRefresh run and the next left-edge
                    // pull start another load.
                    isRefreshing = false;
                    isLoadingMore = false;
                    load_view.setVisibility(View.GONE);
                    break;


                case MSG_VISIBLE_RANGE:
                    updateVisibleRange();
                    break;

                case MSG_MOVE_TO:
                    moveToIndex(msg.arg1);
                    break;


                case MSG_MASTER_DATA:
                    applyMasterData();
                    break;

                case MSG_DEPUTY_DATA:
                    applyDeputyData();
                    break;

                case MSG_SCROLL_ZERO:
                    resetScroll(true);
                    break;

                case MSG_UPDATE_BOTH_CHART_VIEWPORT:
                    // A delayed viewport update can arrive after release or before any data
                    // exists, so it is dropped in those cases.
                    if (klineChartDeputy == null || klineChartMaster == null || !hasData())
                        break;
                    updateViewport(msg.arg1);

                    break;

                // 最新报价
                case 903:
                    // Accepts a quote only when its price_code matches this chart's code; quotes
                    // for other symbols, or with no code, are ignored.
                    if (!TextUtils.isEmpty(code) && null != msg.obj && ((PriceData) msg.obj).getPrice_code() != null && code.equals(((PriceData) msg.obj).getPrice_code())) {
                        latestPrice = ((PriceData) msg.obj);
                        onPriceChanged(latestPrice);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onPriceReceived(PriceData data) {
        // May be called from any thread. The quote is handed to the handler as message 903, and it
        // is discarded while a rebuild is running (isBusy) or after release has cleared context.
        if (context != null && !isBusy && data != null) {
            Message message = handler.obtainMessage();
            message.what = 903;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    /**
     * 现价变化时，需要更新K线的业务逻辑
     */
    private synchronized void onPriceChanged(PriceData data) {
        if (context == null)
            return;
        if (isBusy)
            return;
        // Nothing happens until a fresh load has set lastBean and the bean list is non-empty.
        if (lastBean != null && hasData() && data != null) {

            appendNewBar = false;
            // The quote time string is parsed as a long, so a non-numeric value throws
            // NumberFormatException; the difference is taken in the same unit as dateUnix.
            priceTimeDiff = Long.parseLong(data.getPrice_quotetime()) - lastBean.dateUnix;
            if (timeFlag.equals("day") || timeFlag.equals("week") || timeFlag.equals("month")) {
                // For day, week and month bars a new bar is appended only once the quote is more
                // than one period after the last bar's start. For example, with periodSecs 86400,
                // a quote 90000 later appends a bar stamped lastBean.dateUnix + 86400, while a
                // quote exactly 86400 later only updates the last bar.
                if (priceTimeDiff > periodSecs) {
                    lastBean = appendBean(lastBean, periodSecs);
                    appendNewBar = true;
                } else if (lastBean.close == Float.valueOf(data.getPrice_last())) {
                    return;
                } else {
                    lastBean = updateLastBean(lastBean);
                    appendNewBar = false;
                }
            } else {
                // Intraday bars append when the difference is positive and less than two periods.
                // For example, with periodSecs 300, a difference of 450 appends a bar at lastBean
                // + 300, while 700 or 0 falls through to updating the last bar.
                if (priceTimeDiff > 0 && priceTimeDiff < periodSecs * 2) {
                    lastBean = appendBean(lastBean, periodSecs);
                    appendNewBar = true;
                } else if (lastBean.close == Float.valueOf(data.getPrice_last())) {
                    return;
                } else {
                    lastBean = updateLastBean(lastBean);
                    appendNewBar = false;
                }
            }

            // Runs only after klineBeans, dateLabels and candleEntries have been updated for the
            // quote, so the rebuild or patch sees the new last bar.
            updateChartsForPrice(appendNewBar);

        }
    }

    /**
     * Only widens high and low and moves close. The bar's open and time stay fixed. The list's
     * last element is replaced by this bean, which after a fresh load is the lastBean copy, and
     * so is the last candle entry.
     */
    private KLineBean updateLastBean(KLineBean bean) {
        // The quote string is parsed twice (FloatParser for the comparison, Float.valueOf for the
        // stored value), so both parsers must accept the same format.
        if (FloatParser.parse(latestPrice.getPrice_last()) > bean.high) {
            bean.high = Float.valueOf(latestPrice.getPrice_last());
        }
        if (FloatParser.parse(latestPrice.getPrice_last()) < bean.low) {
            bean.low = Float.valueOf(latestPrice.getPrice_last());
        }
        bean.close = Float.valueOf(latestPrice.getPrice_last());
        // Replacing the last element, rather than editing it in place, makes the list hold this
        // bean, so later quotes keep mutating the same object that lastBean refers to.
        klineBeans.remove(klineBeans.size() - 1);
        klineBeans.add(bean);
        // The x index is size - 1, so the candle keeps its position and the candle list stays
        // aligned with klineBeans.
        candleEntries.set(candleEntries.size() - 1,
                new CandleEntry(klineBeans.size() - 1, bean.high, bean.low, bean.open, bean.close));
        return bean;
    }

    /**
     * 以最新价追加一根新的Bar
     */
    private KLineBean appendBean(KLineBean bean, int period) {
        KLineBean newBean = new KLineBean();
        // The new bar gets a volume of 1 only when the series carries volume at all (totalVolume >
        // 0); otherwise it keeps the default of zero.
        if (totalVolume > 0) {
            newBean.vol = 1.0f;
        }
        // The new bar starts exactly one period after the previous bar's start, whatever the
        // quote's own time is, so bar starts stay on the period grid.
        newBean.dateUnix = bean.dateUnix + period;
        newBean.open = Float.valueOf(latestPrice.getPrice_last());
        newBean.close = Float.valueOf(latestPrice.getPrice_last());
        newBean.high = Float.valueOf(latestPrice.getPrice_last());
        newBean.low = Float.valueOf(latestPrice.getPrice_last());
        // The bean, its date label and its candle entry are added together, so all three lists
        // grow by one and their indexes stay matched.
        klineBeans.add(newBean);
        String label = AppUtil.formatDate(newBean.dateUnix, dateFormat);
        dateLabels.add(label);
        candleEntries.add(new CandleEntry(klineBeans.size() - 1,
                newBean.high, newBean.low, newBean.open, newBean.close));
        return newBean;
    }

    // </editor-fold>


    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Builds only while isBusy is set. The first start from loadIdle, where isBusy is
            // false, does nothing, and the loadBusy path runs the build.
            if (isBusy) {
                buildMasterChart();
                buildDeputyChart();
                reloadCallback.onReload();
            }
        }
    };
    /**
     * Single thread object; startLoader can start it only once, and later runs execute loadTask
     * directly.
     */
    private Thread loadThread = new Thread(loadTask);


    private ReloadCallback reloadCallback = new ReloadCallback() {
        @Override
        public void onReload() {
            // The master message is queued before the deputy one, so the master data is set first;
            // scheduleRefresh then places the viewport.
            handler.sendEmptyMessage(MSG_MASTER_DATA);
            handler.sendEmptyMessage(MSG_DEPUTY_DATA);
            scheduleRefresh();
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the indicator and config helpers. release sets it to null, and
        // onDataReceived, onPriceReceived and applyMasterData check it so that late callbacks are
        // ignored.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity must implement both ProgressHost and QuoteInfoListener; if it does
        // not, attaching fails with a ClassCastException.
        try {
            progressHost = (ProgressHost) activity;
            quoteListener = (QuoteInfoListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUDPListener,loadDataListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation, but binding and listener
        // setup run again on every call so they refer to the current views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.m122kline_f, container, false);
            rootView.setBackgroundColor(backgroundColor);
        }
        ViewInjector.bind(this, rootView);

        setupListeners();
        applyParamColors();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the pause time in seconds so that onResume can tell how long the chart was away.
        pauseTime = AppUtil.currentSeconds(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        int resume_time = AppUtil.currentSeconds(context);
        // If the chart was away longer than one period minus 10 seconds, it reloads everything.
        // periodSecs is still 0 before the first reloadAll, so on the first resume any elapsed
        // time of 0 or more exceeds -10, and this branch performs the initial load.
        if ((resume_time - pauseTime) > (periodSecs - 10)) {
            reloadAll();
        } else {
            // After a shorter absence, the charts are rebuilt only if indicator parameters or
            // colours were changed elsewhere, and the flag is cleared so the rebuild happens once.
            if (ChartColorConfig.isParamChanged(context)) {
                initIndicatorConfig();
                ChartColorConfig.setParamChanged(context, false);
                updateCharts();
                refreshParamVisibility();
            }
        }
    }


    /**
     * Applies textColor, chosen by applyThemeColors, to the master labels and the volume title;
     * the deputy indicator labels are coloured separately by updateDeputyTextColors.
     */
    private void applyParamColors() {

        // 刷新主图指标显示字体颜色
        for (int i = 0; i < parameterMasters.length; i++) {
            parameterMasters[i].setTextColor(textColor);
        }
        // 刷新成交量指标字号颜色
        parameter_deputy_default.setTextColor(textColor);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme colours are resolved before any view exists, so that onCreateView and the chart
        // setup methods read the final values.
        applyThemeColors();
        // Every setting comes from the fragment arguments, so the fragment must be created with a
        // Bundle containing these keys.
        selected = getArguments().getString("selected");
        code = getArguments().getString("code");
        decimal = getArguments().getString("decimal");
        String lastclose = getArguments().getString("lastclose");
        flag = getArguments().getString("flag");
        timeFlag = getArguments().getString("timeflag");
        minValue = getArguments().getInt("k_MinValue");
        masterIndex = getArguments().getInt("indexMaster");
        deputyIndex = getArguments().getInt("indexDeputy");
        // The deputy row offset of 5 is applied here and in setParams and setIndexes; the three
        // must agree.
        deputyAxisIndex = deputyIndex + 5;
        masterIndexGone = getArguments().getBoolean("isGoneMasterIndex");
        deputyChartGone = getArguments().getBoolean("isGoneDeputyChart");

        // An empty or non-numeric decimal keeps the current decimalIndex, which, being static, may
        // have been set by another instance.
        if (!"".equals(decimal) && decimal != null) {
            try {
                decimalIndex = Integer.valueOf(decimal);
            } catch (NumberFormatException ex) {

            }
        }
        valueFormat = decimalFormats[decimalIndex];
        // When no data source flag is given, the loader is asked for the default source "hq".
        if (flag == null) {
            flag = "hq";
        }

        // These dp conversions replace the pixel defaults in the field initialisers;
        // setupDeputyChart applies them to both charts.
        offsetLeft = DensityUtil.dpToPx(getContext(), 4);
        offsetTop = DensityUtil.dpToPx(getContext(), 8);
        offsetBottom = DensityUtil.dpToPx(getContext(), 18);
        offsetRight = DensityUtil.dpToPx(getContext(), 60);
        initIndicatorConfig();
        // This is the baseline for the first onResume check. The loadIdle call that follows starts
        // loadThread with isBusy false, so nothing is built until a request returns.
        pauseTime = AppUtil.currentSeconds(context);
        //加载数据
        loadIdle();
    }


    private void setupListeners() {

        // Each listener gets its own chart and the other chart, so a gesture on either chart is
        // mirrored to the other; 1 marks the master chart and 2 the deputy chart when a tap is
        // reported.
        klineChartDeputy.setOnChartGestureListener(new ChartGestureListener(klineChartDeputy, klineChartMaster, 2));
        klineChartMaster.setOnChartGestureListener(new ChartGestureListener(klineChartMaster, klineChartDeputy, 1));

        klineChartDeputy.setOnChartGestureListener(new ChartGestureListener(klineChartDeputy, klineChartMaster, 2));
        // Border listener first, then the axes; setupDeputyChart also sets the viewport offsets
        // for both charts, so it must run after setupMasterChart.
        setupBorderListener();
        setupMasterChart();
        setupDeputyChart();
        klineChartDeputy.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int datasetIndex, Highlight highlight) {
                isHighlighting = true;
                // The highlight formatter is set on every selection, so a changed decimalIndex
                // shows up the next time a value is selected.
                highlight.setDf(decimalFormats[decimalIndex]);
                // 主图十字指示器对齐到副图
                klineChartMaster.highlightValues(new Highlight[]{highlight});
                showValuesAt(highlight.getXIndex());

            }

            @Override
            public void onNothingSelected() {

                clearHighlight();
            }
        });
        klineChartMaster.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int datasetIndex, Highlight highlight) {
                isHighlighting = true;
                highlight.setDf(decimalFormats[decimalIndex]);
                // 副图十字指示器对齐到主图
                klineChartDeputy.highlightValues(new Highlight[]{highlight});
                showValuesAt(highlight.getXIndex());

            }

            @Override
            public void onNothingSelected() {
                clearHighlight();

            }
        });
    }

    /**
     * Clears the flag as well as both crosshairs, so that quote updates go back to showing the
     * latest values.
     */
    private void clearHighlight() {
        isHighlighting = false;
        klineChartMaster.highlightValue(null);
        klineChartDeputy.highlightValue(null);

    }

    // 初始化主视图，包括图形和坐标轴
    private void setupMasterChart() {
        // 图形及背景
        klineChartMaster.setLoadingColor(textColor);
        klineChartMaster.setDrawBorders(true);
        klineChartMaster.setBorderWidth(0.6f);
        klineChartMaster.setBorderColor(gridColor);
        klineChartMaster.setDescription("");
        klineChartMaster.setDragEnabled(true);// 允许拖动
        // Y scaling is disabled and Y autoscaling is on, so pinching changes only the number of
        // visible bars while the price range follows the visible candles.
        klineChartMaster.setScaleYEnabled(false);// 禁止Y轴缩放
        //图标没有数据的默认文字描述
        klineChartMaster.setNoDataText("");
        klineChartMaster.setNoDataTextColor(textColor);
        klineChartMaster.setAutoScaleMinMaxEnabled(true);// 设置y轴自动缩放

        // Legend
        klineChartMaster.getLegend().setEnabled(false);

        // x axis
        masterXAxis = klineChartMaster.getXAxis();
        masterXAxis.setDrawLabels(true);
        masterXAxis.setDrawGridLines(true);// 设置X轴网格线样式
        masterXAxis.enableGridDashedLine(6.0f, 6.0f, 0.0f);
        masterXAxis.setDrawAxisLine(false);
        masterXAxis.setTextColor(textColor);
        masterXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x轴显示位置，绘制在底部
        masterXAxis.setGridColor(gridColor);


        // y axis left 左侧y轴
        masterLeftAxis = klineChartMaster.getAxisLeft();
        masterLeftAxis.setDrawLabels(false);// 不显示刻度值
        masterLeftAxis.setDrawGridLines(false);
        masterLeftAxis.setDrawAxisLine(false);//不画左侧y坐标轴
        // The left axis draws no labels; it still gets the same decimal formatter as the right
        // axis.
        masterLeftAxis.setValueFormatter(AxisValueFormatters.instance.createDecimalFormatter(decimalFormats[decimalIndex]));

        // y axis right 右侧y轴
        masterRightAxis = klineChartMaster.getAxisRight();
        masterRightAxis.setDrawLabels(true);
        // Forces exactly five evenly spaced price labels on the right axis; the deputy axis uses
        // three.
        masterRightAxis.setLabelCount(5, true);
        masterRightAxis.setDrawGridLines(true);// 是否显示每个刻度值的分割线
        masterRightAxis.enableGridDashedLine(6.0f, 6.0f, 0.0f);
        masterRightAxis.setDrawAxisLine(false);//不画右侧y坐标轴

        masterRightAxis.setTextColor(textColor);
        masterRightAxis.setGridColor(gridColor);
        masterRightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// y轴显示位置，显示在图的外侧
        masterRightAxis.setValueFormatter(AxisValueFormatters.instance.createDecimalFormatter(decimalFormats[decimalIndex]));//右侧y轴数据格式化

        // 设置y轴自动缩放
        klineChartMaster.setAutoScaleMinMaxEnabled(true);
        // 设置滑动手势平稳减速
        klineChartMaster.setDragDecelerationEnabled(true);
        // Both charts use the same deceleration settings, so a fling on one chart decays at the
        // same rate as the mirrored motion on the other.
        klineChartMaster.setDragDecelerationFrictionCoef(0.75f);
    }

    // 初始化副视图
    private void setupDeputyChart() {
        // 图形及背景
        klineChartDeputy.setLoadingColor(textColor);
        klineChartDeputy.setDrawBorders(true);
        klineChartDeputy.setBorderWidth(0.6f);// 边界大小
        klineChartDeputy.setBorderColor(gridColor);
        klineChartDeputy.setDescription("");
        klineChartDeputy.setDragEnabled(true);
        klineChartDeputy.setScaleYEnabled(false);
        //图标没有数据的默认文字描述
        klineChartDeputy.setNoDataText("");
        klineChartDeputy.setAutoScaleMinMaxEnabled(true);// 设置y轴自动缩放

        // Legend
        klineChartDeputy.getLegend().setEnabled(false);

        // x axis
        deputyXAxis = klineChartDeputy.getXAxis();
        deputyXAxis.setDrawLabels(false);
        deputyXAxis.setDrawGridLines(true);
        deputyXAxis.enableGridDashedLine(6.0f, 6.0f, 0.0f);
        //副图坐标轴
        deputyXAxis.setDrawAxisLine(false);
        deputyXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        deputyXAxis.setGridColor(gridColor);

        // y axis left
        deputyLeftAxis = klineChartDeputy.getAxisLeft();
        deputyLeftAxis.setDrawLabels(false);
        deputyLeftAxis.setDrawGridLines(false);//禁止左侧绘制网格线
        deputyLeftAxis.setDrawAxisLine(false);//禁止左侧绘制坐标轴

        // y axis right
        deputyRightAxis = klineChartDeputy.getAxisRight();
        deputyRightAxis.setDrawLabels(true);
        deputyRightAxis.setLabelCount(3, true);
        deputyRightAxis.setDrawGridLines(true);
        deputyRightAxis.enableGridDashedLine(6.0f, 6.0f, 0.0f);
        deputyRightAxis.setDrawAxisLine(false);
        deputyRightAxis.setTextColor(textColor);
        deputyRightAxis.setGridColor(gridColor);
        deputyRightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//刻度标签显示在图表外侧


        // 设置y轴自动缩放
        klineChartDeputy.setAutoScaleMinMaxEnabled(true);
        // 设置滑动手势平稳减速
        klineChartDeputy.setDragDecelerationEnabled(true);
        klineChartDeputy.setDragDecelerationFrictionCoef(0.75f);

        // Applies the axis rules for the deputy indicator chosen in the arguments before any data
        // arrives.
        updateDeputyAxis(deputyAxisIndex);//刷新副图坐标轴数据显示

        // 设置图表绘制区域的边距
        klineChartMaster.setViewPortOffsets(offsetLeft, offsetTop,
                offsetRight, offsetBottom);
        // Both charts use the same left and right offsets, so x positions line up. The deputy uses
        // the smaller offsetLeft at its top and offsetTop at its bottom, because it carries no x
        // labels.
        klineChartDeputy.setViewPortOffsets(offsetLeft, offsetLeft,
                offsetRight, offsetTop);
    }


    /**
     * 根据副图指标刷新副图右侧坐标轴的范围和格式
     */
    private void updateDeputyAxis(int i) {
        // Row 6 is volume. The axis is pinned at 0, capped at maxVolume when any volume exists,
        // and the formatter is chosen by size: at least 1E8 uses the hundred-million formatter, at
        // least 100000 the ten-thousand formatter, and anything else the plain one. For example, a
        // maxVolume of 250000 selects the ten-thousand formatter.
        if (i == 6) {

            deputyRightAxis.setAxisMinValue(0);
            if (maxVolume > 0) {
                deputyRightAxis.setAxisMaxValue(maxVolume);
            } else {
                deputyRightAxis.resetAxisMaxValue();
            }
            if (maxVolume >= 1E08F) {

                if (hundredMillionAxisFormatter == null) {
                    hundredMillionAxisFormatter = AxisValueFormatters.instance.createHundredMillionHandFormatter();
                }

                deputyRightAxis.setValueFormatter(hundredMillionAxisFormatter);

            } else if (maxVolume >= 100000.0F) {

                if (tenThousandAxisFormatter == null) {
                    tenThousandAxisFormatter = AxisValueFormatters.instance.createTenThousandHandFormatter();
                }

                deputyRightAxis.setValueFormatter(tenThousandAxisFormatter);

            } else {

                if (handAxisFormatter == null) {
                    handAxisFormatter = AxisValueFormatters.instance.createHandFormatter();
                }
                deputyRightAxis.setValueFormatter(handAxisFormatter);

            }
        } else {

            // For any other indicator the axis range is left to autoscaling and labels use the
            // price digit count.
            deputyRightAxis.resetAxisMinValue();
            deputyRightAxis.resetAxisMaxValue();
            if (decimalAxisFormatter == null) {
                decimalAxisFormatter = AxisValueFormatters.instance.createDecimalFormatter(decimalFormats[decimalIndex]);
            }
            deputyRightAxis.setValueFormatter(decimalAxisFormatter);

        }
    }

    private void refreshIndicatorViews() {
        updateMasterVisibility();

        data2show_deputy.setVisibility(View.VISIBLE);
        // Row 5 plots bars around zero, so a zero line is drawn only for that indicator.
        if (deputyAxisIndex == 5) {
            deputyRightAxis.setDrawZeroLine(true);
            deputyRightAxis.setZeroLineColor(Color.parseColor("#f847bd"));
        } else {
            deputyRightAxis.setDrawZeroLine(false);
        }

        updateDeputyTextColors();
        refreshCharts();
    }


    private void refreshCharts() {

        // On the first load the data sets are built on the calling thread and posted directly.
        // Later loads go through loadBusy, which sets isBusy and runs the same build through
        // loadTask.
        if (isFirstLoad()) {
            buildMasterChart();
            buildDeputyChart();
            handler.sendEmptyMessage(MSG_MASTER_DATA);
            handler.sendEmptyMessage(MSG_DEPUTY_DATA);
            scheduleRefresh();
        } else {
            loadBusy();

        }
    }

    /**
     * 数据设置到图表后，根据加载方式更新视图窗口的位置
     */
    private void scheduleRefresh() {
        // Runs at most once per hide-loading cycle. After a left-edge load the view moves to x
        // index fetchedBeans.size(): with 300 older bars prepended it goes to index 300, the bar
        // that was leftmost before. After an indicator switch it keeps the current lowest visible
        // bar; otherwise -1 makes moveToIndex go to the last bar.
        if (!isRefreshing) {
            isRefreshing = true;
            if (isLoadingMore && hasFetched()) {
                updateViewport(fetchedBeans.size());
            } else if (hasPendingScroll) {// 切换指标后保持当前位置
                hasPendingScroll = false;
                updateViewport(getLowestVisibleIndex());
            } else {
                updateViewport(-1);
            }
        }
    }

    private void applyMasterData() {
        if (this.context != null) {
            // Shows the labels for the last bar when it is visible. Otherwise it shows the labels
            // at fetchedBeans.size() - 1, the last bar of the page just loaded.
            klineChartMaster.setData(masterData);
            if (isLastVisible())
                showMasterValues(klineBeans.size() - 1);
            else
                showMasterValues(fetchedBeans.size() - 1);
        }

    }

    private void applyDeputyData() {
        // Sets the deputy data and resets its title, because a new data set clears any per-bar
        // labels left by a highlight.
        klineChartDeputy.setData(deputyData);
        showDeputyTitle();//副图指标标题显示
    }

    /** Lays the charts out again after the screen turned, showing the latest bars. */
    public void refresh() {
        moveToLatest();
    }

    /**
     * 移动到最新的K线
     */
    public void moveToLatest() {
        // Has no effect before both charts are bound and data exists.
        if (klineChartDeputy == null || klineChartMaster == null || !hasData())
            return;
        updateVisibleRange();
        klineChartDeputy.moveViewToX(klineBeans.size() - 1);
        klineChartMaster.moveViewToX(klineBeans.size() - 1);
        handler.sendEmptyMessage(MSG_REFRESH_ALL);
    }


    /**
     * 刷新Chart的可见范围
     */
    private void updateVisibleRange() {
        if (hasData()) {
            // Above 45 bars the user may zoom between 20 and 108 visible bars. With 45 or fewer,
            // both limits are 45, which locks the zoom.
            if (klineBeans.size() > fullViewBars) {
                klineChartMaster.setVisibleXRange(minVisibleBars, maxVisibleBars);
                klineChartDeputy.setVisibleXRange(minVisibleBars, maxVisibleBars);
            } else {
                klineChartMaster.setVisibleXRange(fullViewBars, fullViewBars);
                klineChartDeputy.setVisibleXRange(fullViewBars, fullViewBars);
            }
        }
    }


    /**
     * 根据数据量调整缩放并移动到指定位置
     */
    public void updateViewport(int currentPosition) {
        // Has an effect only once both charts exist and data is present; the loading view is still
        // hidden afterwards in either case.
        if (klineChartDeputy != null && klineChartMaster != null && hasData()) {
            final int dataSize = klineBeans.size();
            if (dataSize > fullViewBars) {

                // The first time more than 45 bars exist, the initial zoom is applied and
                // recorded. Later calls rescale the recorded matrix by dataSize / lastSize so bars
                // keep their on-screen width; for example, 300 bars growing to 600 doubles scaleX.
                if (!rangeApplied) {
                    rangeApplied = true;
                    setScaleLimits(dataSize);
                    saveTouchMatrix();
                } else {
                    scaleMatrix(touchMatrix, lastSize, dataSize);
                    sendSyncMatrix();
                }
                moveToIndex(currentPosition);

            } else {
                // At 45 bars or fewer, rangeApplied is cleared so that the initial zoom is applied
                // again if the series grows past 45.
                rangeApplied = false;
                setScaleLimits(dataSize);
                scheduleRefreshBoth();
            }
            // The visible-range limits are applied 200 ms later, after the matrix changes above
            // have taken effect.
            handler.sendEmptyMessageDelayed(MSG_VISIBLE_RANGE, 200);

            // Recorded for the next call's dataSize / lastSize ratio.
            lastSize = dataSize;
        }

        hideLoadingDelayed();
    }

    /**
     * 将两个图表移动到指定位置，越界时移动到最后一项
     *
     * @param currentPosition
     */
    public void moveToIndex(int currentPosition) {
        if (klineChartDeputy == null || klineChartMaster == null || !hasData())
            return;


        // Any index outside the data, including the -1 passed by scheduleRefresh, means the last
        // bar.
        if (currentPosition < 0 || currentPosition >= klineBeans.size())
            currentPosition = klineBeans.size() - 1;
        klineChartDeputy.moveViewToX(currentPosition);
        klineChartMaster.moveViewToX(currentPosition);
        scheduleRefreshBoth();
    }

    private void hideLoadingDelayed() {
        handler.sendEmptyMessageDelayed(MSG_HIDE_KLINE_LOADING, 400);
    }

    private void sendSyncMatrix() {
        handler.sendEmptyMessageDelayed(MSG_SYNC_MATRIX, 400);
    }

    /**
     * 延迟刷新两个图表
     */
    private void scheduleRefreshBoth() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_ALL, 200);
    }


    /**
     * 重新设置品种、周期和指标并重新加载
     *
     * @param selected
     * @param code
     * @param timeFlag
     * @param minValue
     * @param masterIndex
     * @param deputyIndex
     * @param masterIndexGone
     * @param deputyChartGone
     */
    public void setParams(String selected, String code, String timeFlag, int minValue, int masterIndex,
                          int deputyIndex, boolean masterIndexGone, boolean deputyChartGone) {
        // updateDeputyAxis is called with the new row before the fields are stored, so
        // deputyRightAxis must already exist. reloadAll then discards the current data and
        // requests a fresh page.
        this.selected = selected;
        this.code = code;
        this.timeFlag = timeFlag;
        this.minValue = minValue;
        this.masterIndex = masterIndex;
        updateDeputyAxis(deputyIndex + 5);
        this.deputyIndex = deputyIndex;
        this.masterIndexGone = masterIndexGone;
        this.deputyChartGone = deputyChartGone;
        deputyAxisIndex = this.deputyIndex + 5;

        reloadAll();

    }

    /**
     * 切换主图和副图指标
     *
     * @param masterIndex
     * @param deputyIndex
     */
    public void setIndexes(int masterIndex, int deputyIndex) {
        // Does nothing before data exists or when neither index changes, so repeated calls with
        // the same selection do not rebuild anything.
        if (!hasData() || (this.masterIndex == masterIndex && this.deputyIndex == deputyIndex)) {
            return;
        }
        this.masterIndex = masterIndex;
        updateDeputyAxis(deputyIndex + 5);
        this.deputyIndex = deputyIndex;
        deputyAxisIndex = deputyIndex + 5;

        // Label visibility is updated before the rebuild, and hasPendingScroll makes the rebuild
        // keep the current position.
        refreshParamVisibility();
        hasPendingScroll = true;
        updateCharts();
        isHighlighting = false;
        highlightIndex = -1;
    }

    /**
     * 设置是否隐藏主图指标
     *
     * @param gone
     */
    public void setMasterGone(boolean gone) {
        this.masterIndexGone = gone;
        updateMasterVisibility();

        if (klineChartMaster != null) {
            // When the overlay is hidden the master chart gets candles only, reusing the existing
            // candle entries; otherwise buildMasterChart recomputes the overlay.
            if (gone) {
                masterData = KLineChartBuilder.buildCandleCombinedData(context, true, klineBeans, null, dateLabels, candleEntries);
            } else {
                buildMasterChart();
            }
            klineChartMaster.setData(masterData);

            scheduleRefreshMaster();

        }
    }

    private void scheduleRefreshMaster() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_MASTER, 200);
    }


    private String formatFloat(float f, int scale) {
        String str;
        try {
            // new BigDecimal(float) takes the exact binary value before HALF_UP rounding, so
            // 1.005f (stored as about 1.0049999952) with scale 2 becomes "1.00". NaN and infinity
            // make the constructor throw NumberFormatException.
            str = new BigDecimal(f).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException ex) {
            str = formatFallback(f, scale);
        }
        return str;
    }

    private String formatFallback(float f, int scale) {
        // Called from formatFloat only for NaN or infinite values, whose strings contain no ".";
        // the else branch then returns "." followed by scale zeros, for example ".00" for scale 2.
        String str = String.valueOf(f);
        StringBuilder builder = new StringBuilder();
        int totalLength = str.length();
        int i = 0;
        int len = str.indexOf(".");
        if (len >= 0) {
            if (totalLength >= (len + scale)) {
                return str.substring(0, len + scale);
            }
            builder.append(str);
            int padCount = len + scale - totalLength;
            while (i < padCount) {
                builder.append("0");
                ++i;
            }
        } else {
            builder.append(".");
            while (i < scale) {
                builder.append("0");
                ++i;
            }
        }
        return builder.toString();
    }


    /**
     * 准备X轴数据，准备各指标数据
     */
    private void prepareChartData() {

        // The lists are cleared rather than replaced, so any other reference to them sees the new
        // contents.
        if (dateLabels == null) {
            dateLabels = new ArrayList<String>();
        } else {
            dateLabels.clear();
        }

        if (candleEntries == null) {
            candleEntries = new ArrayList<CandleEntry>();
        } else {
            candleEntries.clear();
        }


        final int valuesSize = klineBeans.size();
        //主副图指标所有生成的数据集合
        indicatorValues = new float[IndicatorConfig.NAMES.length][4][valuesSize];
        buildEntries();


        // Refreshing the label views ends in refreshCharts, which builds the data sets; the
        // entries above must already be complete.
        refreshIndicatorViews();
    }

    /**
     * 将K线数据转成图表需要的格式，并统计成交量
     */
    private void buildEntries() {

        if (volumes == null)
            volumes = new ArrayList<>();
        else volumes.clear();

        // Volume statistics are recomputed from scratch each time, so maxVolume and totalVolume
        // always describe the whole current list, including pages prepended by left-edge loads.
        maxVolume = 0;
        totalVolume = 0;
        final int dataSize = klineBeans.size();
        for (int i = 0; i < dataSize; i++) {
            addEntry(i, klineBeans.get(i));
            float volume = klineBeans.get(i).vol;
            maxVolume = Math.max(maxVolume, volume);
            totalVolume += volume;
            volumes.add(volume);
        }
        // The deputy axis is re-ranged here because maxVolume may have changed.
        updateDeputyAxis(deputyAxisIndex);
        // 判断是否包含成交量
        if (isFirstLoad()) {
            hasVolume = totalVolume > 0;
        }
    }


    /**
     * 向数据集中添加一项数据
     */
    private void addEntry(int i, KLineBean bean) {

        dateLabels.add(AppUtil.formatDate(bean.dateUnix, dateFormat));
        // The candle's x index equals the bean's position in klineBeans, which is what moveViewToX
        // and the highlight indexes rely on.
        candleEntries.add(new CandleEntry(i,
                bean.high, bean.low, bean.open, bean.close));
    }

    /**
     * lastSize is the bar count at the last updateViewport call, and it is the divisor in
     * scaleMatrix. The maximum zoom is dataSize / 25.4.
     */
    private int lastSize = 0;
    float scaleXStep = 10;
    private final float maxScaleDivisor = 25.4f;

    private void setScaleLimits(int dataSize) {

        // Example with 500 bars: the maximum scaleX is 500 / 25.4 ≈ 19.7. scaleXStep is computed
        // by integer division, so 500 / 45 gives 11, and both charts are zoomed by a factor of 11
        // to show about 45 bars.
        float maximumScaleX = dataSize / maxScaleDivisor;

        scaleXStep = dataSize / fullViewBars;

        ViewPortHandler viewPortHandler = klineChartDeputy.getViewPortHandler();
        viewPortHandler.setMaximumScaleX(maximumScaleX);
        viewPortHandler.getMatrixTouch().postScale(scaleXStep, 1.0f);

        viewPortHandler = klineChartMaster.getViewPortHandler();
        viewPortHandler.setMaximumScaleX(maximumScaleX);
        viewPortHandler.getMatrixTouch().postScale(scaleXStep, 1.0f);
    }

    private final float unitScale = 1.0f;


    private void setupBorderListener() {
        borderListener = new OnChartBorderListener() {

            @Override
            public void onRefreshLeft(Matrix matrix) {
                // Left-edge loading stops, with a scroll back and a toast, once the server
                // returned a short page or after seven older pages. loadStep starts at 1,
                // increases before each load, and loading stops once it exceeds 7.
                if (noMoreData || loadStep > 7) {
                    handler.sendEmptyMessageDelayed(MSG_SCROLL_ZERO, 200);
                    MyApplication.setToast("加载完成!");
                    return;
                }
                nowSeconds = System.currentTimeMillis() / 1000;
                // 距上次加载至少3秒才加载更多
                if (hasData() && hasFetched() && !isBusy && (lastLoadSeconds <= 0 || ((nowSeconds - lastLoadSeconds) >= 3))) {
                    loadStep++;
                    // The current transform is saved before loading, so it can be rescaled once
                    // the new bars arrive.
                    touchMatrix.set(matrix);
                    loadMoreLeft();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SCROLL_ZERO, 200);
                }
            }

            @Override
            public void onCancelLeft() {

            }

            @Override
            public void onRefreshRight(Matrix matrix) {

            }

            @Override
            public void onCancelRight() {

            }

        };
        klineChartMaster.setOnChartBorderListener(borderListener);
        klineChartDeputy.setOnChartBorderListener(borderListener);
    }

    private void showLoading() {
        load_view.setVisibility(View.VISIBLE);
    }

    private long nowSeconds = 0;
    private long lastLoadSeconds = 0;
    private int loadStep = 1;

    private void resetScroll(boolean isSucess) {
        {
            // Scrolls back only when isSucess is true; onDataReceived passes true when a left-edge
            // load returned no bars.
            scrollChartsToZero(isSucess);
        }
    }


    // 滚动图表到零点坐标
    private void scrollChartsToZero(boolean isSucess) {
        if (isSucess) {
            ((BarLineChartTouchListener) klineChartMaster.getmChartTouchListener()).scroll2Zero();
            ((BarLineChartTouchListener) klineChartDeputy.getmChartTouchListener()).scroll2Zero();
        }

    }

    /**
     * 是否首次加载K线
     */
    private boolean isFirstLoad() {
        // loadStep is 1 after reloadAll and increases with every left-edge load, so only the
        // initial page counts as a first load.
        return loadStep < 2;
    }

    private void loadMoreLeft() {
        ((BarLineChartTouchListener) klineChartMaster.getmChartTouchListener()).scroll2EndLeft();
        ((BarLineChartTouchListener) klineChartDeputy.getmChartTouchListener()).scroll2EndLeft();

        showLoading();
        lastLoadSeconds = nowSeconds;
        isLoadingMore = true;
        requestData();
    }

    /**
     * Set only by reloadAll; it stays 0 until the first reload.
     */
    private int periodSecs;

    /*
     * 加载数据
     */
    private boolean noMoreData = false;
    /**
     * Page size reported by the server; a page shorter than this marks the end of the history.
     */
    private int totalCount = 500;
    private void reloadAll() {
        // Resets everything for a new symbol, period or resume: the load count, the period length,
        // the date format and the paging anchor.
        refreshParamVisibility();
        loadStep = 1;
        periodSecs = periodSeconds();
        if (minValue < 7)
            dateFormat = "yyyy-MM-dd HH:mm";
        else
            dateFormat = "yyyy-MM-dd";

        isLoadingMore = false;
        lastDateUnix = 0;
        requestData();
    }


    private void beginLoading() {
        isHighlighting = false;
        noMoreData = false;
        // isBusy stays true until MSG_REFRESH_ALL or showNoData, so quotes that arrive during the
        // request are dropped.
        isBusy = true;
        data2show_master.setVisibility(View.GONE);
        data2show_deputy.setVisibility(View.GONE);
        progressHost.progressVisible();
    }
    private void endLoading() {
        progressHost.progressGone();
    }

    private long lastDateUnix = 0;
    private void requestData() {
        beginLoading();
        // The loader receives this fragment and reports back through onDataReceived; an anchor of
        // 0 means no older page is being requested.
        new KLineLoader().load(flag, selected, code, timeFlag, lastDateUnix, getContext(), this);
    }


    private void showNoData() {
        // Clears isBusy, because no rebuild will follow to reach MSG_REFRESH_ALL.
        isBusy = false;
        klineChartMaster.setNoDataText("暂无数据");
        data2show_master.setVisibility(View.GONE);
        data2show_deputy.setVisibility(View.GONE);
    }

    @Override
    public void onDataReceived(String response) {
        // Does nothing after release, when context has been cleared.
        if (this.context != null) {
            endLoading();
            if (fetchedBeans == null) {
                fetchedBeans = new ArrayList<>();
            } else
                fetchedBeans.clear();
            listDataMsg = DataParse.getListDataMsg(response);
            if (listDataMsg != null && listDataMsg.data != null) {
                totalCount = listDataMsg.more;
                fetchedBeans.addAll(listDataMsg.data);
                // For example, with more = 300 and 120 bars returned, noMoreData is set and the
                // next left-edge pull stops.
                if (fetchedBeans.size() < totalCount) {
                    noMoreData = true;
                } else
                    noMoreData = false;
                if (hasFetched()) {
                    // Records the oldest bar of this page as the anchor for the next older page.
                    lastDateUnix = fetchedBeans.get(0).dateUnix;
                    if (klineBeans == null) {
                        klineBeans = new ArrayList<>();
                    }
                    if (isLoadingMore) {
                        // Older bars go in front, so the indexes of all existing bars shift by
                        // fetchedBeans.size().
                        klineBeans.addAll(0, fetchedBeans);
                    } else {
                        KLineBean bean = fetchedBeans.get(fetchedBeans.size() - 1);
                        // lastBean is a separate copy of the newest bar. The first quote update
                        // puts this copy into the list in place of the fetched bean.
                        lastBean = new KLineBean();
                        lastBean.dateUnix = bean.dateUnix;
                        lastBean.open = bean.open;
                        lastBean.close = bean.close;
                        lastBean.high = bean.high;
                        lastBean.low = bean.low;
                        lastBean.vol = bean.vol;
                        klineBeans.clear();
                        klineBeans.addAll(fetchedBeans);
                    }
                }
            }
            if (isLoadingMore) {
                // When a left-edge load returns nothing, the charts scroll back; when it returns
                // bars, scheduleRefresh positions the view.
                resetScroll(!hasFetched());
            }
            // Runs even when parsing failed or the page was empty; the charts are then redrawn
            // from the existing list, or show no data if the list is empty.
            updateCharts();
        }
    }

    public void updateCharts() {
        // isBusy is set before any work, so quotes arriving during the rebuild are ignored.
        isBusy = true;
        if (hasData()) {
            // Only series longer than 108 bars get the drag offset of 98; shorter ones get none.
            if (klineBeans.size() > maxVisibleBars) {
                klineChartMaster.setDragOffsetX(dragOffset, 0);
                klineChartDeputy.setDragOffsetX(dragOffset, 0);
            } else {
                klineChartMaster.setDragOffsetX(0, 0);
                klineChartDeputy.setDragOffsetX(0, 0);
            }
            showLoading();
            prepareChartData();
        } else {
            showNoData();
        }

    }


    private boolean hasData() {
        return (klineBeans != null && klineBeans.size() > 0);
    }

    private boolean hasFetched() {
        return (fetchedBeans != null && fetchedBeans.size() > 0);
    }

    private void applyThemeColors() {
        // Both palettes set the background, grid, title and text colours; grid and text colours
        // reach the charts only through setupMasterChart and setupDeputyChart, so they must be
        // chosen before the views are created.
        if (NightModeUtil.isNightMode(activity)) {
            backgroundColor = getResources().getColor(R.color.activity_bg_night);
            gridColor = getResources().getColor(R.color.divider_bg_night);
            titleColor = getResources().getColor(R.color.item_title_color_night);
            textColor = getResources().getColor(R.color.kline_draw_macd_color_night);

        } else {
            backgroundColor = getResources().getColor(R.color.activity_bg);
            gridColor = Color.parseColor("#ff646464");
            titleColor = getResources().getColor(R.color.divider_bg_night);
            textColor = getResources().getColor(R.color.kline_draw_macd_color_day);
        }
    }


    // <editor-fold desc="  PRIVATE メソッド">

    /**
     * 最新价变化时更新主图和副图
     * 不是新Bar且数据量较大时只更新最后一项
     *
     * @param appendNewBar
     */
    private synchronized void updateChartsForPrice(boolean appendNewBar) {
        if (isBusy) {
            return;
        }
        reselectHighlight();
        // A new bar, or any series of 108 bars or fewer, rebuilds the full data sets. Otherwise
        // only the last entries are patched, which avoids recomputing every indicator on each
        // tick.
        if (appendNewBar || klineBeans.size() <= maxVisibleBars) {
            buildMasterChart();
            if (!deputyChartGone) {
                buildDeputyChart();

            }
            setDataToCharts();
        } else {
            refreshMasterFull();
            updateDeputyLast(appendNewBar);
        }

        // Redraws immediately only when the newest bars are on screen; otherwise the change
        // appears on the next redraw.
        if (isNearEnd())
            refreshBothNow();


    }

    private void setDataToCharts() {
        klineChartMaster.setData(masterData);

        // The deputy data is left as it is while the deputy chart is hidden.
        if (!deputyChartGone) {
            klineChartDeputy.setData(deputyData);
        }
    }

    private void refreshBothNow() {
        handler.sendEmptyMessage(MSG_REFRESH_ALL);
    }

    private void reselectHighlight() {
        // Refreshes the crosshair labels only when they point at the last bar, the only one a
        // quote can change.
        if (isHighlighting && highlightIndex == klineBeans.size() - 1) {
            showValuesAt(highlightIndex);
        }
    }

    private void refreshMasterFull() {
        if (!masterIndexGone) {
            // Reads the appendNewBar field set by onPriceChanged, not a parameter.
            updateMasterValues(appendNewBar);
        }
        float lastClose = klineBeans.get(klineBeans.size() - 1).close;
        // With K-line style 2 the close is also written to masterCurrentValues. It goes into every
        // slot when the overlay is hidden, and otherwise into the slot just after the indicator's
        // lines.
        if (ChartColorConfig.getKLineStyle(context) == 2) {
            if (masterIndexGone) {
                for (int i = 0; i < masterCurrentValues.length; i++) {
                    masterCurrentValues[i] = lastClose;
                }
            } else
                masterCurrentValues[indicatorValues[masterIndex].length] = lastClose;
        }
        updateMasterHighlights();
        maybeScrollToEnd();
    }

    private void updateMasterHighlights() {

        // The last candle is replaced only if removing it succeeded. Style 2 adds a flat candle
        // whose four values equal the close; other styles rebuild the candle from lastBean.
        if (ChartDataHelper.removeLastCandleEntry(klineChartMaster)) {
            if (ChartColorConfig.getKLineStyle(context) == 2) {
                applyMasterClose(klineBeans.get(klineBeans.size() - 1).close);
            } else {
                applyMasterCandleFromLast();
            }

        }
        if (!masterIndexGone) {
            // The overlay lines get their last points replaced with masterCurrentValues only when
            // the overlay is shown and the old points were removed.
            if (ChartDataHelper.removeLastLineEntries(klineChartMaster)) {
                applyMasterLines();
            }
        }

    }

    private void applyMasterLines() {
        ChartDataHelper.addLineValues(klineChartMaster, masterCurrentValues);
    }

    private void applyMasterCandleFromLast() {
        ChartDataHelper.addCandleFromBean(klineChartMaster, lastBeanOrNew());
    }

    private void applyMasterClose(float lastClose) {
        ChartDataHelper.addCandleValues(klineChartMaster, lastClose, lastClose, lastClose, lastClose);
    }

    private void applyDeputyLines() {
        ChartDataHelper.addLineValues(klineChartDeputy, deputyCurrentValues);
    }

    /**
     * Hold the latest value of each plotted line; up to 9 master lines and 10 deputy lines.
     */
    private float[] masterCurrentValues = new float[9];
    private float[] deputyCurrentValues = new float[10];

    private KLineBean lastBeanOrNew() {
        // Falls back to the list's last bar, and then to an empty bean, so a candle can always be
        // built.
        return lastBean != null ? lastBean
                : (hasData() ? klineBeans.get(klineBeans.size() - 1) : new KLineBean());
    }

    private void updateDeputyLast(boolean appendNewBar) {
        // Volume (row 6) and a hidden deputy chart are skipped; every other row gets its last
        // values recomputed first.
        if (6 != deputyAxisIndex && !deputyChartGone) {
            updateDeputyValues(appendNewBar);

            final int entryIndex = klineBeans.size() - 1;
            final KLineBean lastBean = klineBeans.get(entryIndex);
            float indicatorValue = indicatorValues[deputyAxisIndex][0][entryIndex];
            CandleEntry entry = new CandleEntry(entryIndex, indicatorValue, indicatorValue, indicatorValue, indicatorValue);

            if (appendNewBar) {
                if (deputyAxisIndex == 5) {
                    ChartDataHelper.addBarValue(klineChartDeputy,
                            (float) indicatorValues[deputyAxisIndex][2][entryIndex]);
                } else {
                    ChartDataHelper.addCandleEntry(klineChartDeputy, entry
                    );
                }
                applyDeputyLines();
            } else {
                if (deputyAxisIndex == 5) {
                    if (ChartDataHelper.removeLastBarEntry(klineChartDeputy))
                        ChartDataHelper.addBarValue(klineChartDeputy,
                                (float) indicatorValues[deputyAxisIndex][2][entryIndex]);
                } else {
                    if (ChartDataHelper.removeLastCandleEntry(klineChartDeputy))
                        ChartDataHelper.addCandleEntry(klineChartDeputy,
                                entry);
                }
                if (ChartDataHelper.removeLastLineEntries(klineChartDeputy)) {
                    applyDeputyLines();
                }
            }
        }
    }

    private void updateMasterValues(boolean appendNewBar) {
        // On an in-place update, moving averages, and any indicator once there are 360 or more
        // bars, recompute only the last value; everything else recomputes the whole series.
        if (!appendNewBar && (masterIndex == 0 || klineBeans.size() >= 360)) {
            // 均线且显示8条时限制重新计算的频率
            if (!(masterIndex == 0 && ChartColorConfig.getMaCount(context) == 8 && (System.currentTimeMillis() - lastRefreshMillis) < 1200)) {
                lastRefreshMillis = System.currentTimeMillis();
                computeMasterLastValues();
            }
        } else {
            computeIndicatorValues();
        }
    }

    private void computeIndicatorValues() {
        switch (masterIndex) {
            case 0:
                indicatorValues[masterIndex] = TechnicalIndicators.calcLineGroup(context, klineBeans);
                break;
            case 1:
                indicatorValues[masterIndex] = TechnicalIndicators.calcBollinger(context, klineBeans);
                break;
            case 2:
                indicatorValues[masterIndex] = TechnicalIndicators.calcEmaGroup(context, klineBeans);
                break;
            case 3:
                indicatorValues[masterIndex] = TechnicalIndicators.calcPivotPoints(context, klineBeans);
                break;
            case 4:
                indicatorValues[masterIndex] = TechnicalIndicators.calcAroon(context, klineBeans);
                break;
            default:
                indicatorValues[masterIndex] = TechnicalIndicators.calcLineGroup(context, klineBeans);
                break;
        }
        final int lastIndex = klineBeans.size() - 1;
        // Row 4 is drawn as markers, not lines, so the four line slots are filled with the close
        // instead of indicator values.
        if (masterIndex == 4) {
            masterCurrentValues[0] = klineBeans.get(lastIndex).close;
            masterCurrentValues[1] = klineBeans.get(lastIndex).close;
            masterCurrentValues[2] = klineBeans.get(lastIndex).close;
            masterCurrentValues[3] = klineBeans.get(lastIndex).close;
        } else {
            for (int k = 0; k < indicatorValues[masterIndex].length; k++) {
                masterCurrentValues[k] = indicatorValues[masterIndex][k][lastIndex];
            }
        }
    }

    /**
     * 只重新计算主图指标的最后一项
     */
    private void computeMasterLastValues() {
        // Index of the newest value; previousValues reads one before it, so this path needs at
        // least two values per line.
        masterLastIndex = indicatorValues[masterIndex][0].length - 1;
        masterValues = null;

        switch (masterIndex) {
            case 0:
                masterValues = IndicatorCalculator.movingAverages(context, klineBeans,
                        previousValues(masterIndex));
                break;
            case 1:
                masterValues = IndicatorCalculator.bollingerBands(context, klineBeans);
                break;
            case 2:
                masterValues = IndicatorCalculator.emaBands(context, klineBeans,
                        previousValues(masterIndex));
                break;
            case 3:
                masterValues = IndicatorCalculator.pivotPoints(context, klineBeans);
                break;
            case 4:
                masterValues = IndicatorCalculator.trendCounter(context, klineBeans,
                        lastValues(masterIndex), previousValues(masterIndex));
                break;
            default:
                masterValues = IndicatorCalculator.movingAverages(context, klineBeans,
                        lastValues(masterIndex));
                break;
        }
        // If the calculator returns null, the current last values are kept, so the chart redraws
        // without change.
        if (masterValues == null) {
            masterValues = lastValues(masterIndex);
        }

        // For row 4 the values are not written back; slots 0–4 take the close, as in
        // computeIndicatorValues.
        if (masterIndex == 4) {
            masterCurrentValues[0] = klineBeans.get(klineBeans.size() - 1).close;
            masterCurrentValues[1] = masterCurrentValues[0];
            masterCurrentValues[2] = masterCurrentValues[0];
            masterCurrentValues[3] = masterCurrentValues[0];
            masterCurrentValues[4] = masterCurrentValues[0];
        } else {
            for (int n = 0; n < masterValues.length; n++) {
                indicatorValues[masterIndex][n][masterLastIndex] = masterValues[n];
                masterCurrentValues[n] = masterValues[n];
            }
        }
    }

    private float[] lastValues(int key) {
        // Returns one value per line, taken from the last column. For example, with 3 lines and
        // 100 bars it returns [row0[99], row1[99], row2[99]].
        final int valueIndex = indicatorValues[key][0].length - 1;
        final float[] lastValues = new float[indicatorValues[key].length];
        for (int x = 0; x < lastValues.length; x++) {
            lastValues[x] = indicatorValues[key][x][valueIndex];
        }
        return lastValues;
    }

    private float[] previousValues(int key) {
        // Same as lastValues, but takes the column before the last (index 98 for 100 bars); it is
        // used to seed the recurrences for the newest bar.
        final int valueIndex = indicatorValues[key][0].length - 2;
        final float[] previousValues = new float[indicatorValues[key].length];
        for (int x = 0; x < previousValues.length; x++) {
            previousValues[x] = indicatorValues[key][x][valueIndex];
        }
        return previousValues;
    }

    private long lastRefreshMillis = -1;


    private void updateDeputyValues(boolean appendNewBar) {
        // Fewer than 610 bars, or a new bar, gets a full recompute; longer series only recompute
        // their last value on an in-place update.
        if (appendNewBar || klineBeans.size() < 610) {
            computeDeputyStandard();
        } else {
            computeDeputyOverlay();
        }
    }

    private void computeDeputyStandard() {
        // Row 6 (volume) has nothing to compute. The default case fills row 5, while the copy loop
        // below still reads deputyAxisIndex.
        switch (deputyAxisIndex) {
            case 5:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcMacd(context, klineBeans);
                break;
            case 6:
                break;
            case 7:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcDirectionalRatio(context, klineBeans);
                break;
            case 8:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcStochastic(context, klineBeans);
                break;
            case 9:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcCci(context, klineBeans);
                break;
            case 10:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcUpDayRatio(context, klineBeans);
                break;
            case 11:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcWilliamsR(context, klineBeans);
                break;
            case 12:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcAdx(context, klineBeans);
                break;
            case 13:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcRateOfChange(context, klineBeans);
                break;
            case 14:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcTrix(context, klineBeans);
                break;
            case 15:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcMomentum(context, klineBeans);
                break;
            case 16:
                indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcPriceOscillator(context, klineBeans);
                break;
            default:
                indicatorValues[5] = TechnicalIndicators.calcMacd(context, klineBeans);
                break;
        }

        // Copies the newest value of every deputy line into deputyCurrentValues for the line
        // patch.
        final int idx = indicatorValues[deputyAxisIndex][0].length - 1;
        for (int k = 0; k < indicatorValues[deputyAxisIndex].length; k++) {
            deputyCurrentValues[k] = indicatorValues[deputyAxisIndex][k][idx];
        }
    }

    private void computeDeputyOverlay() {
        // Index of the newest deputy value, which is overwritten below together with
        // deputyCurrentValues.
        deputyLastIndex = indicatorValues[deputyAxisIndex][0].length - 1;
        deputyValues = null;

        switch (deputyAxisIndex) {
            case 5:
                deputyValues = IndicatorCalculator.macd(context, klineBeans,
                        previousValues(deputyAxisIndex));
                break;
            case 6:
                break;
            case 7:
                deputyValues = IndicatorCalculator
                        .relativeStrengthIndex(context, klineBeans,
                                previousValues(deputyAxisIndex));
                break;
            case 8:
                deputyValues = IndicatorCalculator.stochastic(context, klineBeans,
                        previousValues(deputyAxisIndex));
                break;
            case 9:
                deputyValues = IndicatorCalculator.commodityChannelIndex(context, klineBeans);
                break;
            case 10:
                deputyValues = IndicatorCalculator.upDayRatio(context, klineBeans, previousValues(deputyAxisIndex));
                break;
            case 11:
                deputyValues = IndicatorCalculator
                        .williamsR(context, klineBeans);
                break;
            case 12:
                deputyValues = IndicatorCalculator
                        .directionalMovement(context, klineBeans, indicatorValues[deputyAxisIndex]);
                break;
            case 13:
                deputyValues = IndicatorCalculator.rateOfChange(context, klineBeans);
                break;
            case 14:
                deputyValues = IndicatorCalculator.trix(context, klineBeans, indicatorValues[deputyAxisIndex]);
                break;
            case 15:
                deputyValues = IndicatorCalculator.momentum(context, klineBeans);
                break;
            case 16:
                deputyValues = IndicatorCalculator.priceOscillator(context, klineBeans);
                break;
            default:
                deputyValues = IndicatorCalculator.macd(context, klineBeans,
                        previousValues(deputyAxisIndex));
                break;
        }
        // If the calculator returns null, the current last values are written back, leaving the
        // deputy lines unchanged.
        if (deputyValues == null) {
            deputyValues = lastValues(deputyAxisIndex);
        }

        for (int n = 0; n < deputyValues.length; n++) {
            indicatorValues[deputyAxisIndex][n][deputyLastIndex] = deputyValues[n];
            deputyCurrentValues[n] = deputyValues[n];
        }
    }


    /**
     * 当前价格是否可见
     *
     * @return
     */
    private boolean isNearEnd() {
        // True when the rightmost visible bar is within the last two bars; for example, with 500
        // bars a highest visible index of 498 counts.
        return getHighestVisibleIndex() >= klineBeans.size() - 2;
    }

    private boolean isLastVisible() {
        // Stricter than isNearEnd: the very last bar must be the rightmost one visible.
        return getHighestVisibleIndex() == klineBeans.size() - 1;
    }

    /**
     * 滚到最右时显示最新的主图指标值
     */
    private void maybeScrollToEnd() {
        // Does not scroll; it only refreshes the master labels to the newest bar, and only when
        // nothing is highlighted and the overlay is shown.
        if (isHighlighting || masterIndexGone) return;
        if (isNearEnd())
            showMasterValues(klineBeans.size() - 1);
    }

    private void updateMasterVisibility() {
        if (data2show_master != null) {
            if (masterIndexGone) {
                data2show_master.setVisibility(View.GONE);
            } else {
                data2show_master.setVisibility(View.VISIBLE);
            }
        }
    }

    private int gridColor = Color.parseColor("#ff2d2f3a");
    private final float gridDashLength = 6.0f;
    private final float gridDashGap = 6.0f;
    private final float dragDecelerationFriction = 0.75f;

    /**
     * At 45 or fewer bars the zoom is locked. Zoom is otherwise allowed between 20 and 108 visible
     * bars, 108 is also the threshold for a drag offset and full rebuilds, and up to 8 label rows
     * exist in the layout.
     */
    private final int fullViewBars = 45;
    private final int minVisibleBars = 20;
    private final int maxVisibleBars = 108;
    private final int dragOffset = 98;
    private final int maxParamCount = 8;

    private void updateParamLabelsForTheme() {
        // The moving-average label row is chosen from the configured count, either the eight-entry
        // or the four-entry set.
        if (ChartColorConfig.getMaCount(context) == 8) {
            paramLabels[0] = IndicatorConfig.MA_LABELS_EIGHT;
        } else {
            paramLabels[0] = IndicatorConfig.MA_LABELS_FOUR;
        }
    }

    // </editor-fold>

    // <editor-fold desc="  INIT METHODS">
    private int backgroundColor = Color.parseColor("#ff1b1c21");
    private int textColor = Color.parseColor("#ffc8cfe5");
    private final int noIndex = -1;
    private int secondaryTextColor = Color.parseColor("#ffc8cfe5");

    private void initIndicatorConfig() {

        // The array reference is shared with IndicatorConfig, not copied, so the label rows
        // replaced here and below are also replaced in IndicatorConfig.PARAM_LABELS.
        paramLabels = IndicatorConfig.PARAM_LABELS;
        updateParamLabelsForTheme();

        // Rows are reset to null; prepareChartData or the build methods must refill them before
        // any label or patch reads them.
        indicatorValues = new float[IndicatorConfig.NAMES.length][][];
        indicatorTitles = new String[IndicatorConfig.NAMES.length];
        paramColors = new int[IndicatorConfig.NAMES.length][];

        for (int l = 0; l < paramLabels[0].length; l++) {
            // Each moving-average label is "MA" plus its configured period, for example "MA5:".
            paramLabels[0][l] = "MA"
                    + ChartColorConfig.getValue(context, 0, l) + ":";
        }
        for (int l = 0; l < paramLabels[2].length; l++) {
            paramLabels[2][l] = "MA"
                    + ChartColorConfig.getValue(context, 2, l) + ":";
        }
        int j;
        for (int i = 0; i < IndicatorConfig.NAMES.length; i++) {
            // Titles list the configured parameters in brackets; an indicator named X with values
            // 12 and 26 becomes "X(12,26)".
            indicatorTitles[i] = IndicatorConfig.NAMES[i] + "(";

            j = IndicatorConfig.PARAMS[i].length - 1;
            for (int k = 0; k < IndicatorConfig.PARAMS[i].length; k++) {
                int paramValue = ChartColorConfig.getValue(context, i, k);
                indicatorTitles[i] += paramValue + (k != j ? "," : ")");
            }

            paramColors[i] = new int[IndicatorConfig.COLORS[i].length];
            for (int m = 0; m < paramColors[i].length; m++) {
                // Colours are stored as strings in the config and parsed here, so each one must be
                // in a format Color.parseColor accepts.
                paramColors[i][m] = Color.parseColor(ChartColorConfig.getIndicatorColor(context, i, m));
            }
        }
    }


    public void refreshParamVisibility() {
        updateColorCircles();
        // For moving averages the row count follows the 8-or-4 setting; other indicators show one
        // row per label, and the remaining rows of the eight are hidden.
        int size = paramLabels[masterIndex].length;
        if (masterIndex == 0) {
            size = ChartColorConfig.getMaCount(context) == 8 ? 8 : 4;
        }
        for (int i = 0; i < maxParamCount; i++) {
            if (i < size)
                ll_parameter_masters[i].setVisibility(View.VISIBLE);
            else
                ll_parameter_masters[i].setVisibility(View.GONE);
        }
    }

    private void updateColorCircles() {
        // Colours the dots of the visible rows only, using the same count rule as
        // refreshParamVisibility.
        int size = paramColors[masterIndex].length;
        if (masterIndex == 0) {
            size = ChartColorConfig.getMaCount(context) == 8 ? 8 : 4;
        }
        for (int i = 0; i < size; i++) {
            points[i].setColorCircle(0);// 0代表不绘制中心点
            points[i].setCircleBorder(0);// 0代表不绘制外边
            points[i].setColorBackground(paramColors[masterIndex][i]);
        }
    }

    private void updateDeputyTextColors() {
        // Each colour goes to one of the four deputy text views, so a deputy indicator may have at
        // most four colours.
        for (int l = 0; l < paramColors[deputyAxisIndex].length; l++) {
            parameterDeputys[l].setTextColor(paramColors[deputyAxisIndex][l]);
        }
    }

    /**
     * 根据index显示主视图指标信息
     *
     * @param index
     */
    private void showMasterValues(int index) {
        if (!hasData() || masterIndexGone) {
            return;
        }
        // Indexes outside the indicator's range are clamped to its first or last value.
        if (index < 0) {
            index = 0;
        } else if (index >= indicatorValues[masterIndex][0].length) {
            index = indicatorValues[masterIndex][0].length - 1;
        }

        if (masterIndex == 4) {
            int sign = (int) (indicatorValues[masterIndex][0][index]);
            int color = 0;
            if (sign == 1 || sign == 2) {
                color = Color.parseColor(sign == 1 ? ChartColorConfig.getRiseColor(context) : ChartColorConfig.getFallColor(context));
                parameterMasters[0].setText(paramLabels[masterIndex][0] + (sign == 1 ? "买进" : "卖出"));
                parameterMasters[1].setText(paramLabels[masterIndex][1] + (int) (indicatorValues[masterIndex][1][index]));
                parameterMasters[2].setText(paramLabels[masterIndex][2] + formatFloat(indicatorValues[masterIndex][2][index], decimalIndex));
            } else {
                parameterMasters[0].setText(paramLabels[masterIndex][0] + " - -");
                parameterMasters[1].setText(paramLabels[masterIndex][1] + " - -");
                parameterMasters[2].setText(paramLabels[masterIndex][2] + " - -");
            }
            for (int k = 0; k < 3; k++) {
                points[k].setColorCircle(0);// 0代表不绘制中心点
                points[k].setCircleBorder(0);// 0代表不绘制外边
                points[k].setColorBackground(color);
            }
            return;
        }
        // Other indicators show one label per line, formatted with the price digit count.
        for (int k = 0; k < paramLabels[masterIndex].length; k++) {
            parameterMasters[k].setText(paramLabels[masterIndex][k]
                    + formatFloat(indicatorValues[masterIndex][k][index], decimalIndex));
        }

    }


    private void showValuesAt(int index) {

        // Negative indexes are ignored, and indexes past the end are treated as the last bar.
        if (index < 0)
            return;
        if (!quoteListener.isVisible())
            quoteListener.showHighOpenValue();
        if (index >= klineBeans.size())
            index = klineBeans.size() - 1;

        highlightIndex = index;
        float lastClose;
        // The change is measured against the previous bar's close; the first bar has no
        // predecessor, so it uses its own close.
        if (index == 0) {
            lastClose = klineBeans.get(index).close;
        } else {
            lastClose = klineBeans.get(index - 1).close;
        }
        quoteListener.setHighOpenValue(klineBeans.get(index), lastClose);

        if (klineChartDeputy != null && index <= klineChartDeputy.getXValCount()) {
            showMasterValues(index);
            // 确定副图TITLE
            if (deputyAxisIndex == 6) {//副图是否显示成交量

                // Volumes above 100000 are shown in units of ten thousand with four decimals; for
                // example, 250000 becomes "25.0000" followed by the ten-thousand-lots unit.
                if (maxVolume > 100000.0F)
                    parameter_deputy_default.setText(
                            paramLabels[deputyAxisIndex][0] + formatFloat(klineBeans.get(index).vol / 10000, 4) + "万手");
                else
                    parameter_deputy_default.setText(paramLabels[deputyAxisIndex][0] + klineBeans.get(index).vol);
            } else {
                // Clears the default title and fills the per-line deputy labels for this bar.
                parameter_deputy_default.setText("");
                for (int k = 0; k < paramLabels[deputyAxisIndex].length; k++) {
                    parameterDeputys[k].setText(paramLabels[deputyAxisIndex][k]
                            + formatFloat(indicatorValues[deputyAxisIndex][k][index], decimalIndex));
                }
            }
        }
    }

    private void showDeputyTitle() {
        // Restores the titles shown when no bar is highlighted: the volume caption, or the
        // indicator title with empty per-line labels.
        if (deputyAxisIndex == 6) {//副图显示成交量数据
            parameter_deputy_default.setText("成交量");
        } else {
            parameter_deputy_default.setText(indicatorTitles[deputyAxisIndex]);
            for (int l = 0; l < parameterDeputys.length; l++) {
                parameterDeputys[l].setText("");
            }
        }
    }

    /**
     * Set after the initial zoom has been applied by updateViewport, and cleared when the series
     * has 45 bars or fewer.
     */
    private boolean rangeApplied = false;


    private void buildMasterChart() {
        // Computes the master indicator rows for the current list and builds masterData from them;
        // nothing is built while the list is empty.
        if (hasData())
            switch (masterIndex) {
                case 0:
                    indicatorValues[masterIndex] = TechnicalIndicators.calcLineGroup(context, klineBeans);
                    masterData = KLineChartBuilder.buildOverlayCombinedData(context, masterIndexGone, klineBeans, indicatorValues[masterIndex], dateLabels, candleEntries);
                    break;
                case 1:
                    indicatorValues[masterIndex] = TechnicalIndicators.calcBollinger(context, klineBeans);
                    masterData = KLineChartBuilder.buildBollCombinedData(context, masterIndexGone, klineBeans, indicatorValues[masterIndex], dateLabels, candleEntries);
                    break;
                case 2:
                    indicatorValues[masterIndex] = TechnicalIndicators.calcEmaGroup(context, klineBeans);
                    masterData = KLineChartBuilder.buildMaCombinedData(context, masterIndexGone, klineBeans, indicatorValues[masterIndex], dateLabels, candleEntries);
                    break;
                case 3:
                    indicatorValues[masterIndex] = TechnicalIndicators.calcPivotPoints(context, klineBeans);
                    masterData = KLineChartBuilder.buildSingleOverlayCombinedData(context, masterIndexGone, klineBeans, indicatorValues[masterIndex], dateLabels, candleEntries);
                    break;
                case 4:
                    indicatorValues[masterIndex] = TechnicalIndicators.calcAroon(context, klineBeans);
                    // Row 4 with the overlay hidden falls back to plain candles; otherwise it
                    // builds candles carrying the signal markers.
                    if (masterIndexGone) {
                        masterData = KLineChartBuilder.buildCandleCombinedData(context, true, klineBeans, null, dateLabels, candleEntries);
                        break;
                    }
                    masterData = KLineChartBuilder.buildMarkerCandleData(context, klineBeans, indicatorValues[masterIndex], dateLabels);
                    break;
                default:
                    masterData = KLineChartBuilder.buildCandleCombinedData(context, masterIndexGone, klineBeans, null, dateLabels, candleEntries);
                    break;
            }
    }

    private void buildDeputyChart() {
        // Computes the deputy row and builds deputyData; row 6 (volume) needs no indicator
        // computation.
        if (hasData())
            switch (deputyAxisIndex) {
                case 5:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcMacd(context, klineBeans);
                    deputyData = KLineChartBuilder.buildTwoLineBarCombinedData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 6:// 成交量
                    deputyData = KLineChartBuilder.buildVolumeCombinedData(context, klineBeans, dateLabels);
                    break;
                case 7:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcDirectionalRatio(context, klineBeans);
                    deputyData = KLineChartBuilder.buildMaCandleCombinedData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 8:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcStochastic(context, klineBeans);
                    deputyData = KLineChartBuilder.buildMaxPeriodCombinedData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 9:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcCci(context, klineBeans);
                    deputyData = KLineChartBuilder.buildSingleLineCandleCombinedData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 10:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcUpDayRatio(context, klineBeans);
                    deputyData = KLineChartBuilder.buildSingleLineCandleAltData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 11:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcWilliamsR(context, klineBeans);
                    deputyData = KLineChartBuilder.buildPeriodLineCandleData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 12:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcAdx(context, klineBeans);
                    deputyData = KLineChartBuilder.buildFourLineCandleData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 13:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcRateOfChange(context, klineBeans);
                    deputyData = KLineChartBuilder.buildTwoLineCandleData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 14:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcTrix(context, klineBeans);
                    deputyData = KLineChartBuilder.buildTwoLineCandleAltData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 15:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcMomentum(context, klineBeans);
                    deputyData = KLineChartBuilder.buildIntervalCandleData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                case 16:
                    indicatorValues[deputyAxisIndex] = TechnicalIndicators.calcPriceOscillator(context, klineBeans);
                    deputyData = KLineChartBuilder.buildTripleIntervalCandleData(context, klineBeans, indicatorValues[deputyAxisIndex], dateLabels);
                    break;
                default:
                    // The default case fills and plots row 5.
                    indicatorValues[5] = TechnicalIndicators.calcMacd(context, klineBeans);
                    deputyData = KLineChartBuilder.buildTwoLineBarCombinedData(context, klineBeans, indicatorValues[5], dateLabels);
                    break;
            }
    }

    private int getLowestVisibleIndex() {
        return klineChartMaster.getLowestVisibleXIndex();
    }
    private int getHighestVisibleIndex() {
        return klineChartMaster.getHighestVisibleXIndex();
    }

    CombinedData masterData = null;
    CombinedData deputyData = null;
    private int lastVisibleIndex = 0;
    public void onGestureEnd() {
        // Skipped until data exists, since the labels read klineBeans and indicatorValues.
        if (!hasData())//数据还没有创建出来时不更新显示
            return;
        lastVisibleIndex = getHighestVisibleIndex();
        // When the view touches the left edge, or the highest index is 0, the labels show index 44
        // (fullViewBars - 1) instead.
        if (lastVisibleIndex == 0 || getLowestVisibleIndex() == 0)
            lastVisibleIndex = 44;
        showMasterValues(lastVisibleIndex);
        clearHighlight();
        showDeputyTitle();

        // Hides the high/open panel that a highlight opened.
        if (quoteListener.isVisible())
            quoteListener.hideHighOpenValue();

    }


    // </editor-fold>

    // <editor-fold desc="  Gesture Listener">
    private class ChartGestureListener implements OnChartGestureListener {

        /**
         * One instance is attached to each chart. Most gestures copy this chart's matrix onto the
         * other, and the index (1 master, 2 deputy) is passed to the listener on a single tap.
         */
        ChartTouchListener.ChartGesture gesture;
        private int index = 0;
        private CombinedChart chart;
        private CombinedChart otherChart;

        public ChartGestureListener(CombinedChart chart, CombinedChart otherChart, int index) {
            this.chart = chart;
            this.otherChart = otherChart;
            this.index = index;
        }

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            gesture = lastPerformedGesture;

            // The other chart is synced at the start of a gesture, so both begin from the same
            // transform.
            syncCharts(chart, otherChart);
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            onGestureEnd();

            // At the end of a gesture the other chart is synced and the transform saved to
            // touchMatrix, so later rescales start from where the user left off.
            syncAndSaveCharts(chart, otherChart);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            syncCharts(chart, otherChart);
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
            //点击时让两图表同步
            onGestureEnd();
            syncCharts(chart, otherChart);

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {//点击事件交给外部处理
            // The tap is passed to the host first; then the labels are reset and the charts
            // synced.
            quoteListener.onClickEventChart(2, index);
            onGestureEnd();
            syncCharts(chart, otherChart);

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                                 float velocityY) {
            syncCharts(chart, otherChart);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            syncCharts(chart, otherChart);
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            // Each drag step resets the labels to the visible range and mirrors the move onto the
            // other chart.
            onGestureEnd();
            syncCharts(chart, otherChart);

        }
    }
    // </editor-fold>


    // <editor-fold desc="  同步图表和Matrix">
    private void syncCharts(CombinedChart srcChart, CombinedChart dstChart) {
        // Mirrors the transform without saving it to touchMatrix.
        syncMatrix(srcChart, dstChart, true, false);
    }

    private void syncAndSaveCharts(CombinedChart srcChart, CombinedChart dstChart) {
        syncMatrix(srcChart, dstChart, true, true);
    }

    private void syncMatrix(CombinedChart srcChart, CombinedChart dstChart,
                            boolean refresh, boolean saveTouch) {
        // All nine values are copied (scale, skew, translation and perspective), so the
        // destination ends up with exactly the source's transform.
        float[] srcValues = new float[9];
        float[] dstValues = new float[9];
        srcChart.getViewPortHandler().getMatrixTouch().getValues(srcValues);
        Matrix dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
        dstMatrix.getValues(dstValues);

        dstValues[0] = srcValues[0];
        dstValues[1] = srcValues[1];
        dstValues[2] = srcValues[2];
        dstValues[3] = srcValues[3];
        dstValues[4] = srcValues[4];
        dstValues[5] = srcValues[5];
        dstValues[6] = srcValues[6];
        dstValues[7] = srcValues[7];
        dstValues[8] = srcValues[8];
        // touchMatrix is created on first use and receives the same values.
        if (saveTouch) {
            if (touchMatrix == null) {
                touchMatrix = new Matrix();
            }
            touchMatrix.setValues(dstValues);
        }
        if (refresh) {
            // Writes the values into the destination's own matrix and refreshes its viewport so
            // the change is drawn.
            dstMatrix.setValues(dstValues);
            dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
        }
    }

    private void saveTouchMatrix() {
        Matrix matrix = klineChartMaster.getViewPortHandler().getMatrixTouch();
        float[] values = new float[9];
        matrix.getValues(values);
        // Copies the master's values, so later changes to the master's matrix do not change
        // touchMatrix.
        float[] dstValues = new float[]{
                values[0],
                values[1],
                values[2],
                values[3],
                values[4],
                values[5],
                values[6],
                values[7],
                values[8],
        };
        if (touchMatrix == null) {
            touchMatrix = new Matrix();
        }
        touchMatrix.setValues(dstValues);
    }


    private Matrix scaleMatrix(Matrix matrix, float origSize, float currentSize) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only scaleX changes, by currentSize / origSize: scaleX 11 with 500 bars growing to 800
        // becomes 17.6, and the translation is unchanged. origSize is lastSize, which was above 45
        // when rangeApplied was set.
        float[] dstValues = new float[]{
                values[0] * currentSize / origSize,
                values[1],
                values[2],
                values[3],
                values[4],
                values[5],
                values[6],
                values[7],
                values[8],
        };
        Matrix dstMatrix = new Matrix();
        dstMatrix.setValues(dstValues);
        touchMatrix.setValues(dstValues);

        // touchMatrix itself is pushed into both charts without invalidating; the delayed
        // MSG_SYNC_MATRIX and MSG_REFRESH_ALL follow. The returned copy holds the same values.
        klineChartMaster.getViewPortHandler().refresh(touchMatrix, klineChartMaster, false);
        klineChartDeputy.getViewPortHandler().refresh(touchMatrix, klineChartDeputy, false);

        return dstMatrix;
    }

    // </editor-fold>


    // <editor-fold desc="  Cycle TIME">


    private int periodSeconds() {
        // Unknown flags fall back to one day; a month counts as 31 days, so month bars append only
        // after a gap of more than 31 days.
        int periodSeconds = 86400;
        if ("min1".equals(timeFlag)) {
            periodSeconds = 60;
        } else if ("min5".equals(timeFlag)) {
            periodSeconds = 60 * 5;
        } else if ("min15".equals(timeFlag)) {
            periodSeconds = 60 * 15;
        } else if ("min30".equals(timeFlag)) {
            periodSeconds = 60 * 30;
        } else if ("min60".equals(timeFlag)) {
            periodSeconds = 60 * 60;
        } else if ("hr2".equals(timeFlag)) {
            periodSeconds = 60 * 60 * 2;
        } else if ("hr4".equals(timeFlag)) {
            periodSeconds = 60 * 60 * 4;
        } else if ("day".equals(timeFlag)) {
            periodSeconds = 86400;
        } else if ("week".equals(timeFlag)) {
            periodSeconds = 86400 * 7;
        } else if ("month".equals(timeFlag)) {
            periodSeconds = 86400 * 31;
        }
        return periodSeconds;
    }

    public void release() {
        // Clears the context and the data lists, so later quotes and loader callbacks stop at
        // their context checks.
        interruptLoad();
        latestPrice = null;
        klineBeans = null;
        dateLabels = null;
        context = null;
    }


    private void interruptLoad() {
        if (loadThread != null && !loadThread.isInterrupted())
            loadThread.interrupt();
    }

    // </editor-fold>


    private void loadIdle() {
        // Starts the loader with isBusy cleared, so the task builds nothing; onCreate uses this.
        isBusy = false;
        startLoader();
    }
    private void loadBusy() {
        // Sets isBusy before the build, so quote updates wait for MSG_REFRESH_ALL.
        isBusy = true;
        startLoader();
    }
    /**
     * A Thread can be started only once, and a finished Thread runs nothing: after it leaves the
     * NEW state, the build task itself runs on the calling thread.
     */
    private void startLoader() {
        // onCreate's loadIdle uses up the single thread start, so every later loadBusy build runs
        // on the calling thread.
        if (Thread.State.NEW == loadThread.getState()) {
            loadThread.start();
        } else {
            loadTask.run();
        }
    }


    /**
     * Set by beginLoading, updateCharts and loadBusy, and cleared by MSG_REFRESH_ALL, showNoData
     * and loadIdle. While it is set, quotes are dropped and left-edge loads are refused.
     */
    private boolean isBusy = false;
}
