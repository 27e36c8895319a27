/*
 * Shows a list of selected quotes and keeps it current from UDP pushes. onResume reloads the
 * selected codes and posts 111, and requestQuotes joins their names with "|" and registers this
 * fragment with UDPThreadManage. Each push is parsed in onUDP_push and posted as 903, then
 * updatePrice applies it on a worker thread and posts 891 to redraw a visible row and 892 after
 * 600 ms to clear its highlight. reloadData rebuilds priceList from PriceDataStore in
 * selected-code order and requests quotes again. The handler, the scroll fields and priceList are
 * shared by these paths; onPause stops UDP and onStop drops a pending 111.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.tfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.m121.threads.UDPThreadManage;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.ObjectStore;
import prmt.fx678.fina.gold.jiaoyu.trading.adapter.PriceListAdapter;
import prmt.fx678.fina.gold.jiaoyu.trading.core.PriceDataStore;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigLoader;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;

/**
 * The hosting context must implement OnPriceItemSelectedListener, or onAttach throws
 * ClassCastException.
 */
public class PriceListFragment extends Fragment implements PushCallback {
    /**
     * Rows on screen; the adapter holds this same instance, so reloadData clears and refills it in
     * place instead of replacing it.
     */
    private List<PriceData> priceList;
    private List<PriceData> allPrices;
    private List<PriceData> cachedPrices;
    /**
     * Ordered trade codes; their order sets both the row order in priceList and the name order in
     * the quote request.
     */
    private ArrayList<String> selectedCodes;

    private RecyclerView recyclerView;
    private PriceListAdapter priceAdapter;

    private LayoutInflater layoutInflater;
    private ProgressBar progressBar;


    private Context context;
    /**
     * True while reloadData runs; requestQuotes does nothing while it is set.
     */
    private boolean updating;

    private SharedPreferences prefs;
    /**
     * 0 is RecyclerView's idle state; firstVisible and lastVisible stay -1 until the first scroll
     * state change, so until then every updated row counts as visible.
     */
    private int scrollState = 0;
    private int firstVisible = -1;
    private int lastVisible = -1;

