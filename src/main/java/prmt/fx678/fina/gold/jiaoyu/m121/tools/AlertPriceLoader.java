/*
 * Fetches the user's price alerts from the REST API and upserts them into the local AlertPriceDb.
 * load stores the market code and callback, then calls init, which sends the signed request. A
 * reply with code "0" hands its warning list to applyAlerts. applyAlerts maps each warning to an
 * AlertPrice and saves it. It calls onDone only when the stored alerts include the requested
 * market code. Request errors are ignored, and the callback is not called then.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m000.callback.DoneCallback;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestModel;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestRequestBuilder;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice;
import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice2;
import prmt.fx678.fina.gold.jiaoyu.m121.db.AlertPriceDb;

import rx.Subscriber;

public class AlertPriceLoader {

	private String marketCode;
	private List<AlertPrice2> alerts;
	private AlertPriceDb alertStore;
	private DoneCallback callback;
	private Context context;

	public void load(Context context, String marketCode, DoneCallback callback) {
		this.marketCode = marketCode;
		this.callback = callback;
		this.init(context);
	}

	/**
	 * Called directly, it reuses the market code and callback left by an earlier load, or null.
	 */
	public void init(Context context) {
		this.context = context;
		this.alertStore = new AlertPriceDb(context);
		final String channel = AppUtil.getChannelId(context);
		String app = context.getPackageName();
		if (app == null || "".equals(app)) {
			app = "prmt.fx678.fina.gold.jiaoyu";
		}
		final String userId = UserSession.getUserId(context);
		// The signature covers the package name, the platform "android", the user id and the
		// channel, joined in that order.
		final String sign = AppUtil.getSign(app + "android" + userId + channel);
		final String token = "YOUR_RESTFUL_TOKEN";
		RequestHelper.subscribe(RestRequestBuilder.getInstance()
			.getApi(context)
			.getPriceWarn(token, app, "android", userId, channel, sign), new Subscriber<RestModel.PriceWarn>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
			}
			@Override
			public void onNext(RestModel.PriceWarn priceWarn) {
				onPriceWarn(priceWarn);
			}
			public void onPriceWarn(RestModel.PriceWarn priceWarn) {
				// Any other code leaves the list and the database untouched.
				if ("0".equals(priceWarn.code)) {
					alerts = priceWarn.warn;
					applyAlerts();
				}
			}
		});
	}

	/**
	 * Maps the fetched warnings into AlertPrice rows, then closes the store. The loop, the
	 * contains checks and the close all need the open call that precedes them.
	 */
	public void applyAlerts() {
		if (alerts != null) {
			this.alertStore.open();
			for (int i = 0; i < alerts.size(); i++) {
				AlertPrice alert = new AlertPrice();
				AlertPrice2 warn = alerts.get(i);
				alert.setKey(warn.excode);
				alert.setCode(warn.code);
				alert.setName(warn.excode_name + "-" + warn.code_name);
				// Each threshold is switched on only when its value is not "0". Example: up
				// "1800.5" with down "0" turns on the above alert only.
				alert.setDf("2");
				alert.setAlertabove(warn.up);
				alert.setAlertabove_state(!warn.up.equals("0"));
				alert.setAlertbelow(warn.down);
				alert.setAlertbelow_state(!warn.down.equals("0"));
				alert.setAlertchange100(warn.rate);
				alert.setAlertchange100_state(!warn.rate.equals("0"));
				this.saveAlert(alert);
			}
			if (this.callback != null) {
				if (!TextUtils.isEmpty(this.marketCode)) {
					// Checks the market code after all rows are saved, so an alert added by this
					// fetch also triggers onDone.
					if (this.alertStore.contains(this.marketCode)) {
						this.callback.onDone();
					}
				}
			}
			this.alertStore.close();
		}
	}

	/**
	 * Upserts by instrument code: an existing row with the same code is replaced, and otherwise a
	 * new row is added.
	 */
	private void saveAlert(AlertPrice price) {
		if (this.alertStore.contains(price.getCode())) {
			this.alertStore.update(price.getCode(), price);
		} else {
			this.alertStore.insert(price);
		}
	}
}
