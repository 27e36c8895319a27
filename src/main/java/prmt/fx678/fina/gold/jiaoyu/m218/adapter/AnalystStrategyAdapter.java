/*
 * Binds a list of analyst entries into recycled rows and turns taps into position callbacks: one
 * for the row, and one each for the collect icon, the upvote count and the answer and strategy
 * links. Each of the five listeners is optional and can be set or replaced at any time, because
 * every click handler reads its field when the tap happens, not when the row was made. The adapter
 * keeps the caller's list reference without copying it. A caller that changes an entry, such as
 * click or favour after an upvote, must then notify the adapter, since onBindViewHolder only
 * reads.
 */
package prmt.fx678.fina.gold.jiaoyu.m218.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.R;
import prmt.fx678.fina.gold.jiaoyu.m000.util.DensityUtil;
import prmt.fx678.fina.gold.jiaoyu.m218.data_1706.TeacherListResponse_1706;

/** Rows of the analyst list: name, intro, upvotes, collect mark, and the answer and strategy links. */
public class AnalystStrategyAdapter extends RecyclerView.Adapter<AnalystStrategyAdapter.ViewHolder> {

    /**
     * Each listener receives only the adapter position, so the receiver looks up the entry in its
     * own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCollectClickListener {
        void onCollectClick(int position);
    }

    public interface OnUpvoteClickListener {
        void onUpvoteClick(int position);
    }

    public interface OnAnswerClickListener {
        void onAnswerClick(int position);
    }

    public interface OnStrategyClickListener {
        void onStrategyClick(int position);
    }

    private final Context context;
    /**
     * The caller's list itself: its size and order are what the rows show, so any change to it
     * must be followed by a notify call.
     */
    private final List<TeacherListResponse_1706.DataBean> analysts;
    private OnItemClickListener onItemClickListener;
    private OnCollectClickListener onCollectClickListener;
    private OnUpvoteClickListener onUpvoteClickListener;
    private OnAnswerClickListener onAnswerClickListener;
    private OnStrategyClickListener onStrategyClickListener;

    public AnalystStrategyAdapter(Context context, List<TeacherListResponse_1706.DataBean> analysts) {
        this.context = context;
        this.analysts = analysts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        onCollectClickListener = listener;
    }

    public void setOnUpvoteClickListener(OnUpvoteClickListener listener) {
        onUpvoteClickListener = listener;
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        onAnswerClickListener = listener;
    }

    public void setOnStrategyClickListener(OnStrategyClickListener listener) {
        onStrategyClickListener = listener;
    }

    /**
     * Looks up the six views once per inflated row. Every ID must exist in the row layout, or
     * attaching click handlers in onCreateViewHolder fails on a null view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView introView;
        public final TextView upvoteView;
        public final ImageView collectView;
        final View answerView;
        final View strategyView;

        ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.analyst_name);
            introView = view.findViewById(R.id.analyst_intro);
            upvoteView = view.findViewById(R.id.analyst_upvote);
            collectView = view.findViewById(R.id.analyst_collect);
            answerView = view.findViewById(R.id.analyst_answer);
            strategyView = view.findViewById(R.id.analyst_strategy);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Handlers are attached once per holder, not on each bind. Each asks the holder for its
        // current position, so a recycled row reports the item it shows now. During a pending
        // layout that position can be RecyclerView.NO_POSITION (-1), and it is passed on as is.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.m218analyst_strategy_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectClickListener != null) onCollectClickListener.onCollectClick(holder.getAdapterPosition());
            }
        });
        holder.upvoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpvoteClickListener != null) onUpvoteClickListener.onUpvoteClick(holder.getAdapterPosition());
            }
        });
        holder.answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAnswerClickListener != null) onAnswerClickListener.onAnswerClick(holder.getAdapterPosition());
            }
        });
        holder.strategyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStrategyClickListener != null) onStrategyClickListener.onStrategyClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeacherListResponse_1706.DataBean analyst = analysts.get(position);
        holder.nameView.setText(analyst.getName());
        holder.introView.setText(analyst.getIntro());
        // Only the exact string "1" counts as upvoted. Null, "0" or any other value shows the
        // normal icon and the off color.
        boolean upvoted = "1".equals(analyst.getClick());
        // Icon and color are set on every bind, in both branches, so a recycled row never keeps
        // the previous analyst's state.
        Drawable drawable = ContextCompat.getDrawable(context, upvoted ? R.drawable.m218ic_click_checked : R.drawable.m218ic_click_normal);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // 20dp square; with empty bounds the icon would not show.
        drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20));
        holder.upvoteView.setCompoundDrawables(drawable, null, null, null);
        holder.upvoteView.setTextColor(ContextCompat.getColor(context, upvoted ? R.color.m218upvote_on : R.color.m218upvote_off));
        // The count text is favour as received, with no formatting.
        holder.upvoteView.setText(analyst.getFavour());
        // Collected only when collect_strategy is exactly "1". Both icons are set on each bind
        // because the row may be recycled from a collected entry.
        holder.collectView.setImageResource("1".equals(analyst.getCollect_strategy())
                ? R.drawable.m218ic_collect_checked : R.drawable.m218ic_collect_normal);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its current size is read on each call.
        return analysts.size();
    }
}
