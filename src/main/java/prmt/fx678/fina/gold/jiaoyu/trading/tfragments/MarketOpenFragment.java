/*
 * Market-order entry screen for one instrument: the user sets a lot size with step buttons or by
 * typing, sees live buy and sell prices, and sends a buy or sell order to the server. Lot limits
 * and the price format come from TradeConfigManager for the current exCode. They are reloaded on
 * resume and whenever a code-change broadcast arrives. Price broadcasts refresh the lists from
 * PriceDataStore and post message 902 to the handler, which redraws the prices and the submit
 * buttons. The buttons are enabled only when canSubmit holds, and an order goes out as a
 * pipe-joined command through TradeRequest.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tfragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeRequest;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession;
import prmt.fx678.fina.gold.jiaoyu.trading.core.NumberFormatUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.e.MessageDisplay;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.ProgressDialogHelper;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeErrorMessages;

import rx.Subscriber;

/**
 * 市价下单
 */

public class MarketOpenFragment extends Fragment {
    /**
     * Host context captured in onAttach; resource lookups, config reads and receiver registration
     * all go through it, so they need the fragment attached.
     */
    private Context context;
    private String exCode;//交易品种
    /**
     * Smallest lot step from TradeConfigManager, and also the floor the minus buttons clamp to;
     * when it is 1 or more, doSubmit cuts any decimal part off units.
     */
    private double minUnit;//最小单位
    private String minUnitText = "0.01";//最小单位文字
    private double bigUnit;//大单位
    private String bigUnitText = "0.1";//大单位文字
    /**
     * Upper lot bound that the plus buttons and the text watcher clamp to; loadUnitConfig replaces
     * it from config.
     */
    private double maxUnit = 100;//最大手数
    private String maxUnitText = "100";//最大交易手数

    private EditText unitsEdit;
    /**
     * Current lot text, kept in step with unitsEdit by the watcher and the step buttons; canSubmit
     * and doSubmit read it.
     */
    private String units; //下单手数
    private Button minusButton;//手数减小按钮
    private Button minusBigButton;//大手数减小按钮
    private Button plusButton;//手数增加按钮
    private Button plusBigButton;//大手数增加按钮
    private TextView buyPriceView;//买价
    private TextView sellPriceView;//卖价
    /**
     * Reference prices taken from PriceDataStore.getLastPrices; -1 means none yet, and
     * updatePrices skips colouring until a value above zero is found.
     */
    private Float lastBuyPrice = -1F;//参考买价
    private Float lastSellPrice = -1F;//参考卖价
    /**
     * Formatted prices shown on screen; while either is empty canSubmit stays false, and a buy or
     * sell click copies one of them into orderPrice.
     */
    private String buyPrice;//买价用于确认
    private String sellPrice;//卖价用于确认
    private Button buyButton;//买
    private Button sellButton;//卖
    /**
     * Set by the buy or sell click just before submitOrder, then read by doSubmit and by its
     * response handler.
     */
    private String orderPrice;
    private String orderType;

    private ProgressDialog progressDialog;//下单提交对话框

    /**
     * priceList supplies the prices that are shown; tradePriceList supplies the reference prices
     * they are compared against.
     */
    private List<PriceData> priceList;
    private List<PriceData> tradePriceList;//transaction价格列表

    private MessageDisplay tradeListener;

