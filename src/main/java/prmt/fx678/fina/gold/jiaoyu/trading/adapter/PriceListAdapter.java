/*
 * Shows one row per quote, taking the display name from TradeConfigManager by the quote's exchange
 * code. Buy, sell and change share one color picked from the sign of the parsed change rate.
 * showType only adds a label prefix to both prices, so callers must notify the adapter after
 * changing it or the list. A row's background flashes while its entry's update flag is set and
 * clears on the next bind after the flag is reset.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.FloatParser;
import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;
import prmt.fx678.fina.gold.jiaoyu.trading.f.TradeConfigManager;

/** Rows of the trade quote list: name, buy and sell price, change in %; a row flashes while just updated. */
public class PriceListAdapter extends RecyclerView.Adapter<PriceListAdapter.Row> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<PriceData> prices;
    private final Context context;
    private OnItemClickListener listener;
    private boolean showType;

    public PriceListAdapter(List<PriceData> prices, Context context) {
        this.prices = prices;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Whether the rows offer buying and selling (the prices show as buy and sell). */
    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    public boolean isShowType() {
        return showType;
    }

    class Row extends RecyclerView.ViewHolder {
        final TextView name, buy, sell, rate;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.t_price_name);
            buy = view.findViewById(R.id.t_price_buy);
            sell = view.findViewById(R.id.t_price_sell);
            rate = view.findViewById(R.id.t_price_rate);
            // The listener is attached once per row and read at click time, so
            // setOnItemClickListener works after rows exist. With no listener, the tap is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.t_pricelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        PriceData price = prices.get(position);
        row.name.setText(TradeConfigManager.getInstance().getSymbolName(context, price.getPriceExCodeT()));
        // With showType on, the prices read "买 " plus the buy price and "卖 " plus the sell price;
        // with it off, only the bare prices show.
        row.buy.setText((showType ? "买 " : "") + price.getPriceTTJbuy());
        row.sell.setText((showType ? "卖 " : "") + price.getPriceTTJsell());
        float rate = FloatParser.parse(price.getPrice_updownrate());
        // A null rate shows "--"; otherwise the raw text gets a percent sign, so "0.52" shows as
        // "0.52%".
        row.rate.setText(price.getPrice_updownrate() == null ? "--" : price.getPrice_updownrate() + "%");
        // A parsed 1.2 picks red_graph, -0.5 green_graph, and 0 item_title_color2.
        int color = ContextCompat.getColor(context, rate > 0 ? R.color.red_graph : rate < 0 ? R.color.green_graph : R.color.item_title_color2);
        row.buy.setTextColor(color);
        row.sell.setTextColor(color);
        row.rate.setTextColor(color);
        // Color 0 is fully transparent, which also clears a flash left on a recycled row.
        row.itemView.setBackgroundColor(price.isUdp_flag() ? ContextCompat.getColor(context, R.color.t_row_flash) : 0);
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }
}
