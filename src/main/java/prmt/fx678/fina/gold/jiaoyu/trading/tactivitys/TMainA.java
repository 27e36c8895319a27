/*
 * Hosts the trade screens and keeps them fed from the TradeUtil poll. While resumed, it registers
 * a receiver and counts itself as a shown trade page, so each price broadcast reloads the quote
 * list and each positions broadcast rebuilds the position rows from TradeLock. Tapping a quote
 * stores the symbol and quote; showOrderPanel reads them to put a market or limit open form into
 * t_order_panel, and the order-kind radio rebuilds that form. Each position row's buttons go
 * through onOrderUpdate, which puts a close or modify form into t_position_panel. The tab group
 * toggles which section is visible and loads ranks or positions, or sends the account request.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tactivitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.network.RequestHelper;
import prmt.fx678.fina.gold.jiaoyu.m000.util.AppUtil;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.net.client.ApiClient;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeLock;
import prmt.fx678.fina.gold.jiaoyu.trading.core.TradeUtil;
import prmt.fx678.fina.gold.jiaoyu.trading.e.MessageDisplay;
import prmt.fx678.fina.gold.jiaoyu.trading.e.OrderUpdateListener;
import prmt.fx678.fina.gold.jiaoyu.trading.f.BroadcastSender;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeApi;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TOPenAccountResponse;
import prmt.fx678.fina.gold.jiaoyu.trading.tdata.TUserOrderItem;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.LimitCloseFragment;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.LimitOpenFragment;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.MarketCloseFragment;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.MarketOpenFragment;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.PriceListFragment;
import prmt.fx678.fina.gold.jiaoyu.trading.tfragments.TradeTabsFragment;
import rx.Subscriber;

/**
 * The trade screens' host: the trade quote list with the order panel of the chosen symbol (market
 * or limit open), the open positions (close or change stop-loss and take-profit), the trader
 * ranks and the open-account page. Extra jump_skip "tBuySellA" opens buying and selling,
 * "tOpenAccountA" the open-account page.
 */
