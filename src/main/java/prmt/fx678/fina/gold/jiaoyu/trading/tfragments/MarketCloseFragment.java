/*
 * A screen that closes all or part of one open position at the market price. onCreate reads the
 * ticket, instrument, size and side from the arguments and reverses the side. onCreateView sets up
 * quantity buttons that stay between one contract unit and the position size. Quotes come from
 * PriceDataStore through a broadcast receiver and a Handler; they set orderPrice, which, with a
 * non-zero quantity, enables the submit button. Submitting sends a pipe-delimited MarketClose
 * request through TradeRequest. The receiver is registered in onCreateView and released in
 * onDestroy.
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
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DecimalFormats;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.trading.core.NumberFormatUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeLock;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeRequest;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession;
import prmt.fx678.fina.gold.jiaoyu.trading.e.MessageDisplay;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.ProgressDialogHelper;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeErrorMessages;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TUserOrderItem;

import rx.Subscriber;

public class MarketCloseFragment extends Fragment {
	
	/**
	 * Set in onAttach and used later for resources, config lookups and receiver registration, so
	 * every use runs after attach.
	 */
	private Context context;
	
	/**
	 * Quantity text the buttons, text watcher and sendOrder share. It starts as the position size
	 * from the arguments and becomes "0" when the field is emptied.
	 */
	private String units;
	private String exCode;
	private String ticketId;
	/**
	 * After onCreate this holds the side opposite the position. It picks which quote becomes
	 * orderPrice and the side label in the result title.
	 */
	private String buyOrSell;
	
	private double minUnits;		// 用户最小变动手数
	/**
	 * Ten times minUnits, e.g. 0.01 gives 0.1 and 1 gives 10; set in onCreateView.
	 */
	private double bigStep; // 用户最小变动手数的十倍
	
	private EditText unitsEditText;
	private Button unitsCutButton;
	private Button unitsCutBigButton;
	private Button unitsAddButton;
	private Button unitsAddBigButton;
	private TextView buyPriceView;
	private TextView sellPriceView;
	private Button submitButton;
	
	/**
	 * Upper bound for the add buttons and the text watcher. It stays 0.01 unless the units
	 * argument is non-empty.
	 */
	private double maxUnits = 0.01;	// 持仓量,最大变动手数
	private String maxUnitsText = "0.01";
	private String minUnitsText = "0.01";		// 用户最小变动手数
	private String bigStepText = "0.1";
	
	private MessageDisplay msgListener;
	
	/**
	 * -1 means no earlier quote, so updatePriceView skips colouring until a positive reference
	 * price has been read.
	 */
	private Float lastBuyPrice = -1f;
	private Float lastSellPrice = -1f;
	
	/**
	 * Formatted quote for the closing side, null until the first matching quote arrives, which
	 * keeps canSubmit false until then.
	 */
	private String orderPrice;
	
	private DecimalFormat priceFormat = DecimalFormats.DIGITS_2;
	private DecimalFormat unitFormat = DecimalFormats.DIGITS_2;
	
	/**
	 * Previous quote snapshot, used only as the reference for the up/down colouring in
	 * updatePriceView.
	 */
	private List<PriceData> prices;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The host activity must implement MessageDisplay; any other host fails here with a
		// ClassCastException.
		try {
			msgListener = (MessageDisplay) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnUDPListener,loadDataListener");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TradeUtil.onPageResume(context);
		// Re-checks the submit state and pulls the latest quotes each time the page comes back.
		updateSubmitState();
		refreshPrices();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TradeUtil.onPagePause(context);
	}
	
	
	private String floatProfitLoss;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		exCode = bundle.getString("ExCodeT");
		ticketId = bundle.getString("ticketId");
		units = bundle.getString("units");
		buyOrSell = bundle.getString("buyOrSell");
		floatProfitLoss = NumberFormatUtil.formatProfitLoss(bundle.getString("floatProfitLoss"));
		
		// Example: units "3" gives maxUnits 3.0 and maxUnitsText "3.0", because the text comes
		// from the double, not the argument.
		if (!TextUtils.isEmpty(units)) {
			maxUnits = TradeUtil.toDouble(units);
			maxUnitsText = maxUnits + "";
		}
		// 与持仓相反方向拉
		if ("0".equals(buyOrSell)) {
			buyOrSell = "1";
		} else {
			buyOrSell = "0";
		}
		
		// Runs after onAttach, so context is already set for the config lookup.
		loadPriceFormat();
	}
	
	private ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());
		View view = inflater.inflate(R.layout.t_marketclose, container, false);
		
		// Contract unit for this instrument, read from TradeConfigManager; it sets the step sizes
		// below.
		minUnits = TradeConfigManager.getInstance().getContractUnit(context, exCode);
		
		
		// Exact double comparisons pick one of three cases. A unit of 0.5, for example, falls to
		// the last branch and gives bigStep 5.0 with texts "0.5" and "5.0".
		if (minUnits == 1) {
			unitFormat = DecimalFormats.DIGITS_0;
			minUnitsText = 1+"";
			bigStep = 10;
			bigStepText = 10+"";
		} else if (minUnits == 0.01) {
			unitFormat = DecimalFormats.DIGITS_2;
			minUnitsText = 0.01+"";
			bigStep = 0.10;
			bigStepText = 0.10+"";
		} else {
			unitFormat = DecimalFormats.DIGITS_2;
			minUnitsText = minUnits+"";
			bigStep = minUnits*10;
			bigStepText = bigStep+"";
		}
		
		unitsEditText = (EditText) view.findViewById(R.id.units_et);
		unitsEditText.setText(units);
		
		// Integer-only input when the unit is a whole lot, decimal input otherwise.
		if (minUnits == 1) {
			unitsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			unitsEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		unitsCutButton = (Button) view.findViewById(R.id.units_cut_btn);
		unitsCutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with minUnits 0.01: "0.05" becomes "0.04". A result below one unit, or
				// an empty field, shows minUnitsText, so this button never goes below one unit.
				units = unitsEditText.getText().toString().trim();
				double uni;
				if (units != null && !units.equals("")) {
					uni = TradeUtil.toDouble(units) - minUnits;
					if (uni < minUnits) {
						units = minUnitsText;
					} else {
						units = unitFormat.format(uni);
					}
				} else {
					units = minUnitsText;
				}
				unitsEditText.setText(units);
			}
		});
		//大
		unitsCutBigButton = (Button) view.findViewById(R.id.units_cut_btn_big);
		unitsCutBigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEditText.getText().toString().trim();
				double uni;
				if (units != null && !units.equals("")) {
					// Example: "0.15" minus 0.1 gives "0.05", while "0.05" minus 0.1 falls below
					// the unit and shows "0.01".
					uni = TradeUtil.toDouble(units) - bigStep;
					if (uni < minUnits) {
						units = minUnitsText;
					} else {
						units = unitFormat.format(uni);
					}
				} else {
					units = minUnitsText;
				}
				unitsEditText.setText(units);
			}
		});
		
		unitsAddButton = (Button) view.findViewById(R.id.units_add_btn);
		unitsAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEditText.getText().toString().trim();
				double uni;
				if (units != null && !units.equals("")) {
					// Example with maxUnits 0.05: "0.05" plus 0.01 gives 0.06, so the field shows
					// maxUnitsText and a toast warns about the position size. The resulting
					// setText also runs the text watcher below.
					uni = TradeUtil.toDouble(units) + minUnits;
					if (uni > maxUnits) {
						units = maxUnitsText;
						MyApplication.setToast("不能大于持仓中最大手数");
					} else {
						units = unitFormat.format(uni);
					}
				} else {
					units = minUnitsText;
				}
				unitsEditText.setText(units);
			}
		});
		//大
		unitsAddBigButton = (Button) view.findViewById(R.id.units_add_btn_big);
		unitsAddBigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				units = unitsEditText.getText().toString().trim();
				double uni;
				if (units != null && !units.equals("")) {
					// Same as the single step but with bigStep; an empty field still resets to one
					// unit, not to bigStep.
					uni = TradeUtil.toDouble(units) + bigStep;
					if (uni > maxUnits) {
						units = maxUnitsText;
						MyApplication.setToast("不能大于持仓中最大手数");
					} else {
						units = unitFormat.format(uni);
					}
				} else {
					units = minUnitsText;
				}
				unitsEditText.setText(units);
			}
		});
		
		buyPriceView = (TextView) view.findViewById(R.id.price_tv_buy);
		sellPriceView = (TextView) view.findViewById(R.id.price_tv_sell);

		
		unitsCutButton.setText("-" + minUnitsText);
		unitsCutBigButton.setText("-" + bigStepText);
		unitsAddButton.setText("+" + minUnitsText);
		unitsAddBigButton.setText("+" + bigStepText);
		
		// Runs on every edit, including the buttons' setText. An empty field sets units "0", which
		// keeps submit disabled. A negative value resets to one unit, and a value over maxUnits
		// resets to the maximum. Each reset calls setText again, and that second pass sees an
		// in-range value, so it stops.
		unitsEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString())) {
					units = s.toString();
				} else {
					units = "0";
				}
				
				double uni = TradeUtil.toDouble(units);
				if (uni < 0) {
					units = minUnitsText;
					unitsEditText.setText(units);
				} else if (uni > maxUnits) {
					units = maxUnitsText;
					unitsEditText.setText(units);
					MyApplication.setToast("不能大于持仓中最大手数");
				}

				updateSubmitState();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {}
		});
		
		submitButton = (Button) view.findViewById(R.id.submit);
		// The label first shows the profit/loss passed in the arguments; refreshFloatProfit
		// updates it from later order broadcasts.
		submitButton.setText("平仓 盈亏 " + floatProfitLoss);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSubmit()) {
					submitOrder();
				} else {
					MyApplication.setToast("请输入有效数字");
				}
			}
		});

		// Registered with the view; onDestroy releases it.
		registerReceiver();

		return view;
	}
	
	private void updateSubmitState() {
		if (canSubmit()) {
			enableSubmit();
		} else {
			disableSubmit();
		}
	}
	
	private boolean canSubmit() {
		// Any text worth zero, such as "0.00", counts as zero.
		if (TextUtils.isEmpty(orderPrice) || TextUtils.isEmpty(units) || TradeUtil.toDouble(units) == 0 || TradeUtil.toDouble(orderPrice) == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Toggles clickable rather than enabled, so a disabled button ignores taps and only its
	 * background marks the state.
	 */
	private void enableSubmit() {
		submitButton.setClickable(true);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg));
	}
	
	private void disableSubmit() {
		submitButton.setClickable(false);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
	}
	
	private void submitOrder() {
		sendOrder();
	}
	
	/**
	 * Does nothing, with no dialog or toast, when there is no session token. The progress dialog
	 * is dismissed in onError or in handleResponse.
	 */
	private synchronized void sendOrder() {
		
		final String sessionId = UserSession.getToken(getActivity());
		if (!TextUtils.isEmpty(sessionId)) {
			ProgressDialogHelper.getInstance().showProgress(progressDialog, "订单提交中...");
			
			// 如果最小手单位大于等于1，即手数不能有小数位，只能是正整数
			if (minUnits >= 1 && units.indexOf(".") > 0) {
				units = units.substring(0, units.indexOf("."));
			}
			
			// Field order: action, instrument, quantity, quote, reversed side, ticket, user id,
			// token; TradeUtil.buildRequest then builds the request from this string.
			String params = "MarketClose|" + exCode + "|" + units + "|" + orderPrice
					+ "|" + buyOrSell + "|" + ticketId + "|" + UserSession.getUserId(getActivity()) + "|" + sessionId;
			final String params1 = TradeUtil.buildRequest(params).trim();
			TradeRequest.send(getActivity(), params1, new Subscriber() {
				@Override
				public void onCompleted() {}
				@Override
				public void onError(Throwable e) {
					// The reply may arrive after the fragment has left its activity; UI work is
					// skipped then.
					if (getActivity() != null) {
						ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
						MyApplication.setToast(getString(R.string.network_error));
					}
				}
				@Override
				public void onNext(Object response) {
					handleResponse((ResponseBody) response);
				}
				public void handleResponse(ResponseBody response) {
					if (getActivity() != null) {
						ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
						try {
							String rs = response.string().trim();
							if (!TextUtils.isEmpty(rs)) {
								// A reply of exactly "-1018" builds a title from the ticket, the
								// reversed side's label and maxUnitsText, and a message from the
								// instrument and sent units. It goes to the host's showMsg, or to
								// a toast. Other non-empty replies go through TradeErrorMessages,
								// and an empty or unreadable body gives a generic toast.
								if ("-1018".equals(rs)) {
									String title = "市价平仓\n" + "#" + ticketId + ("1".equals(buyOrSell) ? " 买 " : " 卖 ") +" "+ maxUnitsText;
									String msg = " " + exCode + " \n被平仓 " + units;
									if (msgListener != null) {
										msgListener.showMsg(title, msg);
									} else {
										MyApplication.setToast(title + msg);
									}
								} else {
									MyApplication.setToast(TradeErrorMessages.getInstance().getMessage(rs));
								}
							} else {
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
	}

	private List<PriceData> prices2;

	private void loadPriceFormat() {
		priceFormat = TradeConfigManager.getInstance().getDecimalFormat(context, exCode);
	}
	
	/**
	 * prices2 takes the current list and prices the previous snapshot. The view is updated only
	 * when the current list has entries, through the Handler.
	 */
	private void refreshPrices() {
		if (prices2 != null) {
			prices2.clear();
		}
		prices2 = PriceDataStore.getInstance().getPriceList();
		prices = PriceDataStore.getInstance().getLastPrices();
		if (prices2 != null) {
			if (prices2.size() > 0) {
				handler.sendEmptyMessage(902);
			}
		}
	}

	/**
	 * 刷新盈亏
	 */
	private void refreshFloatProfit() {
		// Uses the first order whose id equals this ticket; with no match the label is left as it
		// was.
		List<TUserOrderItem> items = TradeLock.getInstance().getUserOrders();
		if (items != null && items.size() > 0) {
			for (TUserOrderItem item : items) {
				if (ticketId.equals(item.getId())) {
					floatProfitLoss = NumberFormatUtil.formatProfitLoss(item.getFloatProfitLoss());
					submitButton.setText("平仓 盈亏 " + floatProfitLoss);
					break;
				}
			}
		}
	}
	
	/**
	 * First pass: take the previous quote for this instrument as the reference for colouring.
	 */
	private void updatePriceView() {
		if (prices != null && prices.size() > 0) {
			for (PriceData item : prices) {
				if (exCode.equals(item.getPriceExCodeT())) {
					lastBuyPrice = Float.parseFloat(item.getPriceTTJbuy());
					lastSellPrice = Float.parseFloat(item.getPriceTTJsell());
					break;
				}
			}
		}
		
		// Second pass shows the current quote. It turns red when it rose, green when it fell and
		// neutral when equal; e.g. reference 1800.5 and new 1801.0 gives red.
		if (prices2 != null && prices2.size() > 0) {
			for (PriceData item : prices2) {
				if (exCode.equals(item.getPriceExCodeT())) {
					float buy = Float.parseFloat(item.getPriceTTJbuy());
					float sell = Float.parseFloat(item.getPriceTTJsell());
					String buyS = priceFormat.format(buy);
					String sellS = priceFormat.format(sell);
					
					buyPriceView.setText(NumberFormatUtil.formatNumber(buyS));
					sellPriceView.setText(NumberFormatUtil.formatNumber(sellS));
					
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
					
					// Reversed side "1" closes at the sell quote, otherwise at the buy quote.
					if ("1".equals(buyOrSell)) {
						orderPrice = sellS;
					} else {
						orderPrice = buyS;
					}
					
					updateSubmitState();
					
					// Stops after the first match. A non-empty list with no matching instrument
					// leaves orderPrice and the button unchanged.
					return;
				}
			}
		} else {
			updateSubmitState();
		}
	}
	
	
	/**
	 * Built at field initialisation, so it handles messages on the Looper of the thread that
	 * created the fragment; 902 triggers updatePriceView.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 902:
				updatePriceView();
				break;

			default:
				break;
			}
		};
	};
	
	private UserStateReceiver receiver;
	private IntentFilter receiverFilter;
	
	private void registerReceiver() {
		// Drops any earlier receiver first, so a second onCreateView does not leave two
		// registered.
		unregisterReceiver();
		receiver = new UserStateReceiver();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("android.intent.action.fx678trading.priceList");
		receiverFilter.addAction("android.intent.action.fx678trading.userOrder");
		receiverFilter.addAction("android.intent.action.fx678trading.userStateChange");
		
		// From API 33 the receiver is registered not exported; older versions rely on
		// BroadcastSender's permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, receiverFilter, BroadcastSender.RECEIVER_PERMISSION, null);
		}
	}
	
	private void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	
	/**
	 * Routes the three actions: price lists refresh quotes, order updates refresh profit/loss, and
	 * user-state changes re-check or disable submit by their "userStateType" extra.
	 */
	class UserStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.fx678trading.priceList".equals(intent.getAction())) {
				refreshPrices();
			} else if ("android.intent.action.fx678trading.userOrder".equals(intent.getAction())) {
				refreshFloatProfit();
			} else if ("android.intent.action.fx678trading.userStateChange".equals(intent.getAction())) {
				String type = intent.getStringExtra("userStateType");
				if ("userStateTypeLogin".equals(type)) {
					updateSubmitState();
				} else if ("userStateTypeLogOut".equals(type)) {
					disableSubmit();
				} else if ("userStateTypeAction".equals(type)) {
					updateSubmitState();
				} else if ("userStateTypeActiveCut".equals(type)) {
					disableSubmit();
				}
			}
		}
	}
	
}
