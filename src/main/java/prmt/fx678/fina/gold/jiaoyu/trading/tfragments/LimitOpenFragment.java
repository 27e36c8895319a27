/*
 * Builds a form that places a limit order to open a position: the user picks buy or sell, then
 * sets volume, limit price, stop-loss and take-profit through edit boxes and step buttons, and the
 * form sends one pipe-delimited request. Broadcasts reload quote lists from PriceDataStore, and
 * handler message 902 passes them to applyPriceData. That method fills the quote labels, the limit
 * bounds and a default price, then sets the submit button's state. Per-code settings are reloaded
 * on each resume and on each code change. The strings units, price, stopLoss and takeProfit are
 * shared state: watchers and buttons write them, and isOrderValid and submitOrder read them.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.trading.e.MessageDisplay;
import prmt.fx678.fina.gold.jiaoyu.trading.core.NumberFormatUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeRequest;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.ProgressDialogHelper;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeErrorMessages;

import rx.Subscriber;

public class LimitOpenFragment extends Fragment {

	private RadioGroup buySellGroup;

	private Button priceCutBtn;
	private Button priceAddBtn;

	private Button stopLossCutBtn;
	private Button stopLossAddBtn;
	private Button takeProfitCutBtn;
	private Button takeProfitAddBtn;

	private EditText unitsEt;
	private Button unitsCutBtn;
	private Button unitsCutBigBtn;

	private Button unitsAddBtn;
	private Button unitsAddBigBtn;

	private EditText priceEt;
	private EditText stopLossEt;
	private EditText takeProfitEt;

	private TextView buyPriceText, sellPriceText, stopLossText, takeProfitText, buyAddText, sellAddText, buyStopLossLabel, sellStopLossLabel,
			buyTakeProfitLabel, sellTakeProfitLabel;

	private List<PriceData> priceDataList, ttjDataList;

	private TradingStateReceiver receiver;
	private IntentFilter intentFilter;

	private Button submitBtn;

	/**
	 * Order side as sent in the request: "0" for buy and "1" for sell, set by the radio group.
	 * Bound calculations and validation branch on these two values only.
	 */
	private String direction = "0";
	/**
	 * limitPoint is the formatted offset applied to quotes and to the limit price to derive the
	 * stop-loss and take-profit bounds. It stays null until a matching quote is applied, and while
	 * it is null the offset counts as 0.
	 */
	private String limitPoint, buySellDc;
	/**
	 * Current order values as strings, kept in step with the edit boxes by the watchers and step
	 * buttons. A stopLoss or takeProfit of "0" means not set, and isOrderValid then skips its
	 * check.
	 */
	private String exCode, price, units, takeProfit, stopLoss;

	private Context context;
	private ProgressDialog progressDialog;

	/**
	 * Defaults used until loadUnitConfig replaces them with values from TradeConfigManager for the
	 * current code.
	 */
	private String minUnitText = "0.01";
	private String bigUnitStepText = "0.1";
	private String maxUnitsText = "100";
	private String maxPriceText = "100000";

	private double minUnit;
	private double bigUnitStep;
	private double maxUnits = 100;
	private double maxPrice = 100000;
	/**
	 * Tick size used by all the price, stop-loss and take-profit step buttons; loaded in
	 * loadPriceConfig.
	 */
	private double priceStep;

	/**
	 * Reference prices from the last-price list, used to colour the live quotes. -1 means none has
	 * been found yet, and colouring is skipped while they are not positive.
	 */
	private Float ttjBuyPrice = -1.f, ttjSellPrice = -1.f;
	private DecimalFormat priceFormat = DecimalFormats.DIGITS_2;
	private DecimalFormat unitFormat = DecimalFormats.DIGITS_2;

	/**
	 * The host activity, cast in onAttach; it receives the success message after an order is
	 * accepted.
	 */
	private MessageDisplay listener;

	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * constructs the fragment. Message 902 carries the price refreshes from loadPriceData and from
	 * side changes into applyPriceData.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// price list updated
			case 902: {
				applyPriceData();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
		try {
			// The host must implement MessageDisplay; a failed cast is rethrown with a message
			// naming the activity.
			listener = (MessageDisplay) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUDPListener,loadDataListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Trade setup runs before refreshAll, so the reload below reads current config and price
		// lists each time the screen comes back.
		TradeUtil.initTrade(context);
		refreshAll();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present: the code comes from "ExCodeT" and the initial price from
		// "lastPrice".
		exCode = getArguments().getString("ExCodeT");
		price = getArguments().getString("lastPrice");

		// "0" marks stop-loss and take-profit as unset, which isOrderValid treats as nothing to
		// check.
		stopLoss = "0";
		takeProfit = "0";
		// Needs the context from onAttach and exCode from above. It sets the price format and tick
		// size before any view formats a price.
		loadPriceConfig();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One dialog is reused for every submit: submitOrder shows it and the response callbacks
		// dismiss it.
		progressDialog = new ProgressDialog(getActivity());
		View layout = inflater.inflate(R.layout.t_limitopen, container, false);

		buyStopLossLabel = (TextView) layout.findViewById(R.id.sla);
		sellStopLossLabel = (TextView) layout.findViewById(R.id.slb);
		buyTakeProfitLabel = (TextView) layout.findViewById(R.id.tpa);
		sellTakeProfitLabel = (TextView) layout.findViewById(R.id.tpb);

		sellAddText = (TextView) layout.findViewById(R.id.sellcut);
		buyAddText = (TextView) layout.findViewById(R.id.buyadd);
		// Both bound labels start at "0", which isOrderValid rejects, so an order stays invalid
		// until a quote fills them.
		sellAddText.setText("0");
		buyAddText.setText("0");

		buySellGroup = (RadioGroup) layout.findViewById(R.id.buysell_rg);
		buySellGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching side flips the visible label set. When a price is entered, both bounds
				// are recomputed, because their offset direction depends on the side.
				switch (checkedId) {
				case R.id.buy_rb:
					direction = "0";
					showBuyFields();
					break;
				case R.id.sell_rb:
					direction = "1";
					showSellFields();
					break;
				default:
					break;
				}
				if (!priceEt.getText().toString().equals("")) {
					refreshStopLossText(price);
					refreshTakeProfitText(price);
				}
				// Reposting 902 reruns applyPriceData, so the default price and the submit state
				// follow the new side.
				postWhat(902);
			}
		});

		// Unit settings are loaded before resetViews so the step buttons get the right labels;
		// this call touches no views.
		loadUnitConfig();
		unitsEt = (EditText) layout.findViewById(R.id.units_et);
		unitsCutBtn = (Button) layout.findViewById(R.id.units_cut_btn);
		unitsCutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box resets to the minimum unit; otherwise one unit is subtracted and
				// the result is floored at the minimum. With minUnit 0.01, "0.05" becomes "0.04"
				// and "0.01" stays "0.01".
				units = unitsEt.getText().toString().trim();
				if (units == null || units.equals(""))
					units = minUnitText;
				else {
					Double tmp = TradeUtil.toDouble(units) - minUnit;
					if (tmp < minUnit) {
						units = minUnitText;
					} else {
						units = unitFormat.format(tmp);
					}
				}
				unitsEt.setText(units);
			}
		});
		unitsCutBigBtn = (Button) layout.findViewById(R.id.units_cut_btn_big);
		unitsCutBigBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEt.getText().toString().trim();
				if (units == null || units.equals(""))
					units = minUnitText;
				else {
					// The large step subtracts bigUnitStep with the same floor. With a step of 0.1
					// and a minimum of 0.01, "0.05" gives -0.05, which is below the minimum, so
					// the box shows "0.01".
					Double tmp = TradeUtil.toDouble(units) - bigUnitStep;
					if (tmp < minUnit) {
						units = minUnitText;
					} else {
						units = unitFormat.format(tmp);
					}
				}
				unitsEt.setText(units);
			}
		});
		unitsAddBtn = (Button) layout.findViewById(R.id.units_add_btn);
		unitsAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEt.getText().toString().trim();
				if (units == null || units.equals(""))
					units = minUnitText;
				else {
					// Adds one unit and caps the result at maxUnits. After loadUnitConfig the cap
					// text comes from String.valueOf on a double, so a maximum of 100 shows as
					// "100.0".
					Double tmp = TradeUtil.toDouble(units) + minUnit;
					if (tmp > maxUnits) {
						units = maxUnitsText;
					} else {
						units = unitFormat.format(tmp);
					}
				}
				unitsEt.setText(units);
			}
		});
		unitsAddBigBtn = (Button) layout.findViewById(R.id.units_add_btn_big);
		unitsAddBigBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEt.getText().toString().trim();
				if (units == null || units.equals(""))
					units = minUnitText;
				else {
					// Example: with bigUnitStep 0.1 and maxUnits 100, "99.95" gives 100.05, which
					// is above the cap, so the box shows the maximum text instead.
					Double tmp = TradeUtil.toDouble(units) + bigUnitStep;
					if (tmp > maxUnits) {
						units = maxUnitsText;
					} else {
						units = unitFormat.format(tmp);
					}

				}
				unitsEt.setText(units);
			}
		});

		priceCutBtn = (Button) layout.findViewById(R.id.price_cut_btn);
		priceCutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the price down by one tick, floored at 0; with a tick of 0.01, "1800.50"
				// becomes "1800.49". An empty box or a lone dot becomes "0".
				price = priceEt.getText().toString().trim();
				if (price == null || price.equals("") || price.equals(".")) {
					price = "0";
					priceEt.setText(price);
				} else {
					Double tmp = TradeUtil.toDouble(price) - priceStep;
					if (tmp < 0) {
						price = "0";
					} else {
						price = priceFormat.format(tmp);
					}
				}
				priceEt.setText(price);
			}
		});
		priceAddBtn = (Button) layout.findViewById(R.id.price_add_btn);
		priceAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				price = priceEt.getText().toString().trim();
				if (price == null || price.equals("") || price.equals(".")) {
					price = "0";
				} else {
					// Adds one tick and caps the result at maxPrice. The result is rounded to the
					// digits of the code's price format.
					Double tmp = TradeUtil.toDouble(price) + priceStep;
					if (tmp > maxPrice) {
						price = maxPriceText;
					} else {
						price = priceFormat.format(tmp);
					}
				}
				priceEt.setText(price);
			}
		});

		stopLossText = (TextView) layout.findViewById(R.id.price_sl_tv);
		takeProfitText = (TextView) layout.findViewById(R.id.price_tp_tv);
		stopLossEt = (EditText) layout.findViewById(R.id.sl_et);
		stopLossEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box or a lone dot counts as 0. The value is clamped to the range 0 to
				// maxPrice, and the corrective setText re-enters this watcher with an in-range
				// value, so it stops after one pass.
				if (s == null || "".equals(s.toString()) || ".".equals(s.toString()))
					stopLoss = "0";
				else
					stopLoss = s.toString();
				Double tmp = TradeUtil.toDouble(stopLoss);
				if (tmp < 0) {
					stopLoss = "0";
					stopLossEt.setText(stopLoss);
				} else if (tmp > maxPrice) {
					stopLoss = maxPriceText;
					stopLossEt.setText(stopLoss);
				}
			}

		});
		takeProfitEt = (EditText) layout.findViewById(R.id.tp_et);
		takeProfitEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same handling as the stop-loss watcher: blank means unset, and out-of-range
				// input is replaced with 0 or the maximum price text.
				if (s == null || "".equals(s.toString()) || ".".equals(s.toString()))
					takeProfit = "0";
				else
					takeProfit = s.toString();
				Double tmp = TradeUtil.toDouble(takeProfit);
				if (tmp < 0) {
					takeProfit = "0";
					takeProfitEt.setText(takeProfit);
				} else if (tmp > maxPrice) {
					takeProfit = maxPriceText;
					takeProfitEt.setText(takeProfit);
				}
			}

		});
		stopLossCutBtn = (Button) layout.findViewById(R.id.slcut_btn);
		stopLossCutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the same tick stepping as the price buttons to the stop-loss box; its
				// watcher then updates stopLoss again from the new text.
				stopLoss = stopLossEt.getText().toString().trim();
				if (stopLoss == null || stopLoss.equals("") || stopLoss.equals(".")) {
					stopLoss = "0";
					stopLossEt.setText(stopLoss);
				} else {
					Double tmp = TradeUtil.toDouble(stopLoss) - priceStep;
					if (tmp < 0) {
						stopLoss = "0";
					} else {
						stopLoss = priceFormat.format(tmp);
					}
				}
				stopLossEt.setText(stopLoss);
			}
		});
		stopLossAddBtn = (Button) layout.findViewById(R.id.sladd_btn);
		stopLossAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding from a blank box yields "0", the unset value, rather than one tick.
				stopLoss = stopLossEt.getText().toString().trim();
				if (stopLoss == null || stopLoss.equals("") || stopLoss.equals(".")) {
					stopLoss = "0";
				} else {
					Double tmp = TradeUtil.toDouble(stopLoss) + priceStep;
					if (tmp > maxPrice) {
						stopLoss = maxPriceText;
					} else {
						stopLoss = priceFormat.format(tmp);
					}
				}
				stopLossEt.setText(stopLoss);
			}
		});
		takeProfitCutBtn = (Button) layout.findViewById(R.id.tpcut_btn);
		takeProfitCutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the stop-loss cut, flooring at 0.
				takeProfit = takeProfitEt.getText().toString().trim();
				if (takeProfit == null || takeProfit.equals("") || takeProfit.equals(".")) {
					takeProfit = "0";
					takeProfitEt.setText(takeProfit);
				} else {
					Double tmp = TradeUtil.toDouble(takeProfit) - priceStep;
					if (tmp < 0) {
						takeProfit = "0";
					} else {
						takeProfit = priceFormat.format(tmp);
					}
				}
				takeProfitEt.setText(takeProfit);
			}
		});
		takeProfitAddBtn = (Button) layout.findViewById(R.id.tpadd_btn);
		takeProfitAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the stop-loss add, capping at maxPrice.
				takeProfit = takeProfitEt.getText().toString().trim();
				if (takeProfit == null || takeProfit.equals("") || takeProfit.equals(".")) {
					takeProfit = "0";
				} else {
					Double tmp = TradeUtil.toDouble(takeProfit) + priceStep;
					if (tmp > maxPrice) {
						takeProfit = maxPriceText;
					} else {
						takeProfit = priceFormat.format(tmp);
					}
				}
				takeProfitEt.setText(takeProfit);
			}
		});

		priceEt = (EditText) layout.findViewById(R.id.price_tv);
		priceEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if ("".equals(s.toString())) {

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A blank price clears both bound labels, and any other text recomputes them, so
				// the labels track what is typed. A blank box stores "0" in price, not an empty
				// string.
				if (s == null || "".equals(s.toString()) || ".".equals(s.toString())) {
					price = "0";
					refreshStopLossText("");
					refreshTakeProfitText("");
				} else {
					price = s.toString();
					refreshStopLossText(price);
					refreshTakeProfitText(price);
				}
				// Clamping runs after the bounds were drawn from the raw text. The corrective
				// setText re-enters the watcher and redraws them from the clamped value.
				Double tmp = TradeUtil.toDouble(price);
				if (tmp < 0) {
					price = "0";
					priceEt.setText(price);
				} else if (tmp > maxPrice) {
					price = maxPriceText;
					priceEt.setText(price);
				}
			}
		});
		buyPriceText = (TextView) layout.findViewById(R.id.price_tv_buy);
		sellPriceText = (TextView) layout.findViewById(R.id.price_tv_sell);
		// resetViews empties the price, stop-loss and take-profit boxes, so their watchers set
		// price, stopLoss and takeProfit to "0". The units watcher is attached only after this
		// call, so the reset text written to the units box here does not pass through it.
		resetViews();

		unitsEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank volume stores "0", which isOrderValid rejects. Negative input is replaced
				// by the minimum unit, and anything above maxUnits by the maximum text.
				if (s == null || "".equals(s.toString()))
					units = "0";
				else
					units = s.toString();
				Double tmp = TradeUtil.toDouble(units);
				if (tmp < 0) {
					units = minUnitText;
					unitsEt.setText(units);
				} else if (tmp > maxUnits) {
					units = maxUnitsText;
					unitsEt.setText(units);
				}
			}

		});

		if (TextUtils.isEmpty(price)) {
			priceEt.setText(price);
			refreshStopLossText(price);
			refreshTakeProfitText(price);
		}

		submitBtn = (Button) layout.findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button state is refreshed only on quote and user-state events, not on
				// typing, so the fields are checked again here. Invalid input only shows a toast.
				if (isOrderValid()) {
					submitOrder();
				} else {
					MyApplication.setToast("请输入有效数字");
				}
			}
		});

		// Registered once the views exist, because the receiver's handlers write to them;
		// registerStateReceiver drops any earlier receiver first.
		registerStateReceiver();
		return layout;
	}

	/**
	 * Runs after each quote is applied and on user-state broadcasts; the button's look and
	 * clickability follow isOrderValid.
	 */
	private void refreshSubmitButton() {
		if (isOrderValid()) {
			enableSubmit();
		} else {
			disableSubmit();
		}
	}

	/**
	 * Returns false at the first failed check. The lone-dot checks also reset the stored stop-loss
	 * or take-profit to "0".
	 */
	private boolean isOrderValid() {
		if (TextUtils.isEmpty(units) || "0".equals(units)) {
			return false;
		}

		if (TextUtils.isEmpty(price) || TradeUtil.toDouble(price) == 0) {
			return false;
		}

		if (".".equals(stopLossEt.getText().toString())) {
			stopLoss = "0";
			return false;
		}
		if (".".equals(takeProfitEt.getText().toString())) {
			takeProfit = "0";
			return false;
		}

		// The trimmed box text must equal the stored price string exactly; a blank or "0" box
		// fails.
		String limitBuyPrice = priceEt.getText().toString().trim();
		// sellAddText holds the sell quote minus limitPoint and buyAddText holds the buy quote
		// plus limitPoint, both set in applyPriceData. "0" or empty means no quote yet.
		String buyPriceMax = sellAddText.getText().toString();
		String sellPriceMin = buyAddText.getText().toString();
		if (TextUtils.isEmpty(limitBuyPrice) || "0".equals(limitBuyPrice) || !limitBuyPrice.equals(price)) {
			return false;
		}

		if (TextUtils.isEmpty(buyPriceMax) || "0".equals(buyPriceMax)) {
			return false;
		}

		if (TextUtils.isEmpty(sellPriceMin) || "0".equals(sellPriceMin)) {
			return false;
		}

		Double highValue = TradeUtil.toDouble(buyPriceMax);
		Double lowValue = TradeUtil.toDouble(sellPriceMin);
		Double limitPriceValue = TradeUtil.toDouble(price);

		if (limitPriceValue < lowValue && limitPriceValue > highValue) {
			return false;
		}

		// For a buy, a stop-loss that is set must be strictly below the bound in stopLossText; for
		// a sell, strictly above. Example: a buy at 1800.50 with limitPoint 2.00 gives a bound of
		// 1798.50, so 1798.50 fails and 1798.00 passes.
		if (!stopLoss.equals("0")) {
			Double stopLossValue = TradeUtil.toDouble(stopLoss);
			Double preStopLossValue = TradeUtil.toDouble(stopLossText.getText().toString());
			if (direction.equals("0")) {
				if (stopLossValue > preStopLossValue || stopLossValue.doubleValue() == preStopLossValue.doubleValue()) {
					return false;
				}
			} else if (direction.equals("1")) {
				if (stopLossValue < preStopLossValue || stopLossValue.doubleValue() == preStopLossValue.doubleValue()) {
					return false;
				}
			}
		}

		// Take-profit is the mirror: strictly above its bound for a buy, strictly below for a
		// sell. With the same numbers, a buy needs more than 1802.50.
		if (!takeProfit.equals("0")) {
			Double profitValue = TradeUtil.toDouble(takeProfit);
			Double preProfitValue = TradeUtil.toDouble(takeProfitText.getText().toString());
			if (direction.equals("0")) {
				if (profitValue < preProfitValue || profitValue.doubleValue() == preProfitValue.doubleValue()) {
					return false;
				}
			} else if (direction.equals("1")) {
				if (profitValue > preProfitValue || profitValue.doubleValue() == preProfitValue.doubleValue()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clickability and background change together, so the button looks disabled whenever taps are
	 * ignored.
	 */
	private void enableSubmit() {
		submitBtn.setClickable(true);
		submitBtn.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg));
	}

	private void disableSubmit() {
		submitBtn.setClickable(false);
		submitBtn.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
	}

	/**
	 * The stop-loss bound is the price minus limitPoint for a buy and plus limitPoint for a sell.
	 * A missing limitPoint counts as 0, which makes the bound equal the price. An empty price
	 * clears the label.
	 */
	private void refreshStopLossText(String price) {
		if (TextUtils.isEmpty(price)) {
			stopLossText.setText("");
		} else {
			Double marketPriceLimit = 0d;
			if (!TextUtils.isEmpty(limitPoint)) {
				marketPriceLimit = TradeUtil.toDouble(limitPoint);
			}
			Double priceValue = TradeUtil.toDouble(price);
			if (direction.equals("0")) {
				stopLossText.setText(priceFormat.format(priceValue - marketPriceLimit));
			} else if (direction.equals("1")) {
				stopLossText.setText(priceFormat.format(priceValue + marketPriceLimit));
			}
		}
	}

	/**
	 * The take-profit bound uses the reverse offset: the price plus limitPoint for a buy, minus
	 * for a sell.
	 */
	private void refreshTakeProfitText(String price) {
		if (TextUtils.isEmpty(price)) {
			takeProfitText.setText("");
		} else {
			Double marketPriceLimit = 0d;
			if (!TextUtils.isEmpty(limitPoint)) {
				marketPriceLimit = TradeUtil.toDouble(limitPoint);
			}
			Double priceValue = TradeUtil.toDouble(price);
			if (direction.equals("0")) {
				takeProfitText.setText(priceFormat.format(priceValue + marketPriceLimit));
			} else if (direction.equals("1")) {
				takeProfitText.setText(priceFormat.format(priceValue - marketPriceLimit));
			}
		}
	}

	/**
	 * Only one label of each pair is visible, matching the side held in direction.
	 */
	private void showBuyFields() {
		buyStopLossLabel.setVisibility(View.VISIBLE);
		sellStopLossLabel.setVisibility(View.GONE);
		buyTakeProfitLabel.setVisibility(View.VISIBLE);
		sellTakeProfitLabel.setVisibility(View.GONE);
	}

	private void showSellFields() {
		buyStopLossLabel.setVisibility(View.GONE);
		sellStopLossLabel.setVisibility(View.VISIBLE);
		buyTakeProfitLabel.setVisibility(View.GONE);
		sellTakeProfitLabel.setVisibility(View.VISIBLE);
	}

	private synchronized void submitOrder() {
		String token = UserSession.getToken(getActivity());
		// Without a token nothing is sent and no dialog appears. Otherwise the dialog opens before
		// the request, and the response and error callbacks close it while the fragment is
		// attached.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		ProgressDialogHelper.getInstance().showProgress(progressDialog, "订单提交中...");
		// whole-lot contracts are sent without a fractional part
		if (minUnit >= 1) {
			// Example: with a unit of 1, "3.0" is sent as "3". The dot must follow at least one
			// character to be cut.
			if (units.indexOf(".") > 0)
				units = units.substring(0, units.indexOf("."));
		}
		// The fields are joined with "|" in a fixed order: action name, code, volume, price, side,
		// stop-loss, take-profit, user id and token. The string passes through
		// TradeUtil.buildRequest, and the trimmed result is sent.
		String msgStr = "LimitOpen" + "|" + exCode + "|" + units + "|" + price + "|" + direction + "|" + stopLoss + "|" + takeProfit + "|"
				+ UserSession.getUserId(getActivity()) + "|" + token;
		String send = TradeUtil.buildRequest(msgStr);
		TradeRequest.send(getActivity(), send.trim(), new Subscriber<ResponseBody>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// On failure the dialog is closed and the failure shown.
				if (getActivity() != null) {
					// getActivity() is null once the fragment is detached, so the dialog and toast
					// are then skipped.
					ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
					MyApplication.setToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onNext(ResponseBody value) {
				// onNext does all the response work; onCompleted does nothing.
				handleResponse(value);
			}

			private void handleResponse(ResponseBody responseBody) {
				if (getActivity() != null) {
					ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
					String response;
					try {
						response = responseBody.string().trim();
						if (!TextUtils.isEmpty(response)) {
							// A reply of exactly "-1018" is handled as acceptance and builds a
							// summary of side, volume, code, price, stop-loss and take-profit. Any
							// other non-empty reply is looked up in TradeErrorMessages.
							if ("-1018".equals(response)) {
								String header = "委托建仓\n" + ("0".equals(direction) ? "买 " : "卖 ") + units;
								String line = " " + exCode + " " + "\n" + "价格:" + price + " " + "止损:" + stopLoss + " " + "获利:" + takeProfit + "\n" + "成功";
								if (listener != null)
									listener.showMsg(header, line);
								else
									MyApplication.setToast(header + line);
							} else {
								MyApplication.setToast(TradeErrorMessages.getInstance().getMessage(response));
							}
						} else {
							// An empty body and a failed read of the body both end in the same
							// generic toast.
							MyApplication.setToast("未知错误");
						}
					} catch (IOException e) {
						e.printStackTrace();
						MyApplication.setToast("未知错误");
					}
				}
			}
		});
	}

	/**
	 * 刷新所有数据
	 */
	private void refreshAll() {
		// Order matters. Config comes first so resetViews labels the buttons with the new units;
		// loadPriceData comes last and may post 902 to put a default price into the box that was
		// just emptied.
		loadPriceConfig();
		loadUnitConfig();
		resetViews();
		loadPriceData();
	}

	private void loadPriceConfig() {
		// The format and tick size are looked up per code, so a code change must rerun this before
		// any price is formatted.
		priceFormat = TradeConfigManager.getInstance().getDecimalFormat(context, exCode);
		priceStep = TradeConfigManager.getInstance().getTickSize(context, exCode);
	}

	private void loadUnitConfig() {
		minUnit = TradeConfigManager.getInstance().getContractUnit(context, exCode);
		// Exact comparisons. A unit of 1 gives whole-number volume with a large step of 10, and
		// 0.01 gives two decimals with a large step of 0.1. Any other unit uses ten times itself:
		// 0.1 gives "0.1" and a large step shown as "1.0".
		if (minUnit == 1) {
			unitFormat = DecimalFormats.DIGITS_0;
			minUnitText = "1";
			bigUnitStep = 10;
			bigUnitStepText = "10";
		} else if (minUnit == 0.01) {
			unitFormat = DecimalFormats.DIGITS_2;
			minUnitText = "0.01";
			bigUnitStep = 0.1;
			bigUnitStepText = "0.1";
		} else {
			unitFormat = DecimalFormats.DIGITS_2;
			minUnitText = "" + minUnit;
			bigUnitStep = minUnit * 10;
			bigUnitStepText = "" + bigUnitStep;
		}
		maxUnits = TradeConfigManager.getInstance().getMaxSpread(context, exCode);
		maxUnitsText = String.valueOf(maxUnits);
		// Resets the stored volume to one unit, which resetViews then writes into the box.
		units = minUnitText;
	}

	/**
	 * 重置相关控件
	 */
	private void resetViews() {
		unitsCutBtn.setText("-" + minUnitText);
		unitsCutBigBtn.setText("-" + bigUnitStepText);
		unitsAddBtn.setText("+" + minUnitText);
		unitsAddBigBtn.setText("+" + bigUnitStepText);
		unitsEt.setText(units);
		priceEt.setText("");
		stopLossEt.setText("");
		stopLossText.setText("");
		takeProfitEt.setText("");
		takeProfitText.setText("");
		// Whole-unit codes get integer-only keyboard input; other codes also allow a decimal
		// point.
		if (minUnit == 1) {
			unitsEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			unitsEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		}
	}

	private void loadPriceData() {
		if (priceDataList != null)
			priceDataList.clear();
		priceDataList = PriceDataStore.getInstance().getPriceList();
		ttjDataList = PriceDataStore.getInstance().getLastPrices();
		// The handler is posted to only when the list is non-empty. The reference last-price list
		// is reloaded alongside it so the colours compare against current values.
		if (priceDataList != null && priceDataList.size() > 0) {
			handler.sendEmptyMessage(902);
		}
	}

	private void postWhat(int what) {
		// Posts rather than calling applyPriceData directly, so the work runs on the handler's
		// thread after the current event finishes.
		handler.sendEmptyMessage(what);
	}

	/**
	 * 处理报价信息
	 */
	private void applyPriceData() {
		// Reference prices are found first so the colour comparison below uses this pass's values;
		// only the first entry with a matching code counts.
		if (ttjDataList != null && ttjDataList.size() > 0) {
			for (PriceData price : ttjDataList) {
				if (exCode.equals(price.getPriceExCodeT())) {
					ttjBuyPrice = Float.parseFloat(price.getPriceTTJbuy());
					ttjSellPrice = Float.parseFloat(price.getPriceTTJsell());
					break;
				}
			}
		}
		if (priceDataList != null && priceDataList.size() > 0) {
			for (PriceData priceData : priceDataList) {
				if (exCode.equals(priceData.getPriceExCodeT())) {
					float buy = Float.parseFloat(priceData.getPriceTTJbuy());
					float sell = Float.parseFloat(priceData.getPriceTTJsell());
					String buyString = priceFormat.format(buy);
					String sellString = priceFormat.format(sell);
					limitPoint = priceFormat.format(Float.parseFloat(priceData.getPrice_limitpoint()));
					buySellDc = priceFormat.format(Float.parseFloat(priceData.getPrice_buyselldc()));
					buyPriceText.setText(NumberFormatUtil.formatNumber(buyString));
					sellPriceText.setText(NumberFormatUtil.formatNumber(sellString));
					// Example: buy 1800.50, sell 1800.00 and limitPoint 2.00 give buyAddText
					// 1802.50 and sellAddText 1798.00.
					buyAddText.setText(priceFormat.format(TradeUtil.toDouble(buyString) + TradeUtil.toDouble(limitPoint)));
					sellAddText.setText(priceFormat.format(TradeUtil.toDouble(sellString) - TradeUtil.toDouble(limitPoint)));

					// Red when the live price is above the reference, green when below, and the
					// neutral title colour when equal.
					if (ttjBuyPrice > 0) {
						if (buy > ttjBuyPrice)
							buyPriceText.setTextColor(context.getResources().getColor(R.color.red_graph));
						else if (buy < ttjBuyPrice)
							buyPriceText.setTextColor(context.getResources().getColor(R.color.green_graph));
						else
							buyPriceText.setTextColor(context.getResources().getColor(R.color.item_title_color2));
					}
					if (ttjSellPrice > 0) {
						if (sell > ttjSellPrice)
							sellPriceText.setTextColor(context.getResources().getColor(R.color.red_graph));
						else if (sell < ttjSellPrice)
							sellPriceText.setTextColor(context.getResources().getColor(R.color.green_graph));
						else
							sellPriceText.setTextColor(context.getResources().getColor(R.color.item_title_color2));
					}
					// An empty box stores "0" in price, so that too takes the current quote.
					if (TextUtils.isEmpty(price) || "0".equals(price)) {
						// The default follows the side: the sell quote for a sell, the buy quote
						// otherwise.
						if ("1".equals(direction)) {
							price = sellString;
						} else {
							price = buyString;
						}
						priceEt.setText(price);
						refreshStopLossText(price);
						refreshTakeProfitText(price);
					}
					refreshSubmitButton();
					return;
				}
			}
			// When quotes are present but none matches this code, the method returns without
			// touching the submit button.
			return;
		}
		refreshSubmitButton();
	}

	private void registerStateReceiver() {
		// Unregistering first keeps a single receiver even when onCreateView runs again for a
		// recreated view.
		unregisterStateReceiver();
		receiver = new TradingStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.fx678trading.priceList");
		intentFilter.addAction("android.intent.action.fx678trading.userStateChange");
		intentFilter.addAction("android.intent.action.fx678trading.changecode");
		// From API 33 the receiver is registered as not exported; older versions require senders
		// to hold the permission from BroadcastSender.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter, BroadcastSender.RECEIVER_PERMISSION, null);
		}
	}

	private void unregisterStateReceiver() {
		// The null check lets this run before any registration and twice in a row.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView.
		unregisterStateReceiver();
	}

	/**
	 * Routes three broadcast actions. A price-list broadcast reloads the quotes, a user-state
	 * change enables or disables submit, and a code change swaps exCode and reruns the full
	 * refresh.
	 */
	class TradingStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.fx678trading.priceList".equals(intent.getAction())) {
				loadPriceData();
			} else if ("android.intent.action.fx678trading.userStateChange".equals(intent.getAction())) {
				String state = intent.getStringExtra("userStateType");
				// Login and user actions rerun validation; logout and the active-cut state disable
				// submit whatever the fields hold.
				if ("userStateTypeLogin".equals(state)) {
					refreshSubmitButton();
				} else if ("userStateTypeLogOut".equals(state)) {
					disableSubmit();
				} else if ("userStateTypeAction".equals(state)) {
					refreshSubmitButton();
				} else if ("userStateTypeActiveCut".equals(state)) {
					disableSubmit();
				}
			} else if ("android.intent.action.fx678trading.changecode".equals(intent.getAction())) {
				// The new code must be set before refreshAll, since each loader reads exCode.
				exCode = intent.getStringExtra("changeCode");
				refreshAll();
			}
		}
	}
}
