/*
 * Shows the detail screen for one quoted instrument: a header with the last price, the change and
 * the open, high, low and previous close, a chart area that swaps between intraday, five-day,
 * K-line and trade-list fragments, and bottom buttons for the watchlist, price alerts, drawing and
 * trading. Instrument data comes from the list in the launching intent, picked by checkPosition.
 * The previous/next buttons step through that list, stopping the live push for the old code and
 * starting it for the new one. Pushed quotes reaching onUDP_push go to the visible fragment and
 * are then redrawn in the header through uiHandler, which also carries the delayed flash reset,
 * K-line readiness, loading and alert messages. Period and indicator choices are read from
 * ChartColorConfig at start and written back on every change, so they survive restarts.
 */
package prmt.fx678.fina.gold.jiaoyu.m122.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.DoneCallback;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.ProgressHost;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestModel;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestRequestBuilder;
import prmt.fx678.fina.gold.jiaoyu.m000.ui.BaseTransparentA;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ScreenCapture;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ScreenMetrics;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ViewInjector;
import prmt.fx678.fina.gold.jiaoyu.m001.stats.WebNavigator;
import prmt.fx678.fina.gold.jiaoyu.m100.ui.MainA;
import prmt.fx678.fina.gold.jiaoyu.m110.tools.DetailPageState;
import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.data.SingleAlert;
import prmt.fx678.fina.gold.jiaoyu.m121.db.AlertPriceDb;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.AlertPriceLoader;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ExchangeNameResolver;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.m121.ui.AlertPriceA;
import prmt.fx678.fina.gold.jiaoyu.m122.bean.KLineBean;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawFenbiF;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawKLineF;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawTime5F;
import prmt.fx678.fina.gold.jiaoyu.m122.fragment.DrawTimeF;
import prmt.fx678.fina.gold.jiaoyu.m122.listener.QuoteInfoListener;
import prmt.fx678.fina.gold.jiaoyu.m123.bean.WatchItem;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import prmt.fx678.fina.gold.jiaoyu.m125.config.IndicatorConfig;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;
import prmt.fx678.fina.gold.jiaoyu.m125.ui.PriceSettingA;
import prmt.fx678.fina.gold.jiaoyu.m126.ui.CanvasGraffitiA;
import prmt.fx678.fina.gold.jiaoyu.m151.ui.UserLoginA;
import prmt.fx678.fina.gold.jiaoyu.m152.util.ImmersiveHelper;
import prmt.fx678.fina.gold.jiaoyu.m152.util.NightModeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.tactivitys.TMainA;

import rx.Observable;
import rx.Subscriber;

/**
 * Implements the progress, push and quote-listener callbacks. The quote-listener methods only
 * store values, post to uiHandler or read view visibility, so the header work they trigger runs on
 * the UI thread whichever thread calls them.
 */
public class PriceInfoDrawA extends BaseTransparentA implements ProgressHost, PushCallback, QuoteInfoListener {

    // 分钟周期 KLine 按钮ID
    int[] klineMinIds = {R.id.kline_min1, R.id.kline_min5, R.id.kline_min15, R.id.kline_min30, R.id.kline_min60,
            R.id.kline_min2h, R.id.kline_min4h, R.id.btn_kline_day, R.id.btn_kline_week, R.id.btn_kline_month};

    // 指标按钮ID：0-4为主图指标，5-16为副图指标
    int[] indexIds = {R.id.kline_index_ma, R.id.kline_index_boll, R.id.kline_index_expma, R.id.kline_index_cdp,
            R.id.kline_index_td, R.id.kline_index_macd, R.id.kline_index_volume, R.id.kline_index_rsi,
            R.id.kline_index_kdj, R.id.kline_index_cci, R.id.kline_index_psy, R.id.kline_index_wr,
            R.id.kline_index_dmi, R.id.kline_index_roc, R.id.kline_index_tris, R.id.kline_index_mtm,
            R.id.kline_index_dma};

    /**
     * Theme-dependent drawable and colour resource ids, filled in by applyTheme. alertIcon and
     * titleColor start with the day values, so they hold usable ids even before the first
     * applyTheme call.
     */
    private int addIcon;
    private int alertIcon = R.drawable.m121ic_price_alert;
    private int addBtnColor;
    private int titleColor = R.color.text_color_dark;

    /**
     * Button background and text colour resources for the trade-list, minute and indicator
     * buttons. They are chosen per day/night mode in applyTheme and used when a button switches
     * between its normal and its selected look.
     */
    private int btnBgNormal;
    private int selectedBgRes;
    private int normalTextColor;
    private int pressTextColor;

    /**
     * lastCloseF and lastPrice are recomputed from each quote in showNew and drive the header.
     * openPrice is the first value passed to setHighOpenValue and is the K-line reference for
     * readout colour and change. lastCloseValue is parsed once per instrument in loadCurrentPrice
     * and is the intraday reference.
     */
    private float lastCloseF = 0.0F, lastPrice, openPrice = 0.0F, changeValue, changePercent, lastCloseValue;

    /**
     * Root layout and cached status bar height used by setPaddingTopStatus; a height of 0 means it
     * has not been measured yet.
     */
    private ViewGroup rootView;
    private int statusBarHeight = 0;

    /**
     * isKLineMode turns true only through the delayed 292 message or a chart gesture, and until
     * then the indicator popup ignores picks. isDataReady gates instrument switching and gesture
     * indicator changes while a load runs. minSelected marks a minute-popup check as a real pick
     * rather than the clear done by radioBtnClicked.
     */
    private boolean isFavorite, isLandscape, isKLineMode, isDataReady, minSelected, isMasterGone,
            isDeputyGone, fenbiShown;

    /**
     * Fragments are created lazily by addFragment and kept for reuse; setting klineFragment to
     * null is how callers force a fresh K-line fragment for a new period or instrument.
     */
    private DrawKLineF klineFragment = null;
    private DrawTimeF timeFragment = null;
    private DrawTime5F time5Fragment = null;
    private DrawFenbiF fenbiFragment = null;

    /**
     * Market flag from the intent extra "flag", defaulting to "hq". "flag_yb" selects the other
     * minute label array, hides the 2h and 4h periods and narrows the popups to a sixth of the
     * screen.
     */
    public String flag;
    /**
     * Also passed to the intraday fragments as "timeType" and saved as the stored period value 0
     * or 1.
     */
    public int timeType = 0; // 分时类别 : 0-分时，1-五日
    /**
     * Index into klineMinIds and timeKeys of the active K-line period, or -1 while an intraday
     * chart is shown; 0 to 6 come from the minute popup, 7 to 9 are day, week and month.
     */
    public int minTypeIndex = -1;

    /**
     * 主图指标标示符
     * - 0：MA（均线），1：BOLL（布林），2：EXPMA（指数平均数），3：CDP（逆势操作），4：TD（）
     */
    public int indexMaster = -1;

    /**
     * 副图指标标示符
     * - 0：MACD（指数平滑异同平均线），1：VOL（成交量），2：RSI（相对强弱指标），3：KDJ（随机指标），4：CCI（顺势指标），
     * - 5：PSY（心理线指标），6：WR（威廉指标），7：DMI（动向指标），8：ROC（），9：TRIX（），10：MTM（），11：DMA（）
     */
    public int indexDeputy = -1;

    /**
     * 单一指标标示符：默认设置为 5
     * - 0：MA（均线），1：BOLL（布林），2：EXPMA（指数平均数），3：CDP（逆势操作），4：TD（）
     * - 5：MACD（指数平滑异同平均线），6：VOL（成交量），7：RSI（相对强弱指标），8：KDJ（随机指标），9：CCI（顺势指标），
     * - 10：PSY（心理线指标），11：WR（威廉指标），12：DMI（动向指标），13：ROC（），14：TRIX（），15：MTM（），16：DMA（）
     */
    public int indexValue = 5;

    /**
     * Values from setHighOpenValue: index 0 is the open reference, index 1 the volume shown in
     * landscape, index 2 the open interest, shown only when it is present and not negative.
     */
    private float[] volumes;
    /**
     * Label arrays for the indicator and minute buttons, indexed the same way as indexIds and
     * klineMinIds, so indexItems[indexValue] and minItems[minTypeIndex] give the button text.
     */
    private String[] indexItems, minItems;
    /**
     * Fixed button texts picked by position when setIndexButtonText gets a label position of 0 or
     * more; position 1 is the one shown while the main indicator is hidden.
     */
    private final String[] indexLabels = new String[]{"关闭指标", "关闭指标", "开启指标", "关闭副图", "开启副图"};

    /**
     * Dropdown menus for minute periods and indicators; relayoutPopups replaces both PopupWindow
     * objects on rotation while reusing their content views.
     */
    private PopupWindow minPopup, indexPopup;
    /**
     * timeFlag is the period key sent to the K-line fragment as "timeflag", taken from timeKeys.
     * controller equal to "custom" makes loadCurrentPrice read the exchange code from the selected
     * list.
     */
    private String timeFlag = "", controller;
    /**
     * popupXOffset and popupWidth come from computePopupWidth. checkPosition is the current index
     * into priceList and wraps at both ends. savedIndexMaster and savedMinType hold the stored
     * choices read once in loadIndexSettings.
     */
    private int popupXOffset, popupWidth, checkPosition, savedIndexMaster, savedMinType;
    /**
     * Period keys in the same order as klineMinIds, so one index picks both the button id and the
     * key sent to the chart.
     */
    private String[] timeKeys = new String[]{"min1", "min5", "min15", "min30", "min60", "hr2", "hr4", "day", "week", "month"};
    /**
     * Set in onCreate and cleared in releaseFragments; the null checks on it in the alert code
     * keep late network callbacks from working on a destroyed screen.
     */
    private Context context;

    /**
     * Popup content views and the header and footer blocks; landTopView is the landscape header
     * shown in place of topView, and bottomView is hidden in landscape.
     */
    private View indexPopView, minPopView, topView, landTopView, bottomView;
    private RadioGroup mainRadioGroup, minPopGroup, indexPopGroup;
    private Button minButton, indexButton, fenbiButton;
    /**
     * Loading spinner, shown by progressVisible and hidden by message 293, which progressGone
     * sends 600 ms later.
     */
    private ProgressBar progressBar;

    /**
     * Portrait header fields, looked up from topView in bindTopViews and filled by showNew().
     */
    private TextView topTitle, topTitleCode, topNowValue, topUpDownPercent, topUpDownValue,
            topTimeNow, topOpenValue, topHighValue, topLowValue, topCloseValue;
    private LinearLayout landTitleNameCode;
    private TextView landTitle, landTitleCode, landNowValue, landUpDownPercent, landUpDownValue,
            landTimeNow;
    /**
     * landscapeButton is hidden when the stored landscape mode is 0; in that mode a tap on the
     * chart switches to landscape instead.
     */
    private ImageView topArrow, landArrow, landscapeButton;

