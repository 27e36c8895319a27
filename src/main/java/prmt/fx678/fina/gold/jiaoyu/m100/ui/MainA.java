/*
 * Hosts the home menu and the price watchlist in one activity, switched by a radio group. Each
 * resume reloads the watchlist stored under the "hq" flag, joins its codes and starts the quote
 * push for them; pause stops the push and destroy tears it down. Pushed quotes are parsed on the
 * push thread and merged into the rows on the UI thread, each replacing its matching row. A static
 * weak reference to the running screen lets changeToTab2 switch tabs from outside.
 */
package prmt.fx678.fina.gold.jiaoyu.m100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m000.util.ActivityNavigator;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m111.nav.MenuRouter;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ExchangeNameResolver;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.PriceFlagHelper;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.WatchlistSetup;
import prmt.fx678.fina.gold.jiaoyu.m123.bean.WatchItem;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;

/** The main screen: the home tab (the menu of pages) and the price tab (the watchlist with live quotes). */
public class MainA extends FragmentActivity implements PushCallback {

    /** Extra naming the tab to show ("price" for the price tab). */
    public static final String EXTRA_TAB = "tab";
    /**
     * Shared key for the stored watchlist, the push subscription and the detail screen's extras.
     */
    private static final String FLAG = "hq";

    /**
     * Weak, so the static holder never keeps a destroyed screen alive. It starts empty, and
     * changeToTab2 does nothing until onCreate sets it.
     */
    private static WeakReference<MainA> current = new WeakReference<>(null);

