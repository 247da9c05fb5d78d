/*
 * Lists PortAssociativeWordBean words, shows each name with the search keyword highlighted, and
 * forwards row taps to a listener the caller supplies. The keyword and the listener come through
 * setters; the keyword is read at bind time and the listener at click time. Each holder records
 * the id of the word it last bound.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.PortAssociativeWordBean;
import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 端口联想词adapter
 */
public class PortWordAdapter extends BaseRecyclerAdapter {

    private PortWordClickListener clickListener = null;
    private String keyword;

    public PortWordAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {

        return new PortWordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_portwordlist, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {

        bindWord(holder, showPosition, bindPosition,(PortAssociativeWordBean) bean);
    }

    protected void bindWord(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, final PortAssociativeWordBean bean){
        final PortWordViewHolder viewHolder = (PortWordViewHolder) holder;

        // The id is copied into the holder on every bind, so it matches the word the row currently
        // shows.
        viewHolder.wordId = bean.id;
        // The name is parsed as HTML before display, so any markup in it is rendered instead of
        // shown as text.
        viewHolder.nameText.setText(Html.fromHtml(bean.name));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the row is tapped, so a tap before
                // setClickListener is ignored.
                if (clickListener != null) {
                    clickListener.onWordClick(bean);
                }
            }
        });

        // Called after the HTML text is set, and given the raw bean.name together with the keyword
        // and the lvse color.
        CommonHelper.setTextMultiColor(mContext, viewHolder.nameText, keyword, bean.name,
                mContext.getResources().getColor(R.color.lvse));
    }

    public void setClickListener(PortWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface PortWordClickListener {
        void onWordClick(PortAssociativeWordBean wordBean);
    }

    public class PortWordViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        int wordId;
        TextView nameText;

        public PortWordViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.item_portwordlist_name);
        }
    }
}
