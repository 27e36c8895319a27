/*
 * Callback that fills a RecyclerView view holder with the data at one adapter position.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemBinder {
    void bindViewHolder(RecyclerView.ViewHolder holder, int position);
}