public class TMainA extends FragmentActivity implements MessageDisplay,
        PriceListFragment.OnPriceItemSelectedListener, OrderUpdateListener {

    private PriceListFragment priceListFragment;
    /**
     * Trade code (getPriceExCodeT) of the last tapped quote; it is null until the first tap, and
     * showOrderPanel does nothing while it is null.
     */
    private String selectedKey;
    /**
     * The quote as it was when tapped; later polls do not replace it, so the limit form's
     * lastPrice is this snapshot's sell price.
     */
    private PriceData selectedPrice;
    private RadioGroup tabs;
    private RadioGroup orderKind;
    private LinearLayout positions;

    /**
     * Only the two actions registered in onResume reach here, so anything other than the price
     * list action is the userOrder broadcast and rebuilds the position rows.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.fx678trading.priceList".equals(intent.getAction())) {
                priceListFragment.reloadData();
            } else {
                showPositions();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_main_a);
        // Fetches the trade config only when no version is stored yet.
        TradeUtil.initTrade(this);
        positions = findViewById(R.id.t_positions);
        priceListFragment = new PriceListFragment();
        // Taps on this list come back through onpriceitemListsSelected.
        getSupportFragmentManager().beginTransaction().replace(R.id.t_quote_list, priceListFragment).commit();
        orderKind = findViewById(R.id.t_order_kind);
        orderKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showOrderPanel();
            }
        });
        tabs = findViewById(R.id.t_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showSection(checkedId);
            }
        });
        // The tab listener is attached before this check, so checking the account tab runs
        // showSection and with it openAccount at once; any other or missing jump_skip leaves no
        // tab checked, and the sections stay as the layout defines them.
        if ("tOpenAccountA".equals(getIntent().getStringExtra("jump_skip"))) {
            tabs.check(R.id.t_tab_account);
        }
    }

    /**
     * The account tab matches none of the three sections, so selecting it hides quotes, positions
     * and ranks alike and only sends the open-account request.
     */
    private void showSection(int tab) {
        findViewById(R.id.t_quotes).setVisibility(tab == R.id.t_tab_quotes ? View.VISIBLE : View.GONE);
        findViewById(R.id.t_positions_section).setVisibility(tab == R.id.t_tab_positions ? View.VISIBLE : View.GONE);
        findViewById(R.id.t_ranks).setVisibility(tab == R.id.t_tab_ranks ? View.VISIBLE : View.GONE);
        if (tab == R.id.t_tab_ranks) {
            TradeTabsFragment.tabType = "tab"; // the tab opens on all traders, not the last one tapped
            showRanks();
        } else if (tab == R.id.t_tab_positions) {
            showPositions();
        } else if (tab == R.id.t_tab_account) {
            openAccount();
        }
    }

    /** The rank tabs afresh (after TradeTabsFragment.tabType changed). */
    public void showRanks() {
        getSupportFragmentManager().beginTransaction().replace(R.id.t_ranks, new TradeTabsFragment()).commit();
    }

    /** Asks the trade server to open a real account (real.php) and shows its answer. */
    private void openAccount() {
        // The sign is computed from this same time value, which is sent along with it.
        String time = AppUtil.currentTime(this);
        RequestHelper.subscribe(ApiClient.getInstance().create(TradeApi.class).getRealAccount("YOUR_APP_KEY", time,
                AppUtil.getSign(time), prmt.fx678.fina.gold.jiaoyu.trading.core.UserSession.getUserId(this),
                AppUtil.getChannelId(this)), new Subscriber<TOPenAccountResponse>() {
            @Override
            public void onNext(TOPenAccountResponse response) {
                // The server's msg is shown whatever its code; only a failed request shows the
                // network error text.
                showMsg(response.msg);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showMsg(getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before TradeUtil.onPageResume posts the poll, so the
        // broadcasts of that first poll already find it.
        IntentFilter filter = new IntentFilter("android.intent.action.fx678trading.priceList");
        filter.addAction("android.intent.action.fx678trading.userOrder");
        // From Android 13 the receiver is marked not exported; older versions instead require
        // senders to hold BroadcastSender.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, BroadcastSender.RECEIVER_PERMISSION, null);
        }
        TradeUtil.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lowers the shown-page count; the poll stops only when no other trade page is still
        // resumed.
        TradeUtil.onPagePause(this);
        unregisterReceiver(receiver);
    }

    /**
     * Several messages are joined line by line: showMsg("a", "b") shows a and b on two lines.
     */
    @Override
    public void showMsg(String... msg) {
        ((TextView) findViewById(R.id.t_message)).setText(TextUtils.join("\n", msg));
    }

    /** 1: the quote list offers buying and selling (the buy/sell page). */
    @Override
    public int getShowType() {
        // Any other or missing jump_skip value gives 0.
        return "tBuySellA".equals(getIntent().getStringExtra("jump_skip")) ? 1 : 0;
    }

    @Override
    public void onpriceitemListsSelected(PriceData price, int position) {
        // The first tap (selectedKey still null) counts as unchanged and shows the order form
        // directly; a tap on a different symbol only broadcasts the new code through
        // sendChangeCode, and another tap on the same symbol rebuilds the form.
        boolean changed = selectedKey != null && !selectedKey.equals(price.getPriceExCodeT());
        selectedKey = price.getPriceExCodeT();
        selectedPrice = price;
        if (changed) {
            BroadcastSender.sendChangeCode(this, selectedKey);
        } else {
            showOrderPanel();
        }
    }

    /** The order form for the chosen symbol: market or limit open. */
    private void showOrderPanel() {
        if (selectedKey == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("ExCodeT", selectedKey);
        Fragment form;
        // Only the limit form gets a starting price, the sell price of the tapped quote; the
        // market form gets just the trade code.
        if (orderKind.getCheckedRadioButtonId() == R.id.t_kind_limit) {
            args.putString("lastPrice", selectedPrice.getPriceTTJsell());
            form = new LimitOpenFragment();
        } else {
            form = new MarketOpenFragment();
        }
        form.setArguments(args);
        // Replacing keeps a single form in the panel, so switching symbol or order kind discards
        // the previous form.
        getSupportFragmentManager().beginTransaction().replace(R.id.t_order_panel, form).commit();
    }

    /** The open positions, each with close and change buttons. */
    private void showPositions() {
        // Runs on every positions broadcast, so the rows are rebuilt from scratch from TradeLock's
        // copy; an empty list leaves the area blank.
        positions.removeAllViews();
        final List<TUserOrderItem> items = TradeLock.getInstance().getUserOrders();
        for (int i = 0; i < items.size(); i++) {
            final TUserOrderItem item = items.get(i);
            final int position = i;
            LinearLayout row = new LinearLayout(this);
            TextView text = new TextView(this);
            // Side "0" reads as buy (买) and any other value as sell (卖); for example, id 7, key
            // K1, side "1", units 2 and price 1850 read "7 K1 卖 2手 @1850", followed by the
            // floating profit or loss.
            text.setText(item.getId() + " " + item.getKey() + " " + ("0".equals(item.getSide()) ? "买" : "卖") + " "
                    + item.getUnits() + "手 @" + item.getPrice() + "  " + item.getFloatProfitLoss());
            // Width 0 with weight 1 lets the text take all the space the two buttons leave.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            String[] labels = {getString(R.string.trade_close), getString(R.string.trade_modify)};
            // The label index becomes the update type: 0 closes, 1 modifies.
            for (int type = 0; type < labels.length; type++) {
                final int kind = type;
                Button button = new Button(this);
                button.setText(labels[type]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOrderUpdate(item, position, kind);
                    }
                });
                row.addView(button);
            }
            positions.addView(row);
        }
    }

    /** type 0 closes the position at market, 1 changes its stop-loss and take-profit. */
    @Override
    public void onOrderUpdate(TUserOrderItem item, int position, int type) {
        // Both forms get the position's trade code, ticket id, lots and side; any type other than
        // 0 opens the modify form.
        Bundle args = new Bundle();
        args.putString("ExCodeT", item.getKey());
        args.putString("ticketId", item.getId());
        args.putString("units", item.getUnits());
        args.putString("buyOrSell", item.getSide());
        Fragment form;
        if (type == 0) {
            args.putString("floatProfitLoss", item.getFloatProfitLoss());
            form = new MarketCloseFragment();
        } else {
            args.putString("limitPrice", item.getPrice());
            args.putString("stopLoss", item.getStopLoss());
            args.putString("targetProfit", item.getTargetProfit());
            form = new LimitCloseFragment();
        }
        form.setArguments(args);
        // This goes into its own panel, so a close or modify form does not replace an open form in
        // t_order_panel.
        getSupportFragmentManager().beginTransaction().replace(R.id.t_position_panel, form).commit();
    }
}
