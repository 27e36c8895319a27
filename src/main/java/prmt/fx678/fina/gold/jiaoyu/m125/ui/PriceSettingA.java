/*
 * Lets the user pick the K-line style and edit every indicator's parameters, then saves them.
 * onCreate checks the stored style and builds, for each slot, rows of number fields filled from
 * ChartColorConfig. save writes the checked style and each positive number, then sets the changed
 * flag so the charts reread the settings. After that the screen closes.
 */
package prmt.fx678.fina.gold.jiaoyu.m125.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m125.config.ChartColorConfig;
import prmt.fx678.fina.gold.jiaoyu.m125.config.IndicatorConfig;

/** The chart settings: the K-line style and each indicator's parameters; saving marks them changed. */
public class PriceSettingA extends FragmentActivity {

    private static final int FIELDS_A_ROW = 4;
    /**
     * Ordered so a stored style (0 bars, 1 candles, 2 line) is its index here, both on load and on
     * save.
     */
    private static final int[] STYLES = {R.id.style_bar, R.id.style_candle, R.id.style_line};

    private RadioGroup style;
    private EditText[][] params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m125price_setting_a);
        style = findViewById(R.id.setting_style);
        style.check(STYLES[ChartColorConfig.getKLineStyle(this)]);
        LinearLayout rows = findViewById(R.id.setting_params);
        params = new EditText[IndicatorConfig.NAMES.length][];
        for (int slot = 0; slot < IndicatorConfig.NAMES.length; slot++) {
            // The MA slot shows only as many fields as the chosen count (4 or 8), not all 8 of its
            // defaults. Slots with no parameters, such as CDP and VOL, get no row at all.
            int count = slot == 0 ? ChartColorConfig.getMaCount(this) : IndicatorConfig.PARAMS[slot].length;
            params[slot] = new EditText[count];
            LinearLayout row = null;
            for (int k = 0; k < count; k++) {
                if (k % FIELDS_A_ROW == 0) {
                    // the name, then at most four fields a row in equal columns, so each keeps room for its digits
                    row = new LinearLayout(this);
                    // A weight sum of 5 splits each row into the name plus four fields. With 8 MA
                    // fields, fields 0-3 share a row labelled "MA" and fields 4-7 sit on a second
                    // row with a blank name.
                    row.setWeightSum(FIELDS_A_ROW + 1);
                    TextView name = new TextView(this);
                    name.setText(k == 0 ? IndicatorConfig.NAMES[slot] : "");
                    row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    rows.addView(row);
                }
                EditText value = new EditText(this);
                value.setInputType(InputType.TYPE_CLASS_NUMBER);
                value.setText(String.valueOf(ChartColorConfig.getValue(this, slot, k)));
                params[slot][k] = value;
                row.addView(value, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // If no style is checked, no id matches and the stored style stays.
        for (int i = 0; i < STYLES.length; i++) {
            if (style.getCheckedRadioButtonId() == STYLES[i]) {
                ChartColorConfig.saveKLineStyle(this, i);
            }
        }
        for (int slot = 0; slot < params.length; slot++) {
            for (int k = 0; k < params[slot].length; k++) {
                try {
                    int value = Integer.parseInt(params[slot][k].getText().toString().trim());
                    // Zero is not saved, so a field set to 0 keeps its earlier value.
                    if (value > 0) {
                        ChartColorConfig.saveValue(this, slot, k, value);
                    }
                } catch (NumberFormatException ignored) {
                    // an empty or bad field keeps its value
                }
            }
        }
        // Set on every save, even when no value changed.
        ChartColorConfig.setParamChanged(this, true);
        finish();
    }
}
