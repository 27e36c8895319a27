/*
 * Lets the user set a product's alert limits; the product's code, exchange key, names and current
 * quote arrive as intent extras. On open, it fills the three fields from the local alert store. On
 * save, it sends the limits to the alert service. Only when the service answers code "0" does it
 * change the local store: it deletes the row when all three limits are off, otherwise updates or
 * inserts it, then closes the screen. A refused answer or an error only shows a toast and leaves
 * the screen and the local store as they were.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestModel;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RestRequestBuilder;
import prmt.fx678.fina.gold.jiaoyu.m000.user.UserSession;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice;
import prmt.fx678.fina.gold.jiaoyu.m121.db.AlertPriceDb;
import rx.Subscriber;

/**
 * Sets a product's price alert: a price above, a price below and a change in %; an empty or "0"
 * limit is off. The limits go to the alert service and into the local alert store.
 */
public class AlertPriceA extends FragmentActivity {

    /**
     * Set once from the extras; the same values go into the service request and into the stored
     * row.
     */
    private String code, ex, name, exName, df;
    private EditText above, below, change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m121alert_price_a);
        // Precondition: the intent carries extras holding code, ex, name, ex_name, df, price,
        // change and change100.
        Bundle extras = getIntent().getExtras();
        code = extras.getString("code");
        ex = extras.getString("ex");
        name = extras.getString("name");
        exName = extras.getString("ex_name");
        df = extras.getString("df");
        ((TextView) findViewById(R.id.alert_name)).setText(name + "  " + exName);
        ((TextView) findViewById(R.id.alert_quote)).setText(extras.getString("price") + "  "
                + extras.getString("change") + "  " + extras.getString("change100"));
        above = findViewById(R.id.alert_above);
        below = findViewById(R.id.alert_below);
        change = findViewById(R.id.alert_change);
        // A short-lived store handle: opened, read once, closed again before the listener is set.
        AlertPriceDb db = new AlertPriceDb(this);
        db.open();
        AlertPrice stored = db.get(code);
        db.close();
        if (stored != null) {
            // A limit that is off shows as an empty field rather than its stored text, so saving
            // untouched turns it back into "0" through limit.
            above.setText(stored.isAlertabove_state() ? stored.getAlertabove() : "");
            below.setText(stored.isAlertbelow_state() ? stored.getAlertbelow() : "");
            change.setText(stored.isAlertchange100_state() ? stored.getAlertchange100() : "");
        }
        findViewById(R.id.alert_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Blank or whitespace-only input becomes "0", the off value; for example "  " trims to "" and
     * yields "0". Typing "0" also means off, but "0.0" does not equal "0" and stays on.
     */
    private static String limit(EditText field) {
        String text = field.getText().toString().trim();
        return TextUtils.isEmpty(text) ? "0" : text;
    }

    private void save() {
        final AlertPrice alert = new AlertPrice();
        alert.setKey(ex);
        alert.setCode(code);
        alert.setName(name);
        alert.setDf(df);
        alert.setAlertabove(limit(above));
        alert.setAlertbelow(limit(below));
        alert.setAlertchange100(limit(change));
        // Each flag follows from its text. For example, above "1850", below "" and change "0" give
        // the states true, false, false.
        alert.setAlertabove_state(!"0".equals(alert.getAlertabove()));
        alert.setAlertbelow_state(!"0".equals(alert.getAlertbelow()));
        alert.setAlertchange100_state(!"0".equals(alert.getAlertchange100()));
        String app = getPackageName();
        String userId = UserSession.getUserId(this);
        String token = UserSession.getUserToken(this);
        // The signature covers app, platform, user id, token, exchange key, code and channel id;
        // the limit values are sent but are not part of the signed text.
        String sign = AppUtil.getSign(app + "android" + userId + token + ex + code + AppUtil.getChannelId(this));
        RequestHelper.subscribe(RestRequestBuilder.getInstance().getApi(this).setPriceWarn(app, "android", userId,
                token, ex, code, exName, name, alert.getAlertabove(), alert.getAlertbelow(),
                alert.getAlertchange100(), sign), new Subscriber<RestModel.PriceSingleWarn>() {
            @Override
            public void onNext(RestModel.PriceSingleWarn answer) {
                // Only "0" counts as success; any other code leaves the local store unchanged.
                if (!"0".equals(answer.code)) {
                    MyApplication.setToast(getString(R.string.alert_failed));
                    return;
                }
                AlertPriceDb db = new AlertPriceDb(AlertPriceA.this);
                db.open();
                // With all three limits off there is nothing to keep, so the row is removed by
                // exchange key and code.
                if (!alert.isAlertabove_state() && !alert.isAlertbelow_state() && !alert.isAlertchange100_state()) {
                    db.delete(ex, code);
                } else if (db.contains(code)) {
                    db.update(code, alert);
                } else {
                    db.insert(alert);
                }
                db.close();
                MyApplication.setToast(getString(R.string.alert_saved));
                // The screen closes only after a successful save; on failure the user stays on it
                // and can try again.
                finish();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Request or transport failures end up here and get the same message as a refused
                // answer.
                MyApplication.setToast(getString(R.string.alert_failed));
            }
        });
    }
}
