/*
 * Shows one mixed list of search entries as two kinds of row. Entries whose isGame() is true
 * appear as game rows; all others appear as history rows that show the entry's gameName with the
 * keyword highlighted. getItemViewType picks the kind for each position, and onCreateViewHolder
 * and onBindViewHolder branch on the same value, so all three must stay in step. Only history rows
 * get a click handler here: a tap passes the entry's name to the SearchItemListener and reports a
 * search labeled 自动提示. The caller owns the list and has to notify the adapter after changing it.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchItemListener;
import com.sysavik.speed.bean.GameListItem;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想词列表
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with its argument. The argument is kept by
     * reference, not copied.
     */
    private List<GameListItem> items = new ArrayList<>();

    private SearchItemListener clickListener;
    private String keyword;

    //联想搜索
    private final int suggestType = 0;
    //搜索历史
    private final int historyType = 1;

    public SearchSuggestAdapter(Context context, List<GameListItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(SearchItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for the items [game, history, game], this returns 0, 1, 0.
        return items.get(position).isGame() ? suggestType : historyType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same test as getItemViewType, so each branch gets the holder type that
        // onCreateViewHolder created for that value.
        if (getItemViewType(position) == suggestType) {
            final SuggestViewHolder viewHolder = (SuggestViewHolder) holder;

            GameListItem item = items.get(position);
            viewHolder.gameItem.setData(item, "搜索联想");
        } else {
            final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

            // Highlights the keyword inside the entry's gameName with the download_open color. The
            // keyword is whatever setKeyword last received.
            CommonHelper.setTextMultiColor(context, viewHolder.recordText, keyword, items.get(position).gameName,
                    context.getResources().getColor(R.color.download_open));

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, because rows can move
                    // after binding. The checks ignore taps on rows with no position (removed or
                    // awaiting a refresh) and on positions past the end of a shrunk list.
                    if (clickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION
                            && viewHolder.getAdapterPosition() < items.size()) {
                        // Example: tapping a history row now at position 2 passes
                        // items.get(2).gameName to the listener, then to the tracker.
                        clickListener.onClickItemListener(items.get(viewHolder.getAdapterPosition()).gameName);
                        AnalyticsTracker.sendSearchRequest(context, items.get(viewHolder.getAdapterPosition()).gameName, "自动提示");
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == suggestType) {
            // Game rows reuse the plain game item layout, whose root must be a
            // LayoutHomeGameItemNoAds.
            return new SuggestViewHolder(inflater.inflate(R.layout.game_item_layout_no_ads, parent , false));
        } else {
            return new HistoryViewHolder(inflater.inflate(R.layout.item_search_local_history, parent ,false));
        }
    }

    private class SuggestViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItemNoAds gameItem;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            gameItem = (LayoutHomeGameItemNoAds) itemView;
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView recordText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // The root of the history layout must be a LinearLayout; the click handler is attached
            // to it.
            rootLayout = (LinearLayout) itemView;
            recordText = (TextView) itemView.findViewById(R.id.search_history_local_record);
        }
    }
}