    private View homePanel;
    private RecyclerView pricePanel;
    private RadioGroup tabs;
    private final ArrayList<PriceData> prices = new ArrayList<>();
    /**
     * The stored code list from the last watchlist load, handed to the detail screen as its
     * selection.
     */
    private String storedCodes = "";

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
        // Set before showTab, which reaches this screen only through the static reference.
        current = new WeakReference<>(this);
        WatchlistSetup.loadMarketConfig(this);
        if (!WatchlistSetup.hasWatchlist(this)) {
            // A first start with no saved watchlist gets the default one before any panel is
            // built.
            WatchlistSetup.addDefaultWatchlist(this);
        }
        homePanel = findViewById(R.id.home_panel);
        pricePanel = findViewById(R.id.price_panel);
        pricePanel.setLayoutManager(new LinearLayoutManager(this));
        pricePanel.setAdapter(new PriceAdapter());
        tabs = findViewById(R.id.main_tabs);
        // The listener is set before showTab, so an intent asking for the price tab also swaps the
        // panels. Every id but the price tab shows the home panel.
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
        // openMainTab reuses this screen, so a later tab request arrives here and not in onCreate.
        showTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWatchlist();
        // Joins the codes with "|": rows A and B give "A|B", and an empty watchlist gives an empty
        // string.
        StringBuilder codes = new StringBuilder();
        for (PriceData data : prices) {
            codes.append(codes.length() > 0 ? "|" : "").append(data.getPrice_code());
        }
        // Each resume restarts the push with the current codes, so watchlist edits made on other
        // screens take effect on return.
        UDPThreadManage.getInstance().initData(FLAG, codes.toString(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the push while the screen is hidden; onResume starts it again.
        UDPThreadManage.getInstance().stopUDP();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving the main screen leaves the app: close the quote push connection
        UDPThreadManage.getInstance().destroy();
    }

    /** Rows for the watchlist, keeping the quotes already received. */
    private void loadWatchlist() {
        // Opened and closed here just to read the items and the stored code list.
        HqPreferences hqPreferences = new HqPreferences(this, FLAG);
        List<WatchItem> items = hqPreferences.getAll();
        storedCodes = hqPreferences.getStoredCodes();
        hqPreferences.close();
        ArrayList<PriceData> rows = new ArrayList<>();
        for (WatchItem item : items) {
            // A product already on screen keeps its row object and its last quote. Only new
            // products get a fresh row with no price, which the adapter shows as "--".
            PriceData row = find(item.getCode(), item.getExCode());
            if (row == null) {
                row = new PriceData();
                row.setPrice_code(item.getCode());
                row.setPrice_excode(item.getExCode());
                row.setPrice_name(item.getName());
                row.setPrice_Decimal("2"); // the detail screen formats by it until the first quote
            }
            rows.add(row);
        }
        // The list is swapped in one step after the rows are built and then fully redrawn, since
        // items can be added, removed or reordered.
        prices.clear();
        prices.addAll(rows);
        pricePanel.getAdapter().notifyDataSetChanged();
    }

    private PriceData find(String code, String exCode) {
        for (PriceData data : prices) {
            if (data.getPrice_code().equals(code) && data.getPrice_excode().equals(exCode)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void onUDP_push(String json) {
        // Parsed on the push thread; a push that does not parse is dropped.
        final PriceData data = ObjectStore.parsePriceData(json, null);
        if (data == null) {
            return;
        }
        // The list and the adapter are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < prices.size(); i++) {
                    PriceData row = prices.get(i);
                    if (row.getPrice_code().equals(data.getPrice_code())
                            && row.getPrice_excode().equals(data.getPrice_excode())) {
                        // The pushed object replaces the row, so the watchlist name is copied onto
                        // it and it is marked as live.
                        data.setPrice_name(row.getPrice_name());
                        data.setUdp_flag(true);
                        prices.set(i, data);
                        pricePanel.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /** Opens the price detail screen on the tapped product, with the watchlist to page through. */
    private void openDetail(int position) {
        PriceData data = prices.get(position);
        // Started by class name, so this screen needs no compile-time link to the detail screen.
        Intent intent = new Intent().setClassName(this, "prmt.fx678.fina.gold.jiaoyu.m122.ui.PriceInfoDrawA");
        // Passes a copy of the rows, so the detail screen gets the watchlist as it stands at the
        // tap, with the tapped index to page from.
        intent.putExtras(ActivityNavigator.buildDetailBundle(FLAG, "mainPriceListA", "custom", storedCodes,
                data.getPrice_excode(), ExchangeNameResolver.resolve(this, data.getPrice_excode()), position,
                new ArrayList<>(prices)));
        startActivity(intent);
    }

    /** A menu button opens its page. */
    public void onMenuClick(View view) {
        MenuRouter.openPage(this, view.getId());
    }

    private void showTab(Intent intent) {
        // Only the value "price" switches tabs; a missing or other value leaves the current tab.
        if ("price".equals(intent.getStringExtra(EXTRA_TAB))) {
            changeToTab2();
        }
    }

    /**
     * Binds each row to prices by position. The list belongs to the activity and is changed only
     * on the UI thread.
     */
    private class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.Row> {

        class Row extends RecyclerView.ViewHolder {
            final ImageView flag;
            final TextView name, last, rate;

            Row(View view) {
                super(view);
                flag = view.findViewById(R.id.price_flag);
                name = view.findViewById(R.id.price_name);
                last = view.findViewById(R.id.price_last);
                rate = view.findViewById(R.id.price_rate);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.m100price_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            PriceData data = prices.get(position);
            row.flag.setImageResource(PriceFlagHelper.getFlagResource(data.getPrice_code()));
            row.name.setText(data.getPrice_name());
            // A row without a last price has had no quote yet and shows "--" for both values.
            boolean quoted = data.getPrice_last() != null;
            row.last.setText(quoted ? data.getPrice_last() : "--");
            row.rate.setText(quoted ? data.getPrice_updownrate() + "%" : "--");
            // Colour follows the sign of the change: "1.5" is red and "-0.3" green. Zero, empty or
            // null text parse to 0 and show grey.
            float change = FloatParser.parse(data.getPrice_updown());
            int color = change > 0 ? R.color.red_graph : change < 0 ? R.color.green_graph : R.color.grey_graph;
            row.last.setTextColor(ContextCompat.getColor(MainA.this, color));
            row.rate.setTextColor(ContextCompat.getColor(MainA.this, color));
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }
}