    /**
     * Receives row clicks and supplies the show type read by reloadData.
     */
    OnPriceItemSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            listener = (OnPriceItemSelectedListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Codes are reread on each resume, and 111 only sends a request once priceList has rows.
        selectedCodes = TradeConfigManager.getInstance().getTradeCodes(context);
        TradeConfigLoader.isFetching = true;
        handler.sendEmptyMessage(111);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes stop while paused; onResume posts 111 again to re-register.
        UDPThreadManage.getInstance().stopUDP();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Only the pending quote request is removed; queued 891, 892, 903 and 9900 messages
            // still run.
            handler.removeMessages(111);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.t_pricelist_fg, container,
                false);
        // Holds the per-code buy spreads that updatePrice reads under keys "tradeSP" + code +
        // "buyspread".
        prefs = context.getSharedPreferences("ttrade_config",
                Context.MODE_PRIVATE);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews(view);
        return view;
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment; message codes
     * are 891 redraw row, 892 clear highlight, 111 request quotes, 903 apply push, 9900 full
     * refresh.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//handler接收到消息后就会执行此方法
            switch (msg.what) {// 判断标志位
                case 891: {
                    int updatePostion = msg.arg1;
                    if (updatePostion >= 0) {
                        notifyItemAt(updatePostion);

                        // The redrawn row stays highlighted for 600 ms before 892 clears its flag.
                        Message udpmsg = handler.obtainMessage();
                        udpmsg.what = 892;
                        udpmsg.arg1 = updatePostion;
                        handler.sendMessageDelayed(udpmsg, 600);
                    }
                    break;
                }
                case 892: {
                    int clearPostion = msg.arg1;
                    clearUdpFlag(clearPostion);
                    break;
                }
                case 111: {
                    requestQuotes();
                    break;
                }
                case 903: {
                    final PriceData data = (PriceData) msg.obj;
                    if (null != data) {
                        // Price matching and updating run off the handler's thread, one at a time
                        // and never during reloadData; only notifications return to it via 891.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                updatePrice(data);
                            }
                        }.start();
                    }
                    break;
                }
                case 9900: {
                    refreshAdapter();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void requestQuotes() {
        if (!updating && priceList != null && priceList.size() > 0) {
            if (null != selectedCodes && selectedCodes.size() > 0) {
                // For codes A and B this yields "nameA|nameB"; the i < size - 1 test keeps a
                // trailing separator off.
                String codes = "";
                for (int i = 0; i < selectedCodes.size(); i++) {
                    codes += TradeConfigManager.getInstance()
                            .getCodeName(getActivity(), selectedCodes.get(i));
                    if (i < (selectedCodes.size() - 1)) {
                        codes += "|";
                    }
                }
                // Passing this registers the fragment as the PushCallback, so every pushed
                // response reaches onUDP_push.
                UDPThreadManage.getInstance().initData("hq", codes, this);
            }
        }
    }

    @Override
    public void onUDP_push(String response) {
        PriceData data = null;
        // Responses without both braces, or that parse to null, are dropped without posting
        // anything.
        if (response.indexOf("{") >= 0 && response.indexOf("}") >= 0) {
            data = ObjectStore.parsePriceData(response, null);
        }
        if (null != data) {
            // The push hops to the handler's thread first; case 903 then moves the matching work
            // onto a new thread.
            Message msg = handler.obtainMessage();
            msg.what = 903;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * The loop matches only when postion is below the current size, so a position left over from a
     * longer list before a reload is ignored.
     */
    public void clearUdpFlag(int postion) {
        int size = priceList.size();
        if (size > 0 && postion > -1) {
            for (int i = 0; i < size; i++) {
                if (postion == i) {
                    priceList.get(postion).setUdp_flag(false);
                    notifyItemAt(postion);
                    return;
                }
            }
        }
    }

    /**
     * Matches rows by code and exchange code and skips a push whose quote time equals the stored
     * one, so repeated pushes change nothing; if several rows match, all are updated but only the
     * last index is notified.
     */
    public synchronized void updatePrice(PriceData data) {
        if (null == priceList || priceList.size() <= 0) {
            return;
        }
        int size = priceList.size();
        int updatePosition = -1;
        PriceData price;
        for (int i = 0; i < size; i++) {
            price = priceList.get(i);
            if (price.getPrice_code().equals(data.getPrice_code())
                    && price.getPrice_excode().equals(data.getPrice_excode())
                    && !price.getPrice_quotetime().equals(data.getPrice_quotetime())) {
                price.setUdp_flag(true);
                String code = price.getPrice_code();
                String last = data.getPrice_last();

                // A push whose last price is not a number is skipped. A non-numeric stored spread
                // throws NumberFormatException here; a missing spread key counts as 0.
                double lastDouble;
                try {
                    lastDouble = Double.parseDouble(last);
                } catch (NumberFormatException e) {
                    price.setUdp_flag(false);
                    continue;
                }
                // Example: last "1800.5" with stored spread "0.5" gives buy "1801.0", while sell
                // keeps the pushed string "1800.5".
                double spDouble = Double.parseDouble(prefs.getString("tradeSP" + code + "buyspread", "0"));

                String buyPrice = lastDouble + spDouble + "";
                price.setPrice_updownrate(data.getPrice_updownrate());

                price.setPriceTTJbuy(buyPrice);
                price.setPriceTTJsell(last);
                price.setPrice_quotetime(data.getPrice_quotetime());
                updatePosition = i;
            }
        }
        // Redraw only when the row lies in the range recorded at the last scroll state change and
        // the list is idle; with firstVisible 3 and lastVisible 10, an update at 12 takes the 892
        // branch.
        if (updatePosition >= 0 && updatePosition >= firstVisible
                && (lastVisible < 0 || updatePosition <= lastVisible)
                && scrollState == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 891;
            msg.arg1 = updatePosition;
            handler.sendMessage(msg);
        } else if (updatePosition >= 0) {
            // A row that is not drawn now still has its highlight cleared.
            Message msg = handler.obtainMessage();
            msg.what = 892;
            msg.arg1 = updatePosition;
            handler.sendMessageDelayed(msg, 600);
        }

    }

    private void notifyItemAt(int postion) {
        // Guards against positions past the adapter count after the list shrinks.
        if (null != priceAdapter && postion >= 0 && postion < priceAdapter.getItemCount() && null != priceList && priceList.size() > 0) {
            priceAdapter.notifyItemChanged(postion);
        }
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        // Each new view gets a fresh list, and the adapter created below is bound to it.
        priceList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.priceListView);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //RecyclerView滚动监听，记录滚动状态和可见范围
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only state changes refresh the range, not onScrolled, so the range reflects the
                // list when it last settled or started moving.
                scrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (null != layoutManager
                        && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    firstVisible = manager.findFirstVisibleItemPosition();
                    lastVisible = manager.findLastVisibleItemPosition();
                }
            }
        });
        //初始化Adapter
        priceAdapter = new PriceListAdapter(priceList, getActivity());
        priceAdapter.setOnItemClickListener(new PriceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Bounds check, since a click can arrive after a reload has shortened the list.
                if (priceList != null && priceList.size() > position) {
                    listener.onpriceitemListsSelected(priceList.get(position), position);
                }
            }
        });

        recyclerView.setAdapter(priceAdapter);
    }

    public synchronized void reloadData() {
        updating = true;
        // A show type of 1 from the host turns the adapter's buy and sell buttons on.
        priceAdapter.setShowType(listener.getShowType() == 1);

        cachedPrices = PriceDataStore.getInstance().getLastPrices();
        if (null != allPrices) {
            allPrices.clear();
        }
        allPrices = PriceDataStore.getInstance().getPriceList();
        if (null != allPrices && allPrices.size() > 0) {
            if (null != priceList) {
                priceList.clear();
            }
            //没有选中的代码时重新读取
            if (null == selectedCodes || selectedCodes.size() == 0) {
                selectedCodes = TradeConfigManager.getInstance()
                        .getTradeCodes(context);
            }

            if (null != selectedCodes && selectedCodes.size() > 0) {
                if (null == priceList) {
                    priceList = new ArrayList<>();
                }
                // For each selected code the first price whose getPriceExCodeT equals it is taken;
                // codes with no match add no row.
                for (int i = 0; i < selectedCodes.size(); i++) {
                    for (int j = 0; j < allPrices.size(); j++) {
                        if (selectedCodes.get(i).equals(allPrices.get(j).getPriceExCodeT())) {
                            priceList.add(allPrices.get(j));
                            break;
                        }
                    }
                }
            } else {
                // With no selected codes the fragment shows every price, in the adapter's list.
                priceList.addAll(allPrices);
            }
        }
        // The progress bar stays visible while no row is available.
        if (null != priceList && priceList.size() > 0) {//若存在实时数据
            progressBar.setVisibility(View.GONE);
            handler.sendEmptyMessage(9900);
        } else {//若不存在实时数据
            progressBar.setVisibility(View.VISIBLE);
        }
        // Flags are cleared before 111 is posted so requestQuotes is not blocked by updating.
        TradeConfigLoader.isFetching = false;
        updating = false;
        handler.sendEmptyMessage(111);
    }

    public void refreshAdapter() {
        // A null context means the fragment was never attached, so no refresh is attempted.
        if (null != context && null != priceAdapter) {
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示买入卖出按钮
     */
    public void enableShowType() {
        // Refreshes only when rows exist and the buttons are hidden, avoiding a redundant full
        // redraw.
        if (null != priceList && priceList.size() != 0) {
            if (!priceAdapter.isShowType()) {
                priceAdapter.setShowType(true);
                handler.sendEmptyMessage(9900);
            }
        }

    }

    /**
     * 关闭买入卖出按钮
     */
    public void disableShowType() {
        // Mirror of enableShowType: refreshes only when rows exist and the buttons are currently
        // shown.
        if (null != priceList && priceList.size() != 0) {
            if (priceAdapter.isShowType()) {
                priceAdapter.setShowType(false);
                handler.sendEmptyMessage(9900);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the hosting activity; getShowType returning 1 shows the buy and sell buttons
     * on reload.
     */
    public interface OnPriceItemSelectedListener {
        public void onpriceitemListsSelected(PriceData price, int postion);

        public int getShowType();
    }
}
