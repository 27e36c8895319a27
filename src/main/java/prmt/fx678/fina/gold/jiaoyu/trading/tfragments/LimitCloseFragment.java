/*
 * Shows a form for placing a limit close order on an open position, checks the stop-loss and
 * take-profit values against reference prices, and submits the order to the trading server.
 * onAttach keeps the host context, onCreate reads the position from the fragment arguments and
 * loads per-symbol formatting, and onCreateView wires the inputs and registers a broadcast
 * receiver. Each price broadcast reloads the shared price lists and posts message 902 to the
 * handler, which redraws quotes, replaces the limit price, recomputes both reference prices and
 * re-validates. The submit button sends a pipe-delimited request and shows the server result as a
 * dialog or toast.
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
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeRequest;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession;
import prmt.fx678.fina.gold.jiaoyu.trading.e.MessageDisplay;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.ProgressDialogHelper;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeErrorMessages;

import rx.Subscriber;

public class LimitCloseFragment extends Fragment {
	/**
	 * These two views hold reference prices computed from the limit price and limit point;
	 * isInputValid compares the typed values against them.
	 */
	private TextView slPriceView, tpPriceView;// 平仓时的止损、获利价格
	private String exCode;// 交易品种
	private String ticketId;
	private String units;// 实际手数
	/**
	 * After onCreate this holds the direction of the closing order, which is the opposite of the
	 * position's direction; "0" and "1" are the only values the code branches on.
	 */
	private String buyOrSell;// 卖出或者买入
	/**
	 * limitPrice starts from the arguments, but every price update overwrites it with the current
	 * buy or sell quote; limitPoint comes from the quote feed and stays null until the first
	 * update.
	 */
	private String limitPrice, limitPoint;
	/**
	 * stopLoss and targetProfit use "0" to mean not set, so validation skips them and the request
	 * sends 0.
	 */
	private String stopLoss;
	private String targetProfit;
	private Button slCutButton, slAddButton, tpCutButton, tpAddButton;
	private EditText slEdit, tpEdit;
	private TextView slAView, slBView, tpAView, tpBView;
	private TextView priceView, buyPriceView, sellPriceView;// 买卖价
	private PriceReceiver priceReceiver;// 行情广播接收器
	private IntentFilter intentFilter;
	private Context context;
	private MessageDisplay listener;
	private List<PriceData> priceList, ttjPriceList;
	private ProgressDialog progressDialog;
	private Button submitButton;
	/**
	 * Default increment for the plus and minus buttons; loadPriceSettings replaces it with the
	 * symbol's tick size during onCreate.
	 */
	private double step = 0.01;
	private DecimalFormat decimalFormat;
	/**
	 * Upper clamp for both inputs; maxValueText must show the same number, because it is written
	 * back into the field when the clamp applies.
	 */
	private double maxValue = 100000;
	private String maxValueText = "100000";
	/**
	 * Negative values mean no earlier quote is known yet, so updatePriceDisplay leaves the quote
	 * colour unchanged until a positive price has been read.
	 */
	private Float lastBuyPrice = -1f;
	private Float lastSellPrice = -1f;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the fragment; message
	 * 902 moves the quote redraw there from the broadcast path.
	 */
	final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 902:
				updatePriceDisplay();
				break;
			default:
				break;
			}
		}
	};

	// 限價平倉Fragment
	public LimitCloseFragment() {
		super();
		// Two-digit format used only until onCreate loads the symbol-specific format.
		decimalFormat = DecimalFormats.DIGITS_2;
	}

	// 获得Activity对象
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
		try {
			// Stored so that a -1018 result can be shown in the host's message dialog; a host that
			// does not implement MessageDisplay fails here at attach time.
			listener = (MessageDisplay) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUDPListener,loadDataListener");
		}
	}

	public void onResume() {
		super.onResume();
		// Re-validates before prices are reloaded, so the button state reflects the current inputs
		// even when no quotes are available.
		refreshSubmitState();
		refreshPrices();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		exCode = bundle.getString("ExCodeT");
		ticketId = bundle.getString("ticketId");
		units = bundle.getString("units");
		buyOrSell = bundle.getString("buyOrSell");
		// Must run before the formatting below, because it replaces decimalFormat with the
		// symbol's own format; it relies on the context set in onAttach.
		loadPriceSettings();
		// For symbols whose contract unit is 1, the fractional part of the lot count is dropped,
		// for example "2.00" becomes "2"; a value with no dot, or one starting with a dot, is left
		// as is.
		if (TradeConfigManager.getInstance().getContractUnit(context, exCode) == 1 && units.indexOf(".") > 0) {
			units = units.substring(0, units.indexOf("."));
		}
		limitPrice = decimalFormat.format(TradeUtil.toDouble(bundle.getString("limitPrice")));
		double sl = TradeUtil.toDouble(bundle.getString("stopLoss"));

		// A zero stop loss is kept as the literal "0" rather than a formatted "0.00", because
		// later checks compare against "0" by string.
		if (sl == 0) {
			stopLoss = "0";
		} else {
			stopLoss = decimalFormat.format(sl);
		}

		double tp = TradeUtil.toDouble(bundle.getString("targetProfit"));

		if (tp == 0) {
			targetProfit = "0";
		} else {
			targetProfit = decimalFormat.format(tp);
		}

		// Flips the position's direction into the closing direction: "0" becomes "1", and every
		// other value, null included, becomes "0".
		if ("0".equals(buyOrSell)) {
			buyOrSell = "1";
		} else {
			buyOrSell = "0";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());
		View view = inflater.inflate(R.layout.t_limitclose, container, false);
		priceView = (TextView) view.findViewById(R.id.price_tv);
		// 已设置限价时显示
		if (!TextUtils.isEmpty(limitPrice)) {
			priceView.setText(limitPrice);
		}

		slAView = (TextView) view.findViewById(R.id.sla);
		slBView = (TextView) view.findViewById(R.id.slb);
		tpAView = (TextView) view.findViewById(R.id.tpa);
		tpBView = (TextView) view.findViewById(R.id.tpb);

		// Direction "0" shows the second pair of hint labels and "1" shows the first.
		if (buyOrSell.equals("0")) {
			showSecondPriceRow();
		} else if (buyOrSell.equals("1")) {
			showFirstPriceRow();
		}

		// 止损
		slPriceView = (TextView) view.findViewById(R.id.price_sl_tv);
		// 获利
		tpPriceView = (TextView) view.findViewById(R.id.price_tp_tv);
		// 止损输入框
		slEdit = (EditText) view.findViewById(R.id.sl_et);
		// 已设置止损时显示
		if (!TextUtils.isEmpty(stopLoss) && !"0".equals(stopLoss)) {
			slEdit.setText(stopLoss);
		}
		slEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// An empty field or a lone dot counts as zero; values outside 0 to maxValue are
				// written back clamped, which fires this watcher once more, and the second pass
				// stops because the value is then in range.
				if (s == null || "".equals(s.toString()) || ".".equals(s.toString())) {
					stopLoss = "0";
				} else {
					stopLoss = s.toString();
				}
				Double d = TradeUtil.toDouble(stopLoss);
				if (d < 0) {
					stopLoss = "0";
					slEdit.setText(stopLoss);
				} else if (d > maxValue) {
					stopLoss = maxValueText;
					slEdit.setText(stopLoss);
				}
			}
		});
		// 获利输入框
		tpEdit = (EditText) view.findViewById(R.id.tp_et);
		// 已设置获利时显示
		if (!TextUtils.isEmpty(targetProfit) && !"0".equals(targetProfit)) {
			tpEdit.setText(targetProfit);
		}

		tpEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s == null || "".equals(s.toString()) || ".".equals(s.toString())) {
					targetProfit = "0";
				} else {
					targetProfit = s.toString();
				}
				Double d = TradeUtil.toDouble(targetProfit);
				if (d < 0) {
					targetProfit = "0";
					tpEdit.setText(targetProfit);
				} else if (d > maxValue) {
					targetProfit = maxValueText;
					tpEdit.setText(targetProfit);
				}
			}
		});
		// 止损减少按钮
		slCutButton = (Button) view.findViewById(R.id.slcut_btn);
		slCutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Subtracts one tick and formats it, for example "1.25" with step 0.01 gives
				// "1.24"; any result at or below zero becomes "0".
				stopLoss = slEdit.getText().toString().trim();
				if (stopLoss == null || stopLoss.equals("") || stopLoss.equals(".")) {
					stopLoss = "0";
				} else {
					Double d = TradeUtil.toDouble(stopLoss);
					d -= step;
					if (d <= 0) {
						stopLoss = "0";
					} else {
						stopLoss = decimalFormat.format(d);
					}
				}
				slEdit.setText(stopLoss);
			}
		});
		// 止损增加按钮
		slAddButton = (Button) view.findViewById(R.id.sladd_btn);
		slAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stopLoss = slEdit.getText().toString().trim();
				// An empty field is set to "0" and not advanced by a step; otherwise one tick is
				// added, and results above maxValue are replaced by maxValueText.
				if (stopLoss == null || stopLoss.equals("") || stopLoss.equals(".")) {
					stopLoss = "0";
					slEdit.setText(stopLoss);
				} else {
					Double d = TradeUtil.toDouble(stopLoss);
					d += step;
					if (d > maxValue) {
						stopLoss = maxValueText;
					} else {
						stopLoss = decimalFormat.format(d);
					}
				}
				slEdit.setText(stopLoss);
			}
		});
		// 获利减少按钮
		tpCutButton = (Button) view.findViewById(R.id.tpcut_btn);
		tpCutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same decrement rule as the stop-loss minus button, applied to the take-profit
				// field.
				targetProfit = tpEdit.getText().toString().trim();
				if (targetProfit == null || targetProfit.equals("") || targetProfit.equals(".")) {
					targetProfit = "0";
				} else {
					Double d = TradeUtil.toDouble(targetProfit);
					d -= step;
					if (d <= 0) {
						targetProfit = "0";
					} else {
						targetProfit = decimalFormat.format(d);
					}
				}
				tpEdit.setText(targetProfit);
			}
		});
		// 获利增加按钮
		tpAddButton = (Button) view.findViewById(R.id.tpadd_btn);
		tpAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same increment rule as the stop-loss plus button, applied to the take-profit
				// field.
				targetProfit = tpEdit.getText().toString().trim();
				if (targetProfit == null || targetProfit.equals("") || targetProfit.equals(".")) {
					targetProfit = "0";
				} else {
					Double d = TradeUtil.toDouble(targetProfit);
					d += step;
					if (d > maxValue) {
						targetProfit = maxValueText;
					} else {
						targetProfit = decimalFormat.format(d);
					}
				}
				tpEdit.setText(targetProfit);
			}
		});
		submitButton = (Button) view.findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs again on click, because the button's enabled state is only
				// refreshed on resume, price updates and login broadcasts, not while typing.
				boolean valid = isInputValid();
				if (valid) {
					submitOrder();
				} else {
					MyApplication.setToast("请输入有效数字");
				}
			}
		});

		buyPriceView = (TextView) view.findViewById(R.id.price_tv_buy);
		sellPriceView = (TextView) view.findViewById(R.id.price_tv_sell);

		// The receiver is registered on the host context, not the view, and stays registered until
		// onDestroy.
		registerPriceReceiver();

		return view;
	}

	private void refreshSubmitState() {
		boolean valid = isInputValid();
		if (valid) {
			enableSubmit();
		} else {
			disableSubmit();
		}
	}

	/**
	 * Fails when there is no limit price or when either field is a lone dot. For direction "0" the
	 * stop loss must exceed its reference and the take profit must be below its own; direction "1"
	 * reverses both. Example: direction "0", limit 1800.00, point 0.50 gives references 1800.50
	 * and 1799.50, so a stop loss of 1800.50 is rejected and 1801.00 passes.
	 */
	private boolean isInputValid() {
		if (TextUtils.isEmpty(limitPrice))
			return false;
		// A lone dot also resets the matching field value to "0" before returning.
		if (".".equals(slEdit.getText().toString())) {
			stopLoss = "0";
			return false;
		} else if (".".equals(tpEdit.getText().toString())) {
			targetProfit = "0";
			return false;
		} else {
			if (!stopLoss.equals("0")) {
				// 止损不为0时与止损价格比较
				Double value = TradeUtil.toDouble(stopLoss);
				Double reference = TradeUtil.toDouble(slPriceView.getText().toString());
				if (buyOrSell.equals("0")) {
					if (value <= reference) {
						return false;
					}
				} else if (buyOrSell.equals("1")) {
					if (value > reference) {
						return false;
					}
				}
			}
			if (!targetProfit.equals("0")) {
				// 获利不为0时与获利价格比较
				Double value = TradeUtil.toDouble(targetProfit);
				Double reference = TradeUtil.toDouble(tpPriceView.getText().toString());
				if (buyOrSell.equals("0")) {
					if (value >= reference) {
						return false;
					}
				} else if (buyOrSell.equals("1")) {
					if (value <= reference) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Enabled and disabled states differ in clickability and background drawable only.
	 */
	private void enableSubmit() {
		submitButton.setClickable(true);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg));
	}

	private void disableSubmit() {
		submitButton.setClickable(false);
		submitButton.setBackground(context.getResources().getDrawable(R.drawable.m000btn_bg_onclick));
	}

	/**
	 * 刷新止损价格并显示
	 * 
	 * @param sl
	 */
	private void updateSlPrice(String sl) {
		// An empty price shows "0"; otherwise the limit point is added for direction "0" and
		// subtracted for "1", and a missing limit point counts as zero.
		if ("".equals(sl)) {
			slPriceView.setText("0");
		} else {
			Double point = 0d;
			if (!TextUtils.isEmpty(limitPoint))
				point = TradeUtil.toDouble(limitPoint);
			Double d = TradeUtil.toDouble(sl);
			if (buyOrSell.equals("0")) {
				slPriceView.setText(decimalFormat.format(d + point));
			} else if (buyOrSell.equals("1")) {
				slPriceView.setText(decimalFormat.format(d - point));
			}
		}
	}

	/**
	 * 刷新获利价格并显示
	 * 
	 * @param tp
	 */
	private void updateTpPrice(String tp) {
		// Mirror of updateSlPrice: the limit point is subtracted for direction "0" and added for
		// "1".
		if ("".equals(tp)) {
			tpPriceView.setText("0");
		} else {
			Double point = 0d;
			if (!TextUtils.isEmpty(limitPoint))
				point = TradeUtil.toDouble(limitPoint);
			Double d = TradeUtil.toDouble(tp);
			if (buyOrSell.equals("0")) {
				tpPriceView.setText(decimalFormat.format(d - point));
			} else if (buyOrSell.equals("1")) {
				tpPriceView.setText(decimalFormat.format(d + point));
			}
		}
	}

	/**
	 * 显示第一列价格提示
	 */
	private void showFirstPriceRow() {
		slAView.setVisibility(View.VISIBLE);
		slBView.setVisibility(View.GONE);
		tpAView.setVisibility(View.VISIBLE);
		tpBView.setVisibility(View.GONE);
	}

	/**
	 * 显示第二列价格提示
	 */
	private void showSecondPriceRow() {
		slAView.setVisibility(View.GONE);
		slBView.setVisibility(View.VISIBLE);
		tpAView.setVisibility(View.GONE);
		tpBView.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交 限价平仓 单
	 */
	private synchronized void submitOrder() {
		String token = UserSession.getToken(getActivity());
		token = token.trim();
		if (!TextUtils.isEmpty(token)) {
			ProgressDialogHelper.getInstance().showProgress(progressDialog, "订单提交中...");
			// Field order in the request: LimitClose, symbol, units, limit price, closing
			// direction, stop loss, take profit, ticket, user id, token, separated by "|".
			StringBuffer msg = new StringBuffer();
			msg.append("LimitClose").append("|");
			msg.append(exCode).append("|");
			msg.append(units).append("|");
			msg.append(limitPrice).append("|");
			msg.append(buyOrSell).append("|");
			msg.append(stopLoss).append("|");
			msg.append(targetProfit).append("|");
			msg.append(ticketId).append("|");
			msg.append(UserSession.getUserId(getActivity())).append("|").append(token);
			TradeRequest.send(getActivity(), TradeUtil.buildRequest(msg.toString()).trim(), new Subscriber<ResponseBody>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					// Network errors are reported only while the fragment is still attached to an
					// activity, because getString needs one.
					if (getActivity() != null) {
						ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
						MyApplication.setToast(getString(R.string.network_error));
					}
				}

				@Override
				public void onNext(ResponseBody responseBody) {
					onOrderResponse(responseBody);
				}

				public void onOrderResponse(ResponseBody response) {
					if (getActivity() != null) {
						ProgressDialogHelper.getInstance().dismissProgress(progressDialog);
						try {
							// The body is trimmed text; "-1018" is shown as an order summary, any
							// other non-empty code is turned into a message by TradeErrorMessages,
							// and an empty body or a read failure shows a generic error.
							String result = response.string().trim();
							if (!TextUtils.isEmpty(result)) {
								if ("-1018".equals(result)) {
									StringBuffer title = new StringBuffer();
									title.append("修改订单").append("\n");
									title.append("#").append(ticketId);
									// The summary labels closing direction "1" as a buy and every
									// other value as a sell.
									if ("1".equals(buyOrSell)) {
										title.append(" 买 ");
									} else {
										title.append(" 卖 ");
									}
									title.append(" ").append(units);
									StringBuffer detail = new StringBuffer();
									detail.append(" ").append(exCode).append(" \n");
									detail.append("止损:").append(stopLoss);
									detail.append(" 获利:").append(targetProfit).append("\n");
									detail.append("修改");

									if (listener != null) {
										listener.showMsg(title.toString(), detail.toString());
									} else {
										// Without a host listener, title and detail are joined
										// into a single toast.
										MyApplication.setToast(title.append(detail).toString());
									}
								} else {
									MyApplication.setToast(TradeErrorMessages.getInstance().getMessage(result));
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

	private void loadPriceSettings() {
		// Both values are per symbol and come from TradeConfigManager, so the context and exCode
		// must already be set.
		decimalFormat = TradeConfigManager.getInstance().getDecimalFormat(context, exCode);
		step = TradeConfigManager.getInstance().getTickSize(context, exCode);
	}

	// 刷新买卖价格
	private void refreshPrices() {
		if (priceList != null) {
			// Empties the list held from the previous refresh before the store's current list
			// replaces it.
			priceList.clear();
		}
		priceList = PriceDataStore.getInstance().getPriceList();
		ttjPriceList = PriceDataStore.getInstance().getLastPrices();
		if (priceList != null && priceList.size() > 0) {
			// The redraw is posted only when the store has quotes; without them no message is sent
			// and validation is left to onResume.
			messageHandler.sendEmptyMessage(902);
		}
	}

	// 显示买卖价格
	private void updatePriceDisplay() {
		// The store's previous quotes for this symbol become the baseline for colouring; only the
		// first matching entry is read.
		if (ttjPriceList != null && ttjPriceList.size() > 0) {
			for (PriceData data : ttjPriceList) {
				if (exCode.equals(data.getPriceExCodeT())) {
					lastBuyPrice = Float.parseFloat(data.getPriceTTJbuy());
					lastSellPrice = Float.parseFloat(data.getPriceTTJsell());
					break;
				}
			}
		}
		if (priceList != null && priceList.size() > 0) {
			for (PriceData data : priceList) {
				if (exCode.equals(data.getPriceExCodeT())) {
					// 刷新限价点数
					limitPoint = decimalFormat.format(Float.parseFloat(data.getPrice_limitpoint()));
					float buyPrice = Float.parseFloat(data.getPriceTTJbuy());
					float sellPrice = Float.parseFloat(data.getPriceTTJsell());
					String buy = decimalFormat.format(buyPrice);
					String sell = decimalFormat.format(sellPrice);
					buyPriceView.setText(NumberFormatUtil.formatNumber(buy));
					sellPriceView.setText(NumberFormatUtil.formatNumber(sell));
					// Red marks a rise over the baseline, green a fall, and the neutral colour no
					// change; with no positive baseline the colour is left as it was.
					if (lastBuyPrice > 0) {
						if (buyPrice > lastBuyPrice) {
							buyPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
						} else if (buyPrice < lastBuyPrice) {
							buyPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
						} else {
							buyPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
						}
					}
					if (lastSellPrice > 0) {
						if (sellPrice > lastSellPrice) {
							sellPriceView.setTextColor(context.getResources().getColor(R.color.red_graph));
						} else if (sellPrice < lastSellPrice) {
							sellPriceView.setTextColor(context.getResources().getColor(R.color.green_graph));
						} else {
							sellPriceView.setTextColor(context.getResources().getColor(R.color.item_title_color2));
						}
					}
					// The closing price follows the live quote: buy price for direction "0", sell
					// price for "1", replacing any limit price from the arguments.
					if ("0".equals(buyOrSell)) {
						priceView.setText(buy);
						limitPrice = buy;
					} else if ("1".equals(buyOrSell)) {
						priceView.setText(sell);
						limitPrice = sell;
					}
					// Both reference prices are rebuilt from the new limit price before
					// validation, because isInputValid reads them from the views.
					updateSlPrice(limitPrice);
					updateTpPrice(limitPrice);
					refreshSubmitState();
					break;
				}
			}
		} else {
			// With no quotes the displayed prices stay as they were and only the button state is
			// refreshed.
			refreshSubmitState();
		}
	}

	// 使用内部类，获取行情数据
	class PriceReceiver extends BroadcastReceiver {
		// 实现onReceiver()方法
		@Override
		public void onReceive(Context context, Intent intent) {

			// A price-list broadcast reloads quotes; user-state broadcasts re-validate on login or
			// action, and force the button off on logout or when the active session is cut.
			if ("android.intent.action.fx678trading.priceList".equals(intent.getAction())) {
				refreshPrices();
			} else if ("android.intent.action.fx678trading.userStateChange".equals(intent.getAction())) {
				String type = intent.getStringExtra("userStateType");
				if ("userStateTypeLogin".equals(type)) {
					refreshSubmitState();
				} else if ("userStateTypeLogOut".equals(type)) {
					disableSubmit();
				} else if ("userStateTypeAction".equals(type)) {
					refreshSubmitState();
				} else if ("userStateTypeActiveCut".equals(type)) {
					disableSubmit();
				}
			}
		}
	}

	private void registerPriceReceiver() {
		// Unregistering first keeps a recreated view from leaving a second receiver registered on
		// the same context.
		unregisterPriceReceiver();
		priceReceiver = new PriceReceiver(); // 广播接收者的实例
		intentFilter = new IntentFilter(); // 实例化过滤器并设置要过滤的广播
		intentFilter.addAction("android.intent.action.fx678trading.priceList");
		intentFilter.addAction("android.intent.action.fx678trading.userStateChange");
		// From Android 13 the receiver is registered as not exported; older versions instead
		// require senders to hold the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(priceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(priceReceiver, intentFilter, BroadcastSender.RECEIVER_PERMISSION, null);
		} // 注册广播
	}

	/**
	 * 取消广播接收
	 */
	private void unregisterPriceReceiver() {
		// Nulling the field keeps a second call from unregistering the same receiver twice, which
		// would throw.
		if (priceReceiver != null) {
			context.unregisterReceiver(priceReceiver); // 取消广播的注册
			priceReceiver = null;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// The receiver lives until the fragment is destroyed, not just until its view is, so
		// broadcasts can still arrive while the view is gone.
		unregisterPriceReceiver();
	}
}
