package prmt.fx678.fina.gold.jiaoyu.m100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;

/** The main screen: the home tab and the price tab. */
public class MainA extends FragmentActivity {

    /** Extra naming the tab to show ("price" for the price tab). */
    public static final String EXTRA_TAB = "tab";

    private static WeakReference<MainA> current = new WeakReference<>(null);

    private View homePanel;
    private View pricePanel;
    private RadioGroup tabs;

    /** Switches the running main screen to its price tab. */
    public static void changeToTab2() {
        MainA mainA = current.get();
        if (mainA != null) {
            mainA.tabs.check(R.id.tab_price);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m100main_a);
        current = new WeakReference<>(this);
        homePanel = findViewById(R.id.home_panel);
        pricePanel = findViewById(R.id.price_panel);
        tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean price = checkedId == R.id.tab_price;
                homePanel.setVisibility(price ? View.GONE : View.VISIBLE);
                pricePanel.setVisibility(price ? View.VISIBLE : View.GONE);
            }
        });
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving the main screen leaves the app: close the quote push connection
        UDPThreadManage.getInstance().destroy();
    }

    private void showTab(Intent intent) {
        if ("price".equals(intent.getStringExtra(EXTRA_TAB))) {
            changeToTab2();
        }
    }
}
