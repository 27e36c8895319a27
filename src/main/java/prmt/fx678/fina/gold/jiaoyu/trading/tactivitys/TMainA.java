package prmt.fx678.fina.gold.jiaoyu.trading.tactivitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/** The trade screens' host; extra jump_skip "tBuySellA" opens buy/sell, "tOpenAccountA" open-account. */
public class TMainA extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("tOpenAccountA".equals(getIntent().getStringExtra("jump_skip")) ? "开户" : "交易");
        setContentView(title);
    }
}