    private TradeStateReceiver stateReceiver;
    private IntentFilter receiverFilter;
    private DecimalFormat priceFormat = DecimalFormats.DIGITS_2;
    private DecimalFormat unitFormat = DecimalFormats.DIGITS_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // The host must implement MessageDisplay, otherwise attaching fails with a
            // ClassCastException.
            tradeListener = (MessageDisplay) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnUDPListener,loadDataListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads config and prices each time the fragment returns to the foreground; by then
        // onCreateView has built the views that updateUnitTexts touches.
        reloadConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires an arguments bundle carrying ExCodeT; onAttach has already set context, which
        // loadPriceFormat needs.
        exCode = args.getString("ExCodeT");
        loadPriceFormat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        View view = inflater.inflate(R.layout.t_marketopen, container, false);
        // Unit config is read before updateUnitTexts gives the step buttons their labels.
        loadUnitConfig();
        unitsEdit = (EditText) view.findViewById(R.id.units_et);
        //minus
        minusButton = (Button) view.findViewById(R.id.units_cut_btn);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input resets to the minimum; otherwise the value drops one step and is
                // clamped at minUnit, e.g. with minUnit 0.01 the text 0.01 gives 0.00, which is
                // below 0.01, so 0.01 stays.
                units = unitsEdit.getText().toString().trim();
                if (units == null || units.equals("")) {
                    units = minUnitText;
                } else {
                    Double d = TradeUtil.toDouble(units);
                    d -= minUnit;
                    if (d < minUnit) {
                        units = minUnitText;
                    } else {
                        units = unitFormat.format(d);
                    }
                }
                unitsEdit.setText(units);
            }
        });

        minusBigButton = (Button) view.findViewById(R.id.units_cut_btn_big);
        minusBigButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                units = unitsEdit.getText().toString().trim();
                if (units == null || units.equals("")) {
                    units = minUnitText;
                } else {
                    double d = TradeUtil.toDouble(units);
                    // Same as the small minus but by bigUnit: with minUnit 0.01 and bigUnit 0.1,
                    // 0.05 minus 0.1 falls below 0.01 and resets to 0.01.
                    d -= bigUnit;
                    if (d < minUnit) {
                        units = minUnitText;
                    } else {
                        units = unitFormat.format(d);
                    }
                }
                unitsEdit.setText(units);
            }
        });

        //plus
        plusButton = (Button) view.findViewById(R.id.units_add_btn);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                units = unitsEdit.getText().toString().trim();
                if (units == null || units.equals("")) {
                    units = minUnitText;
                } else {
                    double d = TradeUtil.toDouble(units);
                    // Adds one step and clamps at maxUnit: 0.05 becomes 0.06. At the limit the
                    // text becomes maxUnitText, which String.valueOf renders as e.g. 100.0.
                    d += minUnit;
                    if (d > maxUnit) {
                        units = maxUnitText;
                    } else {
                        units = unitFormat.format(d);
                    }
                }
                unitsEdit.setText(units);
            }
        });

        plusBigButton = (Button) view.findViewById(R.id.units_add_btn_big);
        plusBigButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                units = unitsEdit.getText().toString().trim();
                if (units == null || units.equals("")) {
                    units = minUnitText;
                } else {
                    double d = TradeUtil.toDouble(units);
                    // With maxUnit 100 and bigUnit 0.1, 99.95 plus 0.1 is 100.05, which is over
                    // the limit, so the text becomes maxUnitText.
                    d += bigUnit;
                    if (d > maxUnit) {
                        units = maxUnitText;
                    } else {
                        units = unitFormat.format(d);
                    }
                }
                unitsEdit.setText(units);
            }
        });

        buyPriceView = (TextView) view.findViewById(R.id.price_tv_buy);
        sellPriceView = (TextView) view.findViewById(R.id.price_tv_sell);

        // Runs before the text watcher is attached and before buyButton and sellButton exist, so
        // the setText inside it does not reach updateSubmitState.
        updateUnitTexts();

        unitsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field becomes the string 0, which canSubmit rejects, so both buttons
                // are disabled.
                if (s == null || "".equals(s.toString())) {
                    units = "0";
                } else {
                    units = s.toString();
                }
                double d = TradeUtil.toDouble(units);
                // Out-of-range values are replaced. The setText call re-enters this watcher with
                // the clamped text, which then passes both checks.
                if (d < 0) {
                    units = minUnitText;
                    unitsEdit.setText(units);
                } else if (d > maxUnit) {
                    units = maxUnitText;
                    unitsEdit.setText(units);
                }
                updateSubmitState();
            }
        });

        buyButton = (Button) view.findViewById(R.id.submit_buy);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit is checked again at click time; if it is false, only the toast shows
                // and nothing is sent.
                if (canSubmit()) {
                    orderPrice = buyPrice;
                    orderType = "0";
                    submitOrder();
                } else {
                    MyApplication.setToast("请输入有效数字");
                }
            }
        });

        sellButton = (Button) view.findViewById(R.id.submit_sell);
        sellButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSubmit()) {
                    orderPrice = sellPrice;
                    orderType = "1";
                    submitOrder();
                } else {
                    MyApplication.setToast("请输入有效数字");
                }
            }
        });

        // The buttons start disabled until a price update or a login broadcast runs
        // updateSubmitState.
        disableButtons();

        registerReceiver();

        return view;
    }

    /**
     * 更新按钮状态
     */
    private void updateSubmitState() {
        // Called from the text watcher, from price updates and from user-state broadcasts, so the
        // buttons' look follows canSubmit.
        if (canSubmit()) {
            enableButtons();
        } else {
            disableButtons();
        }
    }

    /**
     * 是否可以下单
     */
    private boolean canSubmit() {
        // Login is not checked here; doSubmit skips sending without any message when there is no
        // session token.
        return !TextUtils.isEmpty(units) && !"0".equals(units)
                && !TextUtils.isEmpty(buyPrice) && !TextUtils.isEmpty(sellPrice);
    }

    /**
     * enable buttons
     */
    private void enableButtons() {
        // Clickable plus the red and green backgrounds is the enabled state; disableButtons
        // switches both buttons to the m000btn_bg_onclick drawable.
        buyButton.setClickable(true);
        buyButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_red));
        sellButton.setClickable(true);
        sellButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_green));
    }

    /**
     * disable buttons
     */
    private void disableButtons() {
        buyButton.setClickable(false);
        buyButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
        sellButton.setClickable(false);
        sellButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
    }

    private void submitOrder() {
        doSubmit();
    }

    /**
     * 下单
     */
    private synchronized void doSubmit() {
        // Without a token nothing is sent and no progress dialog appears.
        String sessionKey = UserSession.getToken(getActivity());
        if (!TextUtils.isEmpty(sessionKey)) {
            ProgressDialogHelper.getInstance().showProgress(progressDialog, "订单提交中...");
            // Whole-lot instruments have the decimal part cut off, e.g. 5.00 becomes 5. Because
            // the check is indexOf greater than zero, text that starts with a dot is left
            // unchanged.
            if(minUnit>=1)
            {
                if(units.indexOf(".")>0)
                {
                    units=units.substring(0,units.indexOf("."));
                }
            }
            // Fields are pipe-joined in a fixed order (command name, code, lots, price, side, user
            // id, token) and the whole string is passed through TradeUtil.buildRequest.
            String cmd = TradeUtil.buildRequest("MarketOpen|" + exCode
                    + "|" + units
                    + "|" + orderPrice
                    + "|" + orderType//0 买 1 卖
                    + "|" + UserSession.getUserId(getActivity())
                    + "|" + sessionKey).trim();
            TradeRequest.send(getActivity(), cmd, new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The reply can arrive after the fragment has detached; getString and the
                    // dialog need an attached activity, so the callback returns early.
                    if (getActivity() == null) {
                        return;
                    }
                    ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
                    MyApplication.setToast(getString(R.string.network_error));
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    if (getActivity() == null) {
                        return;
                    }
                    ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
                    try {
                        String s = responseBody.string().trim();
                        if (!TextUtils.isEmpty(s)) {
                            // Only the exact reply -1018 is treated as success and shown through
                            // tradeListener; any other non-empty reply is turned into text by
                            // TradeErrorMessages.
                            if ("-1018".equals(s)) {
                                String titlemsg = "市价建仓\n";
                                titlemsg = titlemsg + ("0".equals(orderType) ? "买 " : "卖 ") + units;
                                String subMsg = " " + exCode + " \n" + "成功";
                                if (tradeListener != null) {
                                    tradeListener.showMsg(titlemsg, subMsg);
                                } else {
                                    MyApplication.setToast(titlemsg + subMsg);
                                }
                            } else {
                                MyApplication.setToast(TradeErrorMessages.getInstance().getMessage(s));
                            }
                        } else {
                            MyApplication.setToast("未知错误");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyApplication.setToast("未知错误");
                    }
                }
            });
        }
    }

    /**
     * Order matters: the price format and unit config are loaded before updateUnitTexts uses them,
     * and prices are refreshed last so they use the new format.
     */
    private void reloadConfig() {
        loadPriceFormat();
        loadUnitConfig();
        updateUnitTexts();
        loadPriceList();
    }

    private void loadPriceFormat() {
        priceFormat = TradeConfigManager.getInstance().getDecimalFormat(context, exCode);
    }

    private void loadUnitConfig() {
        minUnit = TradeConfigManager.getInstance().getContractUnit(context, exCode);
        // Whole-lot config uses an integer format with a big step of 10; 0.01 config uses a big
        // step of 0.1. Any other unit takes ten times itself as the big step, e.g. 0.5 gives the
        // texts 0.5 and 5.0.
        if (minUnit == 1) {
            unitFormat = DecimalFormats.DIGITS_0;
            minUnitText = "1";
            bigUnit = 10;
            bigUnitText = "10";
        } else if (minUnit == 0.01) {
            unitFormat = DecimalFormats.DIGITS_2;
            minUnitText = "0.01";
            bigUnit = 0.1;
            bigUnitText = "0.1";
        } else {
            unitFormat = DecimalFormats.DIGITS_2;
            minUnitText = minUnit + "";
            bigUnit = minUnit * 10;
            bigUnitText = bigUnit + "";
        }
        maxUnit = TradeConfigManager.getInstance().getMaxSpread(context, exCode);
        maxUnitText = String.valueOf(maxUnit);
        // Resets the lot text to the minimum, so a reload or code switch replaces whatever the
        // user typed once updateUnitTexts applies it.
        units = minUnitText;
    }

    private void updateUnitTexts() {
        minusButton.setText("-" + minUnitText);
        minusBigButton.setText("-" + bigUnitText);
        plusButton.setText("+" + minUnitText);
        plusBigButton.setText("+" + bigUnitText);
        unitsEdit.setText(units);
        // Whole-lot instruments get an integer keyboard; all others allow a decimal point.
        if (minUnit == 1) {
            unitsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            unitsEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * 加载价格列表
     */
    private void loadPriceList() {
        // Empties the previously held list before taking the current lists from PriceDataStore;
        // the update is posted to the handler as message 902 only when prices exist.
        if (priceList != null) {
            priceList.clear();
        }
        priceList = PriceDataStore.getInstance().getPriceList();
        tradePriceList = PriceDataStore.getInstance().getLastPrices();
        if (null != priceList && priceList.size() > 0) {
            handler.sendEmptyMessage(902);
        }
    }

    /**
     * 更新价格
     */
    private void updatePrices() {
        // The first pass takes the reference buy and sell prices for exCode from the last-price
        // list, and the first matching entry wins.
        if (null != tradePriceList && tradePriceList.size() > 0) {
            for (PriceData pd : tradePriceList) {
                if (exCode.equals(pd.getPriceExCodeT())) {
                    lastBuyPrice = Float.parseFloat(pd.getPriceTTJbuy());
                    lastSellPrice = Float.parseFloat(pd.getPriceTTJsell());
                    break;
                }
            }
        }
        if (null != priceList && priceList.size() > 0) {
            for (PriceData pd : priceList) {
                if (exCode.equals(pd.getPriceExCodeT())) {
                    float buy = Float.parseFloat(pd.getPriceTTJbuy());
                    float sell = Float.parseFloat(pd.getPriceTTJsell());
                    // The stored text is formatted with priceFormat, and it is also what a buy or
                    // sell order sends as its price.
                    buyPrice = priceFormat.format(buy);
                    sellPrice = priceFormat.format(sell);
                    buyPriceView.setText(NumberFormatUtil.formatNumber(buyPrice));
                    sellPriceView.setText(NumberFormatUtil.formatNumber(sellPrice));
                    // Colour follows the move against the reference price: red_graph when higher,
                    // green_graph when lower, item_title_color2 when equal.
                    if (lastBuyPrice > 0) {
                        if (buy > lastBuyPrice) {
                            buyPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
                        } else if (buy < lastBuyPrice) {
                            buyPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
                        } else {
                            buyPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
                        }
                    }
                    if (lastSellPrice > 0) {
                        if (sell > lastSellPrice) {
                            sellPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
                        } else if (sell < lastSellPrice) {
                            sellPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
                        } else {
                            sellPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
                        }
                    }
                    updateSubmitState();
                    break;
                }
            }
        } else {
            // With no price list the button state is still refreshed, so canSubmit stays false
            // while the prices are empty.
            updateSubmitState();
        }
    }

    /**
     * Created together with the fragment and bound to that thread's looper; message 902 is its
     * only handled case, and it runs updatePrices there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 902:
                    updatePrices();
                    break;
            }
        }
    };

    /**
     * 接收行情、用户状态及品种切换广播
     */
    class TradeStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Price broadcasts reload prices. Login and the action state re-check canSubmit, while
            // logout and the active-cut state disable both buttons. A code change swaps exCode and
            // reloads config and prices.
            if ("android.intent.action.fx678trading.priceList".equals(intent.getAction())) {
                loadPriceList();
            } else if ("android.intent.action.fx678trading.userStateChange".equals(intent.getAction())) {
                String userStateType = intent.getStringExtra("userStateType");
                if ("userStateTypeLogin".equals(userStateType)) {
                    updateSubmitState();
                } else if ("userStateTypeLogOut".equals(userStateType)) {
                    disableButtons();
                } else if ("userStateTypeAction".equals(userStateType)) {
                    updateSubmitState();
                } else if ("userStateTypeActiveCut".equals(userStateType)) {
                    disableButtons();
                }
            } else if ("android.intent.action.fx678trading.changecode".equals(intent.getAction())) {
                exCode = intent.getStringExtra("changeCode");
                reloadConfig();
            }
        }
    }

    private void registerReceiver() {
        // Drops any receiver left from an earlier onCreateView so that only one stays registered
        // on the host context.
        unregisterReceiver();
        stateReceiver = new TradeStateReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("android.intent.action.fx678trading.userStateChange");
        receiverFilter.addAction("android.intent.action.fx678trading.priceList");
        receiverFilter.addAction("android.intent.action.fx678trading.changecode");
        // From API 33 the receiver is registered as not exported; on older versions, senders must
        // hold BroadcastSender.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(stateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(stateReceiver, receiverFilter, BroadcastSender.RECEIVER_PERMISSION, null);
        }
    }

    private void unregisterReceiver() {
        if (null != stateReceiver) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is tied to the host context, so it is removed here and not when the view is
        // destroyed.
        unregisterReceiver();
    }

}