    /**
     * Instrument list from the intent's "priceInfoListData" extra. currentPrice starts as the
     * entry at checkPosition and is then replaced by each pushed quote in showNew.
     */
    private List<PriceData> priceList;
    private PriceData currentPrice;
    /**
     * Formatter chosen from decimalFormats by the instrument's decimal count and used for every
     * price shown on this screen.
     */
    private DecimalFormat priceFormat;
    /**
     * Text fields copied from the current instrument. The session start, middle, end and
     * draw-count defaults only hold until checkPriceData reads them from a PriceData entry.
     */
    private String priceCode, exCode, priceName, exDisplayName, decimalIndex, lastPriceText, lastCloseText,
            quoteTime, priceStart = "6:00", priceMiddle = "12:00", priceEnd = "18:00", priceDraw = "288",
            exCodeExtra, exNameExtra, selectedList, selectedCodes, fromPage;
    /**
     * Shared argument bundle: fillArguments clears and refills it on each call, and refreshPage
     * hands the same object to the trade-list fragment.
     */
    Bundle argBundle;

    /**
     * Pattern for the crosshair date in the 942 handler; addFragment changes it to a shorter form
     * for intraday charts and a date-only form for day, week and month.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss EEE";
    /**
     * Indexed by the instrument's decimal count, so a "decimal" value of 3 picks DIGITS_3; the
     * count has to be between 0 and 4 to have an entry.
     */
    private DecimalFormat[] decimalFormats = new DecimalFormat[]{DecimalFormats.DIGITS_0,    // 0
            DecimalFormats.DIGITS_1, // 1
            DecimalFormats.DIGITS_2, // 2
            DecimalFormats.DIGITS_3, // 3
            DecimalFormats.DIGITS_4};// 4

    /**
     * Crosshair readout row for the K-line chart, shown by message 944 and hidden by 945 or on
     * resume.
     */
    @BindView(R.id.ll_price_value)
    LinearLayout ll_price_value;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_open)
    TextView tv_open;
    @BindView(R.id.tv_close)
    TextView tv_close;
    @BindView(R.id.tv_high)
    TextView tv_high;
    @BindView(R.id.tv_low)
    TextView tv_low;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_quote)
    TextView tv_quote;

    /**
     * Crosshair readout row for the intraday charts; its volume and open-interest cells appear
     * only in landscape.
     */
    @BindView(R.id.time_ll_price_value)
    LinearLayout time_ll_price_value;
    @BindView(R.id.time_tv_close)
    TextView time_tv_close;
    @BindView(R.id.time_tv_amount)
    TextView time_tv_amount;
    @BindView(R.id.time_tv_quote)
    TextView time_tv_quote;
    @BindView(R.id.time_tv_time)
    TextView time_tv_time;
    @BindView(R.id.time_tv_volume_name)
    TextView time_tv_volume_name;
    @BindView(R.id.time_tv_volume)
    TextView time_tv_volume;
    @BindView(R.id.time_tv_vol_name)
    TextView time_tv_vol_name;
    @BindView(R.id.time_tv_vol)
    TextView time_tv_vol;

    /**
     * Created on the main thread during construction, so each message below is handled on the UI
     * thread. releaseFragments sets it to null, and posting sites check for that before sending.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 291 restores the saved main indicator, 292 marks K-line mode, 293 ends
            // loading, 902 refreshes the alert icon, 913 redraws the header, 914 ends the flash,
            // 942 fills the crosshair readout, 944/945 show or hide it, 964 reloads alerts, 1400
            // returns to the main screen's second tab.
            switch (msg.what) {
                case 291:
                    // 恢复已保存的主图指标及按钮标签
                    if (savedIndexMaster > 0) {
                        if (isMasterGone) {
                            indexPopGroup.check(R.id.kline_index_master_gone);
                            updateIndexLabel(1);
                        } else {
                            indexPopGroup.check(indexIds[savedIndexMaster]);
                            setIndexButtonText(-1, savedIndexMaster);
                        }
                    }
                    break;
                // Delivered 800 ms after a K-line period is chosen; setMinEnabled(false) removes
                // it if the user goes back to an intraday chart first.
                case 292:
                    isKLineMode = true;
                    break;
                // Sent 600 ms after progressGone; isDataReady turning true re-enables instrument
                // switching and gesture indicator changes.
                case 293:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    isDataReady = true;
                    break;
                // Re-reads the alert state; if an alert is active it schedules one 964 reload a
                // second later, and that reload refreshes with false, so the chain stops there.
                case 902:
                    refreshAlertIcon(true);
                    break;
                // Posted by onUDP_push and postCurrentPrice, so the header redraw for a quote runs
                // on the UI thread.
                case 913:
                    showNew((PriceData) msg.obj);
                    break;
                // Ends the half-transparent flash that showNew() and showNewLand() start; it
                // arrives 100 ms after each redraw.
                case 914:
                    restoreAlpha();
                    break;
                // In K-line mode change is measured against openPrice, the first value given to
                // setHighOpenValue: with 100 there and a close of 102 it shows 2 and 2.00%. On
                // intraday charts it is measured against the previous close lastCloseValue
                // instead.
                case 942: {// 显示指标
                    KLineBean kline = (KLineBean) msg.obj;
                    String dateNew = AppUtil.formatDate(kline.dateUnix, dateFormat);
                    if (isKLineMode) {
                        int color = colorAgainstOpen(kline.close);
                        tv_time.setText(dateNew);
                        tv_amount.setTextColor(color);
                        // 涨跌
                        tv_amount.setText(priceFormat.format(kline.close - openPrice));
                        // 涨跌幅
                        tv_quote.setTextColor(color);
                        tv_quote.setText(DecimalFormats.DIGITS_2.format((kline.close - openPrice) / openPrice * 100) + "%");
                        // 开盘
                        tv_open.setTextColor(colorAgainstOpen(kline.open));
                        tv_open.setText(priceFormat.format(kline.open));
                        // 最高
                        tv_high.setTextColor(colorAgainstOpen(kline.high));
                        tv_high.setText(priceFormat.format(kline.high));
                        // 最低
                        tv_low.setTextColor(colorAgainstOpen(kline.low));
                        tv_low.setText(priceFormat.format(kline.low));
                        // 收盘
                        tv_close.setTextColor(color);
                        tv_close.setText(priceFormat.format(kline.close));
                    } else {
                        time_tv_time.setText(dateNew);
                        // 当前交易价格
                        int color = colorAgainstLastClose(kline.close);
                        time_tv_amount.setTextColor(color);
                        time_tv_amount.setText(priceFormat.format(kline.close - lastCloseValue));
                        time_tv_quote.setTextColor(color);
                        time_tv_quote.setText(DecimalFormats.DIGITS_2.format((kline.close - lastCloseValue) / lastCloseValue * 100) + "%");
                        // 收盘
                        time_tv_close.setTextColor(color);
                        time_tv_close.setText(priceFormat.format(kline.close));
                        // Volume and open interest show only in landscape and only when at least
                        // two values were passed; a missing or negative third value hides the
                        // open-interest cell.
                        if (isLandscape && volumes.length > 1) {
                            time_tv_vol_name.setVisibility(View.VISIBLE);
                            time_tv_vol.setVisibility(View.VISIBLE);
                            // 成交量
                            time_tv_vol.setTextColor(color);
                            time_tv_vol.setText(priceFormat.format(volumes[1]));
                            //持仓量
                            if (volumes.length > 2 && volumes[2] >= 0) {
                                time_tv_volume_name.setVisibility(View.VISIBLE);
                                time_tv_volume.setVisibility(View.VISIBLE);
                                time_tv_volume.setTextColor(color);
                                // From 100000 up the count is shown in units of ten thousand,
                                // rounded up to two decimals: 123456 gives ceil(1234.56) = 1235,
                                // then 12.35. Smaller counts show as whole numbers.
                                if (volumes[2] >= 100000.0F) {
                                    time_tv_volume.setText(((int) Math.ceil(volumes[2] / 100)) / 100f + "万手");
                                } else {
                                    time_tv_volume.setText((int) volumes[2] + "手");
                                }
                            } else {
                                time_tv_volume_name.setVisibility(View.GONE);
                                time_tv_volume.setVisibility(View.GONE);
                            }

                        } else {
                            time_tv_vol_name.setVisibility(View.GONE);
                            time_tv_vol.setVisibility(View.GONE);
                            time_tv_volume_name.setVisibility(View.GONE);
                            time_tv_volume.setVisibility(View.GONE);
                        }
                    }
                }
                break;
                // Shows the readout row that matches the current chart mode; 945 hides both rows
                // whatever the mode.
                case 944:
                    if (isKLineMode) {
                        ll_price_value.setVisibility(View.VISIBLE);
                    } else {
                        time_ll_price_value.setVisibility(View.VISIBLE);
                    }
                    break;
                case 945:
                    ll_price_value.setVisibility(View.GONE);
                    time_ll_price_value.setVisibility(View.GONE);
                    break;
                // Reloads alert settings for the current code through AlertPriceLoader, then
                // repaints the icon with false, which does not schedule another reload.
                case 964:
                    new AlertPriceLoader()
                            .load(getContext()
                                    , priceCode
                                    , new DoneCallback() {
                                        @Override
                                        public void onDone() {
                                            refreshAlertIcon(false);
                                        }
                                    });
                    break;
                case 1400:
                    MainA.changeToTab2();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 根据日间、夜间模式设置颜色与图标
    private void applyTheme() {
        // The status bar is set up first, then colour and icon ids are chosen per mode. On API 23
        // and above light status bar mode is off at night and on by day and the bar takes the page
        // background colour; older versions get a separate notify colour. The favourite icon is
        // refreshed last because its normal look depends on addIcon and addBtnColor set here.
        ScreenMetrics.initStatusBar(this);

        if (NightModeUtil.isNightMode(this)) {
            // 夜间
            // 显示类别按钮
            normalTextColor = R.color.normal_text_color_in_module;
            pressTextColor = R.color.press_text_color_in_module_night;

            btnBgNormal = R.drawable.m121kline_btn_bg_normal_night;
            selectedBgRes = R.drawable.m121kline_btn_fenbi_bg_select_night;
            titleColor = R.color.title_color_night;
            addIcon = R.drawable.m121img_add_zixuan_night;
            alertIcon = R.drawable.m121ic_price_alert_night;
            addBtnColor = R.color.m122btn_color_normal_night;
            if (Build.VERSION.SDK_INT >= 23) {
                ScreenMetrics.setStatusBarLightMode(this, false);
                setNotifyWindowColor(R.color.activity_bg_night);
            } else {
                setNotifyWindowColor(R.color.top_notify_night);
            }
        } else {

            // 日间
            // 显示类别按钮
            normalTextColor = R.color.normal_text_color_in_module;
            pressTextColor = R.color.press_text_color_in_module;

            btnBgNormal = R.drawable.m121kline_btn_bg_normal;
            selectedBgRes = R.drawable.m121kline_btn_fenbi_bg_select;
            titleColor = R.color.text_color_dark;
            addIcon = R.drawable.m121img_add_zixuan;
            alertIcon = R.drawable.m121ic_price_alert;
            addBtnColor = R.color.m122btn_color_normal;
            if (Build.VERSION.SDK_INT >= 23) {
                ScreenMetrics.setStatusBarLightMode(this, true);
                setNotifyWindowColor(R.color.activity_bg);
            } else {
                setNotifyWindowColor(R.color.top_notify);
            }
        }
        // 改变白天，夜间模式时，重新设置自选按钮的图标
        refreshFavoriteIcon();
    }

    /**
     * Clearing isDataReady makes showPreviousPrice, showNextPrice and chart gestures do nothing
     * until message 293 arrives.
     */
    @Override
    public void progressVisible() {
        progressBar.setVisibility(View.VISIBLE);
        // 获取数据过程中多指标切换不响应处理
        isDataReady = false;
    }

    @Override
    public void progressGone() {
        // Spinner and gesture lock stay for another 600 ms after loading ends; a null handler
        // means the screen has already been destroyed.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(293, 600);
        }
    }

    /**
     * Live pushes stop on every pause; onResume starts them again for the current flag and code.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        UDPThreadManage.getInstance().stopUDP();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // 日夜间模式已切换时重新创建页面，否则重新开始接收推送
        if (NightModeUtil.isModeChanged(getContext())) {
            // A day/night change relaunches the screen so the layout for the new mode is inflated;
            // the flag is cleared afterwards so the relaunched screen does not restart again.
            restartActivity();
            NightModeUtil.setModeChanged(getContext(), false);
        } else {
            // Re-registers this screen as the push receiver for flag and priceCode, reapplies the
            // theme colours and hides both crosshair readouts.
            UDPThreadManage.getInstance().initData(flag, priceCode, this);
            applyTheme();
            ll_price_value.setVisibility(View.GONE);
            time_ll_price_value.setVisibility(View.GONE);
        }
        getSingleAlertInfo();
        DetailPageState.onDetailResume(context);
    }

    private void restartActivity() {
        // Reuses the launching intent, so the relaunched screen starts from the extras' list and
        // position, not from an instrument reached later with previous/next.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Order matters: indicator settings load before the popups are built so initRG can colour the
     * saved choices, and loadCurrentPrice runs before bindTopViews because updateTitles needs
     * priceName, priceCode and priceFormat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent has to carry extras; a missing "flag" falls back to "hq".
        flag = getIntent().getExtras().getString("flag");
        if (flag == null) {
            flag = "hq";
        }
        context = this;

        // 加载指标设置
        loadIndexSettings();

        if (NightModeUtil.isNightMode(this)) {
            setContentView(R.layout.m121price_info_draw_a_night);
        } else {
            setContentView(R.layout.m121price_info_draw_a);
        }

        setPaddingTopStatus(true);

        // Binds the annotated readout views, which onResume and the handler use right after
        // creation.
        ViewInjector.inject(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        ImmersiveHelper.apply(this);
        // 显示载入进度
        progressBar = (ProgressBar) findViewById(R.id.pb);

        fromPage = getIntent().getExtras().getString("come4");
        controller = getIntent().getExtras().getString("controller");
        // An absent "checkPosition" reads as 0; out-of-range values are wrapped by checkPriceData.
        checkPosition = getIntent().getExtras().getInt("checkPosition");

        loadCurrentPrice();

        applyTheme();
        bindTopViews();
        initRG();

        // 主图选中MA
        ((RadioButton) this.indexPopView.findViewById(this.indexIds[0])).setChecked(true);
        // First alert reload one second after start; getSingleAlertInfo in onResume fetches the
        // server state alongside it.
        uiHandler.sendEmptyMessageDelayed(964, 1000);
        // 横屏按钮
        landscapeButton = (ImageView) findViewById(R.id.change2land);
        // Mode 0 hides the landscape button because onClickEventChart then switches to landscape
        // on any chart tap.
        if (NightModeUtil.getLandscapeMode(context) == 0) {
            landscapeButton.setVisibility(View.GONE);
        } else {
            landscapeButton.setVisibility(View.VISIBLE);
        }
        landscapeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToLandscape();
            }
        });

        Message msg = uiHandler.obtainMessage();
        msg.what = 903;
        msg.obj = currentPrice;
        uiHandler.sendMessageDelayed(msg, 1000L);

        reportPageView();
    }

    /**
     * 初始化行情数据
     */
    public void checkPriceData() {
        // Extras are read only while priceList is null or empty; later calls reuse the list and
        // only wrap checkPosition. With 5 entries, stepping to 5 gives 0 and stepping to -1 gives
        // 4.
        if (priceList == null || priceList.size() == 0) {
            priceList = getIntent().getExtras().getParcelableArrayList("priceInfoListData");
            exCodeExtra = getIntent().getExtras().getString("exCode");
            exNameExtra = getIntent().getExtras().getString("exName");
            selectedList = getIntent().getExtras().getString("selected");
        }

        if (priceList != null && priceList.size() > 0) {
            if (checkPosition >= priceList.size()) {
                checkPosition = 0;
            } else if (checkPosition < 0) {
                checkPosition = priceList.size() - 1;
            }

            // Session times and the draw count are copied so fillArguments can hand them to the
            // chart fragments.
            currentPrice = priceList.get(checkPosition);

            quoteTime = currentPrice.getPrice_quotetime();
            priceStart = currentPrice.getP_start();
            priceMiddle = currentPrice.getP_middle();
            priceEnd = currentPrice.getP_end();
            priceDraw = currentPrice.getP_draw();
        }
    }

    /**
     * 切换到上一个品种
     */
    private void showPreviousPrice() {
        // Ignored while data is loading. Pushes for the old code stop before checkPosition changes
        // and restart for the new priceCode after the page is rebuilt.
        if (isDataReady) {
            UDPThreadManage.getInstance().stopUDP();
            checkPosition--;

            loadCurrentPrice();
            refreshPage();

            UDPThreadManage.getInstance().initData(flag, priceCode, this);
        }
    }

    /**
     * 切换到下一个品种
     */
    private void showNextPrice() {
        // Forward counterpart of showPreviousPrice; the wrap past the last entry happens in
        // checkPriceData.
        if (isDataReady) {
            UDPThreadManage.getInstance().stopUDP();
            checkPosition++;

            loadCurrentPrice();
            refreshPage();

            UDPThreadManage.getInstance().initData(flag, priceCode, this);

        }
    }

    /**
     * 加载指定的报价数据
     */
    private void loadCurrentPrice() {
        // With an empty list currentPrice keeps its previous value, so on the first call it stays
        // null and none of the fields below are set.
        checkPriceData();
        if (currentPrice != null) {
            priceCode = currentPrice.getPrice_code();
            priceName = currentPrice.getPrice_name();

            // In a custom list the selected extra is comma-separated with one entry per list
            // position, and the exchange code is the part before the first '|': for "A|x,B|y" at
            // position 1 exCode is "B". The -1 limit keeps empty parts, so an entry like "|y"
            // still yields an empty code.
            if ("custom".equals(controller)) {
                // 自选情况下, 内容从selectedList取得
                exCode = selectedList.split(",")[checkPosition].split("\\|", -1)[0];
                // 自选情况下，exCode与selected相同
                selectedCodes = exCode;
                exDisplayName = ExchangeNameResolver.resolve(getContext(), exCode);
            } else {
                exDisplayName = exNameExtra;
                selectedCodes = selectedList;
                exCode = exCodeExtra;
            }

            decimalIndex = currentPrice.getPrice_Decimal();
            lastPriceText = currentPrice.getPrice_last();
            lastCloseText = currentPrice.getPrice_lastclose();
            lastCloseValue = FloatParser.parse(lastCloseText);
            // decimalIndex must parse to an integer from 0 to 4; it picks the formatter for every
            // price shown here.
            priceFormat = decimalFormats[Integer.parseInt(decimalIndex)];

            // 判断当前品种是否存在于自选中
            isFavorite = isInWatchlist(priceCode);
        }
    }

    /**
     * Rebuilds the page after previous/next: re-fetches alert state, reports the page view,
     * refreshes the favourite icon and header, then reattaches the chart for the current mode.
     */
    private void refreshPage() {

        getSingleAlertInfo();

        reportPageView();

        // 刷新自选按钮
        refreshFavoriteIcon();

        // update the quote info
        updateTitles();

        // In K-line mode a new fragment is built for the new instrument, while the intraday
        // fragment is reused and given new arguments through setParams.
        if (isKLineMode) {
            klineFragment = null;
            addFragment(1);
        } else {
            addFragment(0);
        }

        // The trade list stays open across switches only if its fragment exists; otherwise the
        // open flag is reset and its container hidden.
        if (fenbiShown) {
            if (fenbiFragment != null) {
                fenbiFragment.setParams(argBundle);
            } else {
                fenbiShown = false;
                findViewById(R.id.fragment_fenbi).setVisibility(View.GONE);
            }
        }
    }

    // 加载顶部
    private void bindTopViews() {
        // Both headers are bound and wired to the same previous, next and back actions, so
        // changing orientation only toggles which one is visible.
        topView = findViewById(R.id.includeTop);
        topTitle = (TextView) topView.findViewById(R.id.title);
        topTitleCode = (TextView) topView.findViewById(R.id.title_code);
        topNowValue = (TextView) topView.findViewById(R.id.nowvalue);
        topArrow = (ImageView) topView.findViewById(R.id.iv_price_up);
        topUpDownPercent = (TextView) topView.findViewById(R.id.updownpercent);
        topUpDownValue = (TextView) topView.findViewById(R.id.updownvalue);
        topTimeNow = (TextView) topView.findViewById(R.id.timenow);
        topOpenValue = (TextView) topView.findViewById(R.id.openvalue);
        topHighValue = (TextView) topView.findViewById(R.id.highvalue);
        topLowValue = (TextView) topView.findViewById(R.id.lowvalue);
        topCloseValue = (TextView) topView.findViewById(R.id.closevalue);

        topView.findViewById(R.id.price_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPrice();
            }
        });
        topView.findViewById(R.id.price_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPrice();
            }
        });
        topView.findViewById(R.id.backbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        landTopView = findViewById(R.id.includeTopLand);
        landTitleNameCode = (LinearLayout) landTopView.findViewById(R.id.titleNameCode);
        landTitle = (TextView) landTopView.findViewById(R.id.title);
        landTitleCode = (TextView) landTopView.findViewById(R.id.title_code);
        landNowValue = (TextView) landTopView.findViewById(R.id.nowvalue);
        landArrow = (ImageView) landTopView.findViewById(R.id.iv_price_up);
        landUpDownPercent = (TextView) landTopView.findViewById(R.id.updownpercent);
        landUpDownValue = (TextView) landTopView.findViewById(R.id.updownvalue);
        landTimeNow = (TextView) landTopView.findViewById(R.id.timenow);

        landTopView.findViewById(R.id.price_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPrice();
            }
        });
        landTopView.findViewById(R.id.price_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPrice();
            }
        });
        landTopView.findViewById(R.id.backbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        // 加载底部
        bottomView = findViewById(R.id.includeBottom);

        // With exactly one instrument there is nothing to step to, so the arrows are hidden and
        // the landscape title is centred vertically only; a null list takes the other branch.
        if (priceList != null && priceList.size() == 1) {
            topView.findViewById(R.id.price_previous).setVisibility(View.GONE);
            topView.findViewById(R.id.price_next).setVisibility(View.GONE);
            landTopView.findViewById(R.id.price_previous).setVisibility(View.GONE);
            landTopView.findViewById(R.id.price_next).setVisibility(View.GONE);
            landTitleNameCode.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            topView.findViewById(R.id.price_previous).setVisibility(View.VISIBLE);
            topView.findViewById(R.id.price_next).setVisibility(View.VISIBLE);
            landTopView.findViewById(R.id.price_previous).setVisibility(View.VISIBLE);
            landTopView.findViewById(R.id.price_next).setVisibility(View.VISIBLE);
            landTitleNameCode.setGravity(Gravity.CENTER);
        }

        // Needs currentPrice, because updateTitles ends by drawing it.
        updateTitles();
    }

    // 修改品种时，对标题作修改, 包括各个值
    private void updateTitles() {

        // 计算品种名称长度
        int textTitleSize = 23 - priceName.length();
        // Title size is 23 minus the name length, kept within 10 to 20: a 5-character name gets
        // 18, a 2-character name 20, a 15-character name 10.
        if (textTitleSize > 20) {
            textTitleSize = 20;
        } else if (textTitleSize < 10) {
            textTitleSize = 10;
        } else {
            textTitleSize = 23 - priceName.length();
        }
        topTitle.setTextSize(textTitleSize);
        landTitle.setTextSize(textTitleSize);
        topTitle.setText(priceName);
        topTitleCode.setText(priceCode);
        landTitle.setText(priceName);
        landTitleCode.setText(priceCode);
        // 计算最新价格数字的显示大小
        int textLen = String.valueOf(priceFormat.format(FloatParser.parse(lastCloseText))).length();
        // Big-price size comes from the formatted previous close, not the live price: up to 6
        // characters use 40, longer ones 52 minus twice the length with a floor of 18, so 9
        // characters give 34 and 17 or more give 18.
        if (textLen < 7) {
            topNowValue.setTextSize(40);
        } else {
            textLen= 52 - 2* textLen;
            if (textLen < 18){
                textLen = 18;
            }
            topNowValue.setTextSize(textLen);

        }

        // 更新显示值.
        showNew(currentPrice);
    }

    /**
     * 加载指标设置
     */
    private void loadIndexSettings() {
        // Runs before the layout exists. A stored main indicator of 5 is the hidden marker written
        // by resetIndexSettings, so isMasterGone starts true in that case.
        savedMinType = ChartColorConfig.getMinType(context);
        // 加载指标设置
        indexMaster = ChartColorConfig.getIndexMaster(context);
        if (indexMaster == 5) {
            isMasterGone = true;
        }
        savedIndexMaster = indexMaster;
        indexDeputy = ChartColorConfig.getIndexDeputy(context);
        indexValue = ChartColorConfig.getIndexValue(context);

    }

    /**
     * 保存K线周期
     */
    private void saveMinType(int minType) {
        // Stored values are 0 for intraday, 1 for five-day, and the klineMinIds index plus 2 for
        // K-line periods, so day (index 7) is saved as 9.
        ChartColorConfig.saveMinType(context, minType);
    }

    /**
     * 保存指标设置
     */
    private void saveIndexSettings() {
        // While the main indicator is hidden its stored value stays at the 5 written by
        // resetIndexSettings, so the hidden state survives a restart.
        if (!isMasterGone) {
            ChartColorConfig.saveIndexMaster(context, indexMaster);
        }
        ChartColorConfig.saveIndexDeputy(context, indexDeputy);
        ChartColorConfig.saveIndexValue(context, indexValue);

    }

    /**
     * 保存关闭主图指标后的设置
     */
    private void resetIndexSettings() {
        // Runs both when hiding and when re-showing the main indicator; on re-show the
        // updateKLineIndex call that follows overwrites the stored main value with the real one.
        ChartColorConfig.saveIndexMaster(context, 5);
        ChartColorConfig.saveIndexValue(context, 5);
    }

    // 按钮点击事件
    public void initRG() {
        minButton = (Button) findViewById(R.id.btn_min);
        indexButton = (Button) findViewById(R.id.btn_index);
        fenbiButton = (Button) findViewById(R.id.btn_fenbi);

        if (flag.equals("flag_yb")) {
            minItems = getResources().getStringArray(R.array.type_item_min_yb);
        } else {
            minItems = getResources().getStringArray(R.array.type_item_min);
        }
        indexItems = IndicatorConfig.NAMES;

        mainRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        computePopupWidth();
        initIndexPopup();
        initMinPopup();

        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioBtnClicked(checkedId);
            }
        });

        // Restores a non-zero saved main indicator once the popup and its listener exist; see
        // message 291.
        if (savedIndexMaster > 0){
            // 主图选中
            uiHandler.sendEmptyMessageDelayed(291, 400);
        }

        //分时 五日 
        if(savedMinType<2) {
            // 加载主图指标
            updateIndexColors();
            ((RadioButton) mainRadioGroup.getChildAt(savedMinType)).setChecked(true);
        } else if(savedMinType>=9) {
            ((RadioButton) mainRadioGroup.getChildAt(savedMinType+1-7)).setChecked(true);
        } else {
            // Stored 0 or 1 check main-bar children 0 or 1, stored 9 to 11 check main-bar children
            // 3 to 5, and stored 2 to 8 check minute-popup children 0 to 6. minSelected is set
            // first so the popup listener treats this check as a pick.
            minSelected = true;
            ((RadioButton) minPopGroup.getChildAt(savedMinType-2)).setChecked(true);
        }

        // Opening the popup sets minSelected so the next check in it counts as a pick; timeFlag is
        // preset to "min5" and replaced once a period is chosen.
        minButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minSelected = true;
                timeFlag = "min5";
                minPopup.showAsDropDown(minButton, popupXOffset, -1);
            }
        });

        indexButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                indexPopup.showAsDropDown(indexButton, popupXOffset, -1);
            }
        });

        fenbiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFenbi();
            }
        });
    }

    /**
     * 切换成交榜开启与关闭
     */
    private void toggleFenbi() {
        fenbiShown = !fenbiShown;
        if (fenbiShown) {
            findViewById(R.id.fragment_fenbi).setVisibility(View.VISIBLE);
            showFenbi();
        } else {
            hideFenbi();
            findViewById(R.id.fragment_fenbi).setVisibility(View.GONE);
        }

    }

    /**
     * 显示成交榜
     */
    private void showFenbi() {
        // Builds the trade-list fragment the first time only; later openings reuse it and just
        // change the button look.
        if (fenbiFragment == null) {
            addFragment(2);
        }
        fenbiButton.setTextColor(getResources().getColor(pressTextColor));
        fenbiButton.setBackgroundResource(selectedBgRes);
    }

    /**
     * 隐藏成交榜
     */
    private void hideFenbi() {
        // Resets the fragment's content but keeps the instance, so reopening does not rebuild it.
        if (fenbiFragment != null) {
            fenbiFragment.reset();
        }
        fenbiButton.setBackgroundResource(btnBgNormal);
        fenbiButton.setTextColor(getResources().getColor(normalTextColor));
    }

    /**
     * Buttons that only open popups are ignored. Every other pick clears the minute popup;
     * minSelected is set false before clearCheck so the popup listener, which also fires on
     * clearing, returns early.
     */
    public void radioBtnClicked(int checkedId) {
        // 非K线非分钟周期
        if (checkedId == R.id.btn_kline_min || checkedId == R.id.btn_kline_index || checkedId == R.id.btn_tick) {
            return;
        }
        // 按钮变色
        minSelected = false;
        minButton.setTextColor(getResources().getColor(normalTextColor));
        minButton.setText("分钟");
        if (minPopGroup != null) {
            minPopGroup.clearCheck();
        }
        // Intraday choice: disables the indicator button, resets minTypeIndex so the next K-line
        // pick rebuilds its fragment, and saves 0 or 1.
        if (checkedId == R.id.btn_tline || checkedId == R.id.btn_tline5) {
            // 分时按钮点击
            timeType = checkedId == R.id.btn_tline ? 0 : 1;
            // 设置按钮状态
            setMinEnabled(false);
            minTypeIndex = -1;
            addFragment(0);

            saveMinType(timeType);

        } else {

            // Main-bar K-line buttons are matched against klineMinIds from index 7 (day, week,
            // month); a repeat click on the current period keeps the existing fragment but still
            // saves the period.
            for (int i = 7; i < klineMinIds.length; i++) {
                if (checkedId == klineMinIds[i]) {
                    // 按钮可用
                    setMinEnabled(true);

                    timeFlag = timeKeys[i];

                    if (minTypeIndex != i) {
                        // 周期变化时重建K线
                        klineFragment = null;

                        minTypeIndex = i;
                        addFragment(1);
                    }

                    saveMinType(i + 2);

                    break;
                }
            }
        }
    }

    /**
     * 延迟标记为K线模式
     */
    private void markKLineReady() {
        // The 800 ms delay means indicator picks are ignored for that time after a K-line period
        // is chosen.
        uiHandler.sendEmptyMessageDelayed(292, 800);
    }

    /**
     * 设置K图按钮可用性
     *
     * @param enabled
     */
    private void setMinEnabled(boolean enabled) {
        // Enabling colours the indicator button and restores its label only when not already in
        // K-line mode, then schedules the K-line flag. Disabling drops any pending 292 so a late
        // message cannot mark an intraday chart as K-line.
        indexButton.setEnabled(enabled);

        // 若按钮不可用，去除指标按钮颜色
        if (enabled) {

            if (!isKLineMode) {
                indexButton.setTextColor(getResources().getColor(pressTextColor));
                if (isMasterGone) {
                    // 更新布局顶部
                    updateIndexLabel(1);
                } else {
                    // 布局顶部
                    updateIndexButton(true);
                }

            }
            markKLineReady();
        } else {
            // 去除指标按钮颜色，取消K线模式标记
            indexButton.setTextColor(getResources().getColor(normalTextColor));
            uiHandler.removeMessages(292);

            isKLineMode = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that reach the screen itself close the minute popup.
        if (minPopup != null && minPopup.isShowing()) {
            minPopup.dismiss();

        }
        return super.onTouchEvent(event);
    }

    /**
     * The popup is built once; the setup after the if runs on every call and leaves the popup
     * dismissed.
     */
    private void initMinPopup() {
        if (minPopup == null) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (NightModeUtil.isNightMode(getContext())) {
                minPopView = inflater.inflate(R.layout.m121price_info_kline_min_pop_night, null);
            } else {
                minPopView = inflater.inflate(R.layout.m121price_info_kline_min_pop, null);
            }

            // For flag_yb the 2-hour and 4-hour periods are hidden from the popup.
            if (flag.equals("flag_yb")) {
                //商品期货-隐
                minPopView.findViewById(R.id.kline_min2h).setVisibility(View.GONE);
                minPopView.findViewById(R.id.kline_min4h).setVisibility(View.GONE);
            }

            minPopGroup = (RadioGroup) minPopView.findViewById(R.id.popup_rg);

            minPopGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ignores checks that are not user picks or the initial restore, including the
                    // one clearCheck sends.
                    if (!minSelected) {
                        return;
                    }
                    // 查找选中的周期
                    for (int i = 0; i < klineMinIds.length; i++) {
                        if (checkedId == klineMinIds[i]) {
                            if (minTypeIndex != i) {
                                minTypeIndex = i;
                            }
                            break;
                        }
                    }

                    // K线
                    // 按钮可用
                    setMinEnabled(true);

                    timeFlag = timeKeys[minTypeIndex];

                    minButton.setTextColor(getResources().getColor(pressTextColor));
                    minButton.setText(minItems[minTypeIndex]);

                    // 强制清除K线
                    klineFragment = null;
                    // Unlike the main-bar periods, a popup pick always rebuilds the K-line
                    // fragment, even when the same period is chosen again.
                    addFragment(1);

                    // The period is saved as minTypeIndex + 2, so 60 min (4) is stored as 6.
                    saveMinType(minTypeIndex+2);

                    // K线选中
                    ((RadioButton) mainRadioGroup.getChildAt(2)).setChecked(true);

                    minPopup.dismiss();
                }
            });

            // 设置加载布局的大小
            ViewGroup.LayoutParams params = minPopGroup.getLayoutParams();
            // Popup width is forced to popupWidth while its height comes from the inflated layout.
            params.width = popupWidth;
            minPopGroup.setLayoutParams(params);

            minPopup = new PopupWindow(minPopView, popupWidth, params.height);
        }

        minPopup.setFocusable(true);
        minPopup.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable so a touch outside the popup
        // dismisses it on older platform versions as well.
        minPopup.setBackgroundDrawable(new BitmapDrawable());
        minPopup.dismiss();
    }

    /**
     * 更新指标按钮颜色
     */
    private void updateIndexColors() {

        // 主图
        if (indexMaster != 0) {
            ((RadioButton) indexPopGroup.getChildAt(0)).setTextColor(getResources().getColor(normalTextColor));
        }
        ((RadioButton) indexPopGroup.getChildAt(indexMaster)).setTextColor(getResources().getColor(pressTextColor));

        // 副图
        ((RadioButton) indexPopGroup.getChildAt(indexDeputy + 5 + 2)).setTextColor(getResources().getColor(pressTextColor));
    }

    /**
     * Built once. The saved choices are coloured and the button label set before the listener is
     * installed, so those first updates do not run the selection logic.
     */
    private void initIndexPopup() {
        if (indexPopup == null) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (NightModeUtil.isNightMode(getContext())) {
                indexPopView = inflater.inflate(R.layout.m121price_info_kline_index_pop_night, null);
            } else {
                indexPopView = inflater.inflate(R.layout.m121price_info_kline_index_pop, null);
            }

            indexPopGroup = (RadioGroup) indexPopView.findViewById(R.id.popup_rg);

            // 默认更新
            updateIndexColors();

            if (isMasterGone) {
                // 更新布局顶部
                updateIndexLabel(1);
            } else {
                // 布局顶部
                updateIndexButton(true);
            }

            indexPopGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 如果分时
                    if (!isKLineMode) {
                        // Picks are ignored until isKLineMode is set, which covers intraday charts
                        // and the 800 ms after a K-line period is chosen.
                        return;
                    }

                    // K线
                    // 主图
                    if (checkedId == R.id.kline_index_master_gone) {
                        // Hiding the main indicator highlights child 5, the hide entry, greys the
                        // five main entries and stores 5 through refreshKLineMaster.
                        isMasterGone = true;

                        updateIndexLabel(1);
                        refreshKLineMaster();
                        ((RadioButton) indexPopGroup.getChildAt(5)).setTextColor(getResources().getColor(pressTextColor));
                        for (int i = 0; i < 5; i++) {
                            ((RadioButton) indexPopGroup.getChildAt(i)).setTextColor(getResources().getColor(normalTextColor));
                        }

                    } else {

                        int position = -1;
                        // 0-4为主图指标，5-16为副图指标
                        for (int i = 0; i < indexIds.length; i++) {
                            if (checkedId == indexIds[i]) {
                                position = i;
                                break;
                            }
                        }

                        // 未找到或重复选择时不处理
                        if (position < 0 || (!isMasterGone && position == indexValue)) {
                            // A repeat pick of the current single indicator is ignored unless the
                            // main indicator is hidden, so picking it again can bring the main
                            // chart back.
                            return;
                        }
                        indexValue = position;
                        // Positions 5 to 16 are sub-chart indicators: position 7 (kline_index_rsi)
                        // gives indexDeputy 2, whose radio button is child 2 + 5 + 2 = 9.
                        if (indexValue >= 5) {
                            // 副图
                            indexDeputy = indexValue - 5;

                            for (int i = 7; i < indexPopGroup.getChildCount(); i++) {
                                if (i == indexDeputy + 5 + 2) {
                                    ((RadioButton) indexPopGroup.getChildAt(i)).setTextColor(getResources().getColor(pressTextColor));
                                } else {
                                    ((RadioButton) indexPopGroup.getChildAt(i)).setTextColor(getResources().getColor(normalTextColor));
                                }

                            }
                        } else {
                            // A main-indicator pick highlights that entry, greys the hide entry
                            // and, if the main chart was hidden, shows it again.
                            indexMaster = indexValue;

                            // 主图
                            ((RadioButton) indexPopGroup.getChildAt(5)).setTextColor(getResources().getColor(pressTextColor));
                            for (int i = 0; i < 5; i++) {
                                if (i == indexMaster) {
                                    ((RadioButton) indexPopGroup.getChildAt(i)).setTextColor(getResources()
                                            .getColor(pressTextColor));
                                } else {
                                    ((RadioButton) indexPopGroup.getChildAt(i)).setTextColor(getResources().getColor(normalTextColor));
                                }

                            }
                            // 主图
                            ((RadioButton) indexPopGroup.getChildAt(5)).setTextColor(getResources().getColor(normalTextColor));

                            if (isMasterGone) {
                                isMasterGone = false;
                                refreshKLineMaster();
                            }

                        }
                        // 主按钮染色
                        indexButton.setTextColor(getResources().getColor(pressTextColor));

                        // Passes both indicators to the K-line fragment, which also saves them;
                        // the label then shows the latest pick, main or sub.
                        updateKLineIndex(indexMaster, indexDeputy);

                        updateIndexButton(false);
                    }

                    // 主按钮染色
                    indexButton.setTextColor(getResources().getColor(pressTextColor));

                    indexPopup.dismiss();
                }
            });

            // 设置加载布局的大小
            ViewGroup.LayoutParams params = indexPopGroup.getLayoutParams();
            params.width = popupWidth;
            indexPopGroup.setLayoutParams(params);

            indexPopup = new PopupWindow(indexPopView, popupWidth, params.height);
        }

        indexPopup.setFocusable(true);
        indexPopup.setOutsideTouchable(true);
        indexPopup.setBackgroundDrawable(new BitmapDrawable());

    }

    // 通过选择来更新按钮
    private void updateIndexButton(boolean isIndexMaster) {
        if (isIndexMaster) {
            setIndexButtonText(-1, indexMaster);
        } else {
            setIndexButtonText(-1, indexValue);
        }

    }

    // 更新指标布局
    private void updateIndexLabel(int labelPosition) {
        setIndexButtonText(labelPosition, indexValue);
    }

    /**
     * A negative label position shows the indicator name sized by length: more than 6 characters
     * 9sp, 5 to 6 characters 11sp, otherwise 13sp. A position of 0 or more shows a fixed label at
     * 10sp.
     */
    private void setIndexButtonText(int labelPosition, int indexValue) {
        if (labelPosition < 0) {
            indexButton.setText(indexItems[indexValue]);
            int labelLen = indexItems[indexValue].length();

            if (labelLen > 6) {
                indexButton.setTextSize(9);
            } else if (labelLen > 4) {
                indexButton.setTextSize(11);
            } else {
                indexButton.setTextSize(13);
            }
        } else {
            indexButton.setText(indexLabels[labelPosition]);
            indexButton.setTextSize(10);
        }

    }

    /**
     * 计算popupWindow的宽度和偏移量
     */
    private void computePopupWidth() {
        // Portrait popups are one and a half columns wide and shifted left by half a column: on a
        // 1080-pixel screen with the default flag a column is 154, so the offset is -77 and the
        // width 231. Landscape keeps one column and offset 0.
        if(flag.equals("flag_yb")) {
            popupWidth = ScreenMetrics.getScreenWidth(getContext()) / 6 ;
        } else {
            popupWidth = ScreenMetrics.getScreenWidth(getContext()) / 7 ;
        }
        if (isLandscape) {
            popupXOffset = 0;
        } else {
            popupXOffset = -popupWidth / 2;
            popupWidth = popupWidth * 3 / 2;
        }
    }

    /**
     * 重新计算popupWindow的相关参数
     */
    private void relayoutPopups() {

        // Runs after each orientation change: the screen width is read again and both popups are
        // rebuilt around the same content views, which keep their checked state.
        computePopupWidth();

        // 设置加载布局的大小
        ViewGroup.LayoutParams params = minPopGroup.getLayoutParams();
        params.width = popupWidth;
        minPopGroup.setLayoutParams(params);

        // 主图修改大小
        ViewGroup.LayoutParams indexParams = indexPopGroup.getLayoutParams();
        indexParams.width = popupWidth;
        indexPopGroup.setLayoutParams(indexParams);

        minPopup = new PopupWindow(minPopView, popupWidth, params.height);
        minPopup.setFocusable(true);
        minPopup.setOutsideTouchable(true);
        minPopup.setBackgroundDrawable(new BitmapDrawable());

        indexPopup = new PopupWindow(indexPopView, popupWidth, indexParams.height);
        indexPopup.setFocusable(true);
        indexPopup.setOutsideTouchable(true);
        indexPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 修改K线主图指标
     *
     * @param indexMaster
     * @param indexDeputy
     */
    private void updateKLineIndex(int indexMaster, int indexDeputy) {
        // Without a K-line fragment nothing is applied and nothing is saved.
        if (klineFragment != null) {
            klineFragment.setIndexes(indexMaster, indexDeputy);

            // 保存新设置
            saveIndexSettings();
        }
    }

    /**
     * 刷新K线
     */
    private void refreshKLineMaster() {
        // Both the fragment update and resetIndexSettings are skipped when no K-line fragment
        // exists.
        if (klineFragment != null) {
            klineFragment.setMasterGone(isMasterGone);

            // 保存新设置
            resetIndexSettings();
        }

    }

    /**
     * Mode 0 attaches the intraday or five-day chart, 1 the K-line chart, 2 the trade list in its
     * own container. New fragments take the bundle as arguments; reused ones are swapped back in
     * and updated through setParams or reset. The parameter hides the field of the same name, and
     * fillArguments still reads the field.
     */
    public void addFragment(int flag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (flag == 0) {
            dateFormat = "MM-dd HH:mm EEE";
            // 分时
            fillArguments();
            argBundle.putInt("timeType", timeType);

            if (timeType == 0) {
                if (timeFragment == null) {
                    timeFragment = new DrawTimeF();
                    timeFragment.setArguments(argBundle);

                    fragmentTransaction.replace(R.id.fragment_container, timeFragment);
                } else {
                    fragmentTransaction.replace(R.id.fragment_container, timeFragment);
                    timeFragment.setParams(argBundle);
                }
            } else {
                if (time5Fragment == null) {
                    time5Fragment = new DrawTime5F();
                    time5Fragment.setArguments(argBundle);
                    fragmentTransaction.replace(R.id.fragment_container, time5Fragment);
                } else {
                    fragmentTransaction.replace(R.id.fragment_container, time5Fragment);
                    time5Fragment.setParams(argBundle);
                }
            }
        } else if (flag == 1) { // K线

            // Minute and hour periods show the time of day in the crosshair readout; day and
            // longer show the date only.
            if (minTypeIndex < 7) {
                dateFormat = "yyyy-MM-dd HH:mm EEE";
            } else {
                dateFormat = "yyyy-MM-dd EEE";
            }

            fillArguments();
            argBundle.putString("timeflag", timeFlag);
            argBundle.putInt("indexMaster", indexMaster);
            argBundle.putInt("indexDeputy", indexDeputy);
            argBundle.putInt("indexValue", indexValue);
            argBundle.putBoolean("isGoneMasterIndex", isMasterGone);
            argBundle.putBoolean("isGoneDeputyChart", isDeputyGone);
            argBundle.putInt("k_MinValue", minTypeIndex);
            argBundle.putBoolean("k_flag", isKLineMode);

            if (klineFragment == null) {
                klineFragment = new DrawKLineF();
                klineFragment.setArguments(argBundle);
                fragmentTransaction.replace(R.id.fragment_container, klineFragment);
            } else {
                // K线未发生变化
                fragmentTransaction.replace(R.id.fragment_container, klineFragment);
                klineFragment.setParams(selectedCodes, priceCode, timeFlag, minTypeIndex, indexMaster, indexDeputy, isMasterGone, isDeputyGone);
            }

        } else if (flag == 2) { // 成交榜

            // The trade list gets only the common arguments; a reused one is reset rather than
            // given new parameters.
            if (fenbiFragment == null) {
                fenbiFragment = new DrawFenbiF();
                fillArguments();
                fenbiFragment.setArguments(argBundle);
                fragmentTransaction.replace(R.id.fragment_fenbi, fenbiFragment);
            } else {
                fragmentTransaction.replace(R.id.fragment_fenbi, fenbiFragment);
                fenbiFragment.reset();
            }

        }
        fragmentTransaction.commit();
    }

    /**
     * Clears rather than replaces the bundle, so fragments that were given this same object as
     * arguments see the new contents.
     */
    private void fillArguments() {
        if (argBundle == null) {
            argBundle = new Bundle();
        } else {
            argBundle.clear();
        }
        argBundle.putString("flag", flag);
        argBundle.putString("code", priceCode);
        argBundle.putString("ex", exCode);
        argBundle.putString("name", priceName);
        argBundle.putString("decimal", decimalIndex);
        argBundle.putString("last", lastPriceText);
        argBundle.putString("lastclose", lastCloseText);
        argBundle.putString("selected", selectedCodes);
        // currentPrice has to be non-null here.
        argBundle.putString("time", currentPrice.getPrice_quotetime());
        argBundle.putString("p_start", priceStart);
        argBundle.putString("p_middle", priceMiddle);
        argBundle.putString("p_end", priceEnd);
        argBundle.putString("p_draw", priceDraw);
    }

    /**
     * 实时行情推送数据处理
     */
    @Override
    public void onUDP_push(String data) {
        // Only payloads containing braces are parsed. A quote is kept when both its code and
        // exchange code match the current instrument; it goes to the trade list if open and to the
        // active chart, then is posted as 913 so the header update runs on the UI thread.
        PriceData pushedPrice = null;
        if (data.indexOf("{") >= 0 && data.indexOf("}") >= 0) {
            pushedPrice = ObjectStore.parsePriceData(data, null);
        }

        if (pushedPrice != null && !TextUtils.isEmpty(pushedPrice.getPrice_code()) && priceCode.equals(pushedPrice.getPrice_code())) {
            if (!TextUtils.isEmpty(pushedPrice.getPrice_excode()) && exCode.equals(pushedPrice.getPrice_excode())) {
                if (fenbiShown && fenbiFragment != null) {
                    fenbiFragment.onPriceReceived(pushedPrice);
                }
                if (isKLineMode) {
                    if (klineFragment != null) {
                        klineFragment.onPriceReceived(pushedPrice);
                    }
                } else {
                    if (timeType == 0) {
                        if (timeFragment != null) {
                            timeFragment.onPriceReceived(pushedPrice);
                        }
                    } else {
                        if (time5Fragment != null) {
                            time5Fragment.onPriceReceived(pushedPrice);
                        }
                    }
                }
                Message msg = uiHandler.obtainMessage();
                msg.what = 913;
                msg.obj = pushedPrice;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Replaces currentPrice with the quote and computes change from its own previous close: a last
     * of 101.5 against 100 gives change 1.5 and percent 1.5. A previous close of 0 or below leaves
     * the percent at 0.
     */
    public void showNew(PriceData data) {

        currentPrice = data;

        // 更新值
        lastCloseF = FloatParser.parse(currentPrice.getPrice_lastclose());
        changeValue = FloatParser.parse(currentPrice.getPrice_last()) - lastCloseF;

        changePercent = 0;
        if (lastCloseF > 0) {
            // 计算涨跌幅
            changePercent = changeValue / lastCloseF * 100;
        }

        lastPrice = FloatParser.parse(currentPrice.getPrice_last());

        if (isLandscape) {
            showNewLand();
        } else {
            showNew();

        }
    }

    /**
     * 更新竖屏顶部的实时数据
     */
    public void showNew() {

        // 增加闪烁效果
        topArrow.setAlpha(0.5F);
        topNowValue.setAlpha(0.5F);

        // Drawing the portrait header also hides the landscape header.
        landTopView.setVisibility(View.GONE);

        // 红升绿跌
        if (lastPrice - lastCloseF > 0) {
            // Rises are red and falls green against the previous close; an unchanged price uses
            // the theme title colour and hides the arrow.
            topArrow.setVisibility(View.VISIBLE);
            topArrow.setImageResource(R.drawable.m121arraw_red);
            topNowValue.setTextColor(getResources().getColor(R.color.red_graph));
            topUpDownPercent.setTextColor(getResources().getColor(R.color.red_graph));
            topUpDownValue.setTextColor(getResources().getColor(R.color.red_graph));

        } else if (lastPrice - lastCloseF < 0) {
            topArrow.setVisibility(View.VISIBLE);
            topArrow.setImageResource(R.drawable.m121arraw_green);
            topNowValue.setTextColor(getResources().getColor(R.color.green_graph));
            topUpDownPercent.setTextColor(getResources().getColor(R.color.green_graph));
            topUpDownValue.setTextColor(getResources().getColor(R.color.green_graph));
        } else {
            topArrow.setVisibility(View.INVISIBLE);
            topNowValue.setTextColor(getResources().getColor(titleColor));
            topUpDownPercent.setTextColor(getResources().getColor(titleColor));
            topUpDownValue.setTextColor(getResources().getColor(titleColor));
        }

        // 最新价格
        String last = String.valueOf(priceFormat.format(lastPrice));

        topNowValue.setText(last);

        // 涨跌百分比
        if (changePercent > 0) {
            // 上涨
            topUpDownPercent.setText("+" + DecimalFormats.DIGITS_2.format(changePercent) + "%");
            // A zero previous close shows a change of 0 instead of the raw difference, which would
            // equal the whole price.
            if (lastCloseF == 0) {
                topUpDownValue.setText(priceFormat.format(0));
            } else {
                topUpDownValue.setText("+" + priceFormat.format(changeValue));
            }
        } else {
            topUpDownPercent.setText(DecimalFormats.DIGITS_2.format(changePercent) + "%");
            if (lastCloseF == 0) {
                topUpDownValue.setText(priceFormat.format(0));
            } else {
                topUpDownValue.setText(priceFormat.format(changeValue));
            }

        }
        // A last price of 0 overrides both texts: the percent shows 0.00% and the change shows a
        // formatted 0 whatever the previous close.
        if (lastPrice == 0) {
            topUpDownPercent.setText(DecimalFormats.DIGITS_2.format(lastPrice) + "%");
            if (lastCloseF == 0) {
                topUpDownValue.setText(priceFormat.format(0));
            } else {
                topUpDownValue.setText(priceFormat.format(lastPrice));
            }

        }

        // 顶部第一栏数据
        // 开盘价格
        float open = FloatParser.parse(currentPrice.getPrice_open());
        // Open, previous close, high and low are taken from the current quote, and missing values
        // parse through FloatParser.
        topOpenValue.setText(String.valueOf(priceFormat.format(open)));
        topCloseValue.setText(String.valueOf(priceFormat.format(lastCloseF)));

        // 最高价
        float high = FloatParser.parse(currentPrice.getPrice_high());
        topHighValue.setText(priceFormat.format(high));

        // 最低价
        float low = FloatParser.parse(currentPrice.getPrice_low());
        topLowValue.setText(priceFormat.format(low));
        // 报价时间
        topTimeNow.setText(FloatParser.formatQuoteTime(currentPrice.getPrice_quotetime()));

        // Schedules the end of the flash started at the top of this method.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(914, 100);
        }
    }

    /**
     * 更新横屏顶部的实时数据
     */
    public void showNewLand() {

        // 增加闪烁效果
        landArrow.setAlpha(0.5F);
        landNowValue.setAlpha(0.5F);
        // 当前价格
        if (lastPrice - lastCloseF > 0) {
            landArrow.setVisibility(View.VISIBLE);
            landArrow.setImageResource(R.drawable.m121arraw_red);
            landNowValue.setTextColor(getResources().getColor(R.color.red_graph));
            landUpDownPercent.setTextColor(getResources().getColor(R.color.red_graph));
            landUpDownValue.setTextColor(getResources().getColor(R.color.red_graph));

        } else if (lastPrice - lastCloseF < 0) {
            landArrow.setVisibility(View.VISIBLE);
            landArrow.setImageResource(R.drawable.m121arraw_green);
            landNowValue.setTextColor(getResources().getColor(R.color.green_graph));
            landUpDownPercent.setTextColor(getResources().getColor(R.color.green_graph));
            landUpDownValue.setTextColor(getResources().getColor(R.color.green_graph));
        } else {
            landArrow.setVisibility(View.INVISIBLE);
            landNowValue.setTextColor(getResources().getColor(titleColor));
            landUpDownPercent.setTextColor(getResources().getColor(titleColor));
            landUpDownValue.setTextColor(getResources().getColor(titleColor));
        }

        // 最新价格
        String last = String.valueOf(priceFormat.format(lastPrice));
        landNowValue.setText(last);

        // 涨跌百分比
        if (changePercent > 0) {
            landUpDownPercent.setText("+" + DecimalFormats.DIGITS_2.format(changePercent) + "%");
            if (lastCloseF == 0) {
                landUpDownValue.setText(priceFormat.format(0));
            } else {
                landUpDownValue.setText("+" + priceFormat.format(changeValue));
            }
        } else {
            landUpDownPercent.setText(DecimalFormats.DIGITS_2.format(changePercent) + "%");

            if (lastCloseF == 0) {
                landUpDownValue.setText(priceFormat.format(0));
            } else {
                landUpDownValue.setText(priceFormat.format(changeValue));
            }
        }
        // Unlike the portrait version, a zero last price also rewrites the big price text; the
        // landscape header has no open, high or low cells to fill.
        if (lastPrice == 0) {
            landNowValue.setText(String.valueOf(priceFormat.format(lastPrice)));
            landUpDownPercent.setText(DecimalFormats.DIGITS_2.format(lastPrice) + "%");
            if (lastCloseF == 0) {
                landUpDownValue.setText(priceFormat.format(0));
            } else {
                landUpDownValue.setText(priceFormat.format(lastPrice));
            }

        }

        landTimeNow.setText(FloatParser.formatQuoteTime(currentPrice.getPrice_quotetime()));

        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(914, 100);
        }
    }

    /**
     * 闪烁结束后恢复透明度
     */
    private void restoreAlpha() {
        // Restores only the header for the current orientation; any exception here is caught and
        // ignored.
        try {

            if (isLandscape) {
                landNowValue.setAlpha(1.0F);
                landArrow.setAlpha(1.0F);
            } else {
                topNowValue.setAlpha(1.0F);
                topArrow.setAlpha(1.0F);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新开盘指标,最高,最低,成交量, 成交量放在交易量显示中
     */
    @Override
    public void setHighOpenValue(KLineBean kline, float... vol) {
        // 设置开盘价格
        openPrice = vol[0];
        // vol must hold at least one value, the open reference. The candle itself is handed to the
        // UI thread as message 942 for the readout.
        this.volumes = vol;

        Message msg = uiHandler.obtainMessage();
        msg.obj = kline;
        msg.what = 942;
        uiHandler.sendMessage(msg);

    }

    @Override
    public void hideHighOpenValue() {
        // Both show and hide go through the handler so the visibility change happens on the UI
        // thread.
        uiHandler.sendEmptyMessage(945);
    }

    @Override
    public void showHighOpenValue() {
        uiHandler.sendEmptyMessage(944);
    }

    @Override
    public boolean isVisible() {
        boolean isVisible;

        // Reports the readout row for the current chart mode.
        if (isKLineMode) {
            isVisible = ll_price_value.getVisibility() == View.VISIBLE;
        } else {
            isVisible = time_ll_price_value.getVisibility() == View.VISIBLE;
        }
        return isVisible;

    }

    @Override
    public void onClickEventChart(int kind, int directionValue) {

        // 点击图表进入横屏模式
        if (NightModeUtil.getLandscapeMode(context) == 0) {
            // With landscape mode 0 any chart tap switches to landscape and gestures are not
            // handled; indicator gestures apply only when that mode is non-zero.
            if (!isLandscape) {
                switchToLandscape();
            }
        }

        // 通过手势切换不同的指标，效果类似于指标选择
        // 1：切换主图指标，2：切换副图指标
        else if (kind == 2) {// K线模式
            // A K-line gesture forces K-line mode so the indicator listener accepts the check it
            // triggers; progressVisible clears isDataReady for the change and progressGone
            // restores it 600 ms later.
            isKLineMode = true;
            if (isDataReady) {
                progressVisible();
                // Main indicators cycle through 0 to 4, then 5 checks the hide entry, then back to
                // 0: from 4 a swipe hides the main chart and the next swipe shows MA.
                if (directionValue == 1) {// 主图指标顺序增加
                    indexMaster++;
                    if (indexMaster == 5) {
                        indexPopGroup.check(R.id.kline_index_master_gone);
                    } else {
                        if (indexMaster > 5) {
                            indexMaster = 0;
                        }
                        indexPopGroup.check(indexIds[indexMaster]);
                    }
                } else if (directionValue == 2) {// 副图指标顺序增加
                    indexDeputy++;
                    // Sub-chart indicators cycle through 12 entries: from 11 the next swipe wraps
                    // to 0 and checks indexIds[5].
                    if (indexDeputy == 12) {
                        indexDeputy = 0;
                    }
                    indexPopGroup.check(indexIds[indexDeputy + 5]);
                }
                progressGone();
            }
        }
    }

    /**
     * The flag is set first so the reposted quote draws the landscape header; then the headers and
     * bottom bar swap, the fullscreen flags are set, and the popups and chart are redone for the
     * new size.
     */
    private void switchToLandscape() {
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setPaddingTopStatus(false);
        topView.setVisibility(View.GONE);

        landscapeButton.setVisibility(View.GONE);
        landTopView.setVisibility(View.VISIBLE);

        bottomView.setVisibility(View.GONE);

        postCurrentPrice();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 修改全屏后获取屏幕尺寸不对的问题
        relayoutPopups();

        refreshFragmentData();

    }

    /**
     * Reverses switchToLandscape; the landscape button comes back only when the stored landscape
     * mode is not 0.
     */
    private void switchToPortrait() {
        isLandscape = false;
        setPaddingTopStatus(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        topView.setVisibility(View.VISIBLE);
        if (NightModeUtil.getLandscapeMode(context) != 0) {
            landscapeButton.setVisibility(View.VISIBLE);
        }
        landTopView.setVisibility(View.GONE);

        bottomView.setVisibility(View.VISIBLE);
        postCurrentPrice();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // 修改全屏后获取屏幕尺寸不对的问题
        relayoutPopups();

        refreshFragmentData();

        // 恢复横屏前的状态栏
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above the status bar set up by applyTheme is redone after leaving
            // fullscreen.
            if (NightModeUtil.isNightMode(this)) {
                ScreenMetrics.initStatusBar(this);
                setNotifyWindowColor(R.color.top_notify_night);
                ScreenMetrics.setStatusBarLightMode(this, false);
            } else {
                ScreenMetrics.initStatusBar(this);
                setNotifyWindowColor(R.color.activity_bg);
                ScreenMetrics.setStatusBarLightMode(this, true);

            }
        }
    }

    /**
     * Only the fragment for the current mode is refreshed; the trade list is left as it is.
     */
    private void refreshFragmentData() {
        if (isKLineMode) {
            if (klineFragment != null) {
                klineFragment.refresh();
            }
        } else {
            if (timeType == 0) {
                if (timeFragment != null) {
                    timeFragment.refresh();
                }
            } else {
                if (time5Fragment != null) {
                    time5Fragment.refresh();
                }
            }
        }
    }

    /**
     * Posts currentPrice as 913 so the header for the new orientation is redrawn from the last
     * known quote.
     */
    private void postCurrentPrice() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 913;
        msg.obj = currentPrice;
        uiHandler.sendMessage(msg);
    }

    /**
     * Red above openPrice, green below, theme title colour when equal.
     */
    private int colorAgainstOpen(float value) {
        return value > openPrice ? getResources().getColor(R.color.red_graph) : (value < openPrice ? getResources().getColor(R.color.green_graph)
                : getResources().getColor(titleColor));
    }

    /**
     * Same rule against lastCloseValue, the previous close used on intraday charts.
     */
    private int colorAgainstLastClose(float value) {
        return value > lastCloseValue ? getResources().getColor(R.color.red_graph) : (value < lastCloseValue ? getResources().getColor(R.color.green_graph) : getResources().getColor(titleColor));
    }

    /**
     * 刷新提醒图标
     * @param onlyNotify 为 true 时，提醒开启状态下一秒后再次刷新
     */
    private void refreshAlertIcon(boolean onlyNotify) {

        // The icon shows active only if the database holds a record for this code with the above,
        // below or percent-change alert on. With onlyNotify true an active state schedules a 964
        // reload a second later, which refreshes again with false.
        if (context != null && !TextUtils.isEmpty(priceCode)) {

            AlertPriceDb db = new AlertPriceDb(context);

            db.open();

            // 判断当前品种是否设置了提醒
            AlertPrice alertPrice = db.get(priceCode);
            boolean available = false;
            if (db.contains(priceCode) && alertPrice != null && (alertPrice.isAlertabove_state() || alertPrice.isAlertbelow_state() || alertPrice.isAlertchange100_state()))
                available = true;

            if (db.count() > 0 && available) {
                ((TextView) findViewById(R.id.alert_tv)).setTextColor(getResources().getColor(R.color.m122btn_color_select));
                ((ImageView) findViewById(R.id.alert_iv)).setImageResource(R.drawable.m121ic_price_alert_select);
                if (onlyNotify) {
                    uiHandler.sendEmptyMessageDelayed(964, 1000);
                }
            } else {
                ((TextView) findViewById(R.id.alert_tv)).setTextColor(getResources().getColor(addBtnColor));
                ((ImageView) findViewById(R.id.alert_iv)).setImageResource(alertIcon);
            }

            db.close();
        }
    }

    /**
     * 刷新自选图标
     */
    private void refreshFavoriteIcon() {

        if (isFavorite) {
            ((TextView) findViewById(R.id.tv_add)).setTextColor(getResources().getColor(R.color.m122btn_color_select));
            ((ImageView) findViewById(R.id.iv_add)).setImageResource(R.drawable.m121zixuan_delete);
        } else {
            ((TextView) findViewById(R.id.tv_add)).setTextColor(getResources().getColor(addBtnColor));
            ((ImageView) findViewById(R.id.iv_add)).setImageResource(addIcon);
        }
    }

    /**
     * 增加到自选
     *
     * @param code
     * @param exCode
     */
    private void addToWatchlist(String name, String code, String exCode) {

        // The new item is placed at the current count; with 50 or more items a limit toast is
        // shown instead. Nothing is added if any argument is null, and the preferences are closed
        // in every case. The caller passes selectedCodes as the exchange code.
        HqPreferences hqPre = new HqPreferences(this, flag);
        int selectedPos = hqPre.getCount();
        WatchItem watchItem = new WatchItem();
        if (name != null && code != null && exCode != null) {

            if (hqPre.getCount() > 49) {
                MyApplication.setToast("最多50条自选");
            } else {
                watchItem.setName(name);
                watchItem.setCode(code);
                watchItem.setExCode(exCode);
                watchItem.setPosition(selectedPos);

                hqPre.add(watchItem);

                isFavorite = true;
                refreshFavoriteIcon();

            }
        }
        hqPre.close();
    }

    /**
     * 从自选中删除
     */
    private void removeFromWatchlist(String code) {
        // After removal the whole list is written back through resaveWatchlist; a null code
        // changes nothing.
        HqPreferences hqPre = new HqPreferences(this, flag);
        if (code != null) {
            hqPre.remove(code);

            hqPre.close();
            isFavorite = false;

            // 刷新按钮
            refreshFavoriteIcon();
            // 重新存储自选
            resaveWatchlist();
        }

    }

    /**
     * 重新保存自选列表
     */
    private void resaveWatchlist() {
        // Reads every item and saves them all back in one call.
        HqPreferences hqPre = new HqPreferences(this, flag);
        hqPre.saveAll(hqPre.getAll());
        hqPre.close();
    }

    /**
     * 判断当前品种是否存在于自选中
     *
     * @param code
     * @return
     */
    private boolean isInWatchlist(String code) {
        // A null code gives false without querying.
        HqPreferences hqPre = new HqPreferences(this, flag);
        boolean isExist = false;
        if (code != null) {
            isExist = hqPre.contains(code);
            hqPre.close();
        }
        return isExist;

    }

    /**
     * 获取当前品种的价格提醒设置并保存到本地
     */
    public void getSingleAlertInfo() {

        // Fetches the server's alert settings for the current instrument and mirrors them into
        // AlertPriceDb, then posts 902 so the icon reflects the result. On a network error the
        // local records are kept and the icon is refreshed from them.
        String packageName = getPackageName();
        if (packageName == null || "".equals(packageName)) {
            packageName = "prmt.fx678.fina.gold.jiaoyu";
        }

        String usertoken = UserSession.getUserToken(getContext());
        String channelId = AppUtil.getChannelId(getContext());
        String sign = "YOUR_APP_KEY";

        // 请求签名
        String signature = AppUtil.getSign(packageName + "android" + usertoken + exCode + priceCode + channelId);

        // rx专用
        Observable<RestModel.PriceSingleWarn> request = RestRequestBuilder
                .getInstance()
                .getApi(getContext())
                .getSingleAlert(sign,
                        packageName,
                        "android",
                        usertoken,
                        exCode,
                        priceCode,
                        channelId,
                        signature);

        // Opened here and closed in onError or, when the screen is gone, in handleWarn; the
        // success path writes its record with its own open and close.
        final AlertPriceDb db = new AlertPriceDb(context);
        db.open();

        Subscriber<RestModel.PriceSingleWarn> subscriber =
                new Subscriber<RestModel.PriceSingleWarn>() {
                    @Override
                    public void onNext(RestModel.PriceSingleWarn response) {
                        handleWarn(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        db.close();
                        if (context != null && uiHandler != null) {
                            // 保持原有数据，重新初始化提醒按钮状态
                            uiHandler.sendEmptyMessageDelayed(902, 100L);
                        }
                    }

                    // 分发
                    public void handleWarn(RestModel.PriceSingleWarn reply) {

                        if (context != null) {

                            // A reply code of "0" carries settings; each alert counts as on unless
                            // its value is "0", and the record is updated or inserted.
                            if ("0".equals(reply.code)) {//正确的

                                SingleAlert alert = reply.warn;
                                AlertPrice alertPrice = new AlertPrice();
                                alertPrice.setKey(exCode);
                                alertPrice.setCode(priceCode);
                                alertPrice.setName(priceName);
                                alertPrice.setDf(decimalIndex);
                                alertPrice.setAlertabove(alert.up);
                                alertPrice.setAlertbelow(alert.down);
                                alertPrice.setAlertchange100(alert.rate);
                                alertPrice.setAlertabove_state(!alert.up.equals("0"));
                                alertPrice.setAlertbelow_state(!alert.down.equals("0"));
                                alertPrice.setAlertchange100_state(!alert.rate.equals("0"));
                                db.open();
                                if (db.contains(priceCode)) {
                                    db.update(priceCode, alertPrice);
                                } else {
                                    db.insert(alertPrice);
                                }
                                db.close();

                            } else {
                                // Any other reply means no alerts: the local record for this code
                                // is deleted, so the icon turns inactive.
                                AlertPrice alertPrice = new AlertPrice();
                                alertPrice.setKey(exCode);
                                alertPrice.setCode(priceCode);
                                alertPrice.setName(priceName);
                                alertPrice.setDf(decimalIndex);
                                alertPrice.setAlertabove("0");
                                alertPrice.setAlertbelow("0");
                                alertPrice.setAlertchange100("0");
                                alertPrice.setAlertabove_state(false);
                                alertPrice.setAlertbelow_state(false);
                                alertPrice.setAlertchange100_state(false);
                                db.open();
                                if (db.contains(priceCode)) {
                                    db.delete(exCode, priceCode);
                                }
                                if (db.contains(priceCode)) {
                                    db.update(priceCode, alertPrice);
                                }

                                db.close();
                            }

                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(902, 100L);
                            }
                        } else {
                            db.close();
                        }
                    }

                };

        // 网络请求，在订阅者中完成响应数据的保存
        RequestHelper
                .subscribe(request, subscriber);

    }

    /**
     * 页面按钮点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        // Dispatches by view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.btn_to_setting:
                ActivityNavigator.openActivity(context, PriceSettingA.class);
                break;
            case R.id.alert_btn:
                // Editing alerts needs a signed-in user; the price and change texts are passed
                // exactly as the portrait header shows them.
                if (UserSession.isLoggedIn(context)) {
                    Intent intent = new Intent(context, AlertPriceA.class);
                    intent.putExtra("code", priceCode);
                    intent.putExtra("ex", exCode);
                    intent.putExtra("name", priceName);
                    intent.putExtra("ex_name", exDisplayName);
                    intent.putExtra("df", decimalIndex);
                    intent.putExtra("price", topNowValue.getText().toString().trim());
                    intent.putExtra("change", topUpDownValue.getText().toString().trim());
                    intent.putExtra("change100", topUpDownPercent.getText().toString().trim());
                    startActivity(intent);
                } else {
                    ActivityNavigator.openActivity(context, UserLoginA.class);
                }
                break;
            case R.id.addbtn:

                // The same button adds or removes depending on isFavorite, which both paths update
                // along with the icon.
                if (isFavorite) {
                    removeFromWatchlist(priceCode);
                } else {
                    addToWatchlist(priceName, priceCode, selectedCodes);
                }
                break;
            case R.id.btn2draw_canvas:
                // 截屏后进入涂鸦页面
                Bitmap bitmap = ScreenCapture.capture(PriceInfoDrawA.this);
                // The screenshot is PNG-encoded, where the quality argument has no effect, and
                // passed as a byte array extra to the drawing screen.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapByte2 = baos.toByteArray();

                Intent graffitiIntent = new Intent(context, CanvasGraffitiA.class);
                graffitiIntent.putExtra("bitmap", bitmapByte2);
                graffitiIntent.putExtra("code", priceCode);
                graffitiIntent.putExtra("ex", exCode);
                graffitiIntent.putExtra("name", priceName);
                graffitiIntent.putExtra("ex_name", exDisplayName);
                startActivity(graffitiIntent);
                break;
            case R.id.btn2buy_sell:
                openTradePage("tBuySellA");
                break;
            case R.id.btn2open_account:
                openTradePage("tOpenAccountA");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the trading module with the target page name in "jump_skip".
     */
    private void openTradePage(String skip) {
        Bundle bundle = new Bundle();
        bundle.putString("jump_skip", skip);
        ActivityNavigator.openWithExtras(context, "TRADE", bundle, TMainA.class);
    }

    // 行情方面的统计
    private void reportPageView() {

        // The page key is the selected codes prefixed with "WEN_" for flag_yb and "MARKET_"
        // otherwise.
        String pageKey = flag.equals("flag_yb") ? "WEN_" + selectedCodes : "MARKET_" + selectedCodes;
        WebNavigator.trackPage(getContext(), pageKey);
    }

    /**
     * Fragments are released after the base teardown, which also clears uiHandler and context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFragments();
    }

    /**
     * 设置点击ActionBar上的Home按钮后返回
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitPage();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }


    // 根据需要为根布局留出状态栏高度
    @Override
    public void setPaddingTopStatus(boolean flag) {
        // On API 19 and above the root layout gets top padding equal to the status bar height when
        // true and none when false (fullscreen landscape); the height is measured once and cached.
        if (flag) {

            if (Build.VERSION.SDK_INT >= 19) {
                if (rootView == null) {
                    rootView = (ViewGroup) findViewById(R.id.root);
                }

                if (rootView != null) {
                    if (statusBarHeight == 0) {
                        statusBarHeight = ScreenMetrics.getStatusBarHeight(this);
                    }
                    rootView.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {

                if (rootView == null) {
                    rootView = (ViewGroup) findViewById(R.id.root);
                }

                if (rootView != null) {
                    rootView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 退出当前页面；横屏时先恢复竖屏
     */
    private void exitPage() {
        // Back in landscape only returns to portrait. In portrait it stops pushes, tells the list
        // screen to keep its state or reload depending on fromPage, opens the price tab first when
        // launched from a notification, then finishes.
        if (isLandscape) {
            switchToPortrait();
        } else {
            UDPThreadManage.getInstance().stopUDP();
            if ("tMainA".equals(fromPage) || "mainPriceListA".equals(fromPage)) {
                DetailPageState.setKeepState(true);
            } else {
                if ("notification".equals(fromPage)) {
                    // 若是通知栏过来，退出时跳到price界面
                    ActivityNavigator.openMainTab(context, "price");
                }

                // 非行情模块回到mainPriceList
                DetailPageState.setReloadList(true);
                DetailPageState.setKeepState(false);
                DetailPageState.backToList(this, true, false);
            }

            finish();
        }
    }

    /**
     * 释放所有的Fragment
     */
    private void releaseFragments() {
        // Releases each fragment, then nulls uiHandler and context, which the null checks in the
        // handler and alert code use to skip work after destroy.
        if (timeFragment != null) {
            timeFragment.release();
            timeFragment = null;
        }
        if (time5Fragment != null) {
            time5Fragment.release();
            time5Fragment = null;
        }
        if (klineFragment != null) {
            klineFragment.release();
            klineFragment = null;
        }
        if (fenbiFragment != null) {
            fenbiFragment.release();
            fenbiFragment = null;
        }
        uiHandler = null;
        context = null;

    }
}
