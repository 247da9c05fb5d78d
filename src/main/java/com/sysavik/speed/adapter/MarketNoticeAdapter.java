/*
 * Lists MarketNoticeBean entries as inflated rows, each with a game icon and a name in which the
 * first match of the search keyword is coloured red. bindView casts each item and passes it to
 * bindNotice. A tap hands the game name to a KeywordAdapter.KeywordClickListener, the same
 * listener type the keyword list uses. As in KeywordAdapter, setKeyword only stores the value, so
 * rows already bound change only after the adapter is refreshed.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

public class MarketNoticeAdapter extends BaseRecyclerAdapter {

    public MarketNoticeAdapter(Context context, ArrayList<MarketNoticeBean> datas, KeywordAdapter.KeywordClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }
    
    private KeywordAdapter.KeywordClickListener listener;
    
    /** 搜索关键字 */
    private String keyword;

    protected void bindNotice(RecyclerView.ViewHolder holder, int position, int bindPosition, final MarketNoticeBean notice) {
    	MarketGameHolder gameHolder = (MarketGameHolder) holder;
    	// The icon is hidden when gameIcon is empty and set back to VISIBLE otherwise, so a
    	// recycled row never keeps the previous item's visibility.
    	if(null != notice && !notice.gameIcon.isEmpty()){
	    	gameHolder.iconView.setVisibility(View.VISIBLE);
	    	ImageLoader.displayImage(mContext, notice.gameIcon, gameHolder.iconView,ImageLoader.getDefaultOptions());
    	}else{
    		gameHolder.iconView.setVisibility(View.GONE);
    	}
    	
        //设置关键字示例
        if (!TextUtils.isEmpty(keyword) && notice.gameName.contains(keyword)) {
            // The match is case-sensitive and only the first one is coloured. For example, keyword
            // "kart" in "Kart racing kart" skips the capitalised word and colours indices 12 to
            // 15.
            int start = notice.gameName.indexOf(keyword);

            SpannableString spannableString = new SpannableString(notice.gameName);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            gameHolder.nameView.setText(spannableString);
        } else {
        	gameHolder.nameView.setText(notice.gameName);
        }

        gameHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (null != listener) {
                    listener.onItemClick(notice.gameName);
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        bindNotice(holder, position, bindPosition, (MarketNoticeBean) bean);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflating with a null parent drops the layout's root layout parameters, so the row gets
        // whatever defaults the LayoutManager supplies.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_market_game_pop, null, false);
        return new MarketGameHolder(view);
    }

    class MarketGameHolder extends RecyclerView.ViewHolder {
    	ImageView iconView;
    	TextView nameView;
    	/**
    	 * Shadows RecyclerView.ViewHolder.itemView with the same view that is passed to the
    	 * constructor.
    	 */
    	View itemView;
    	
        public MarketGameHolder(View itemView) {
            super(itemView);
            this.itemView = itemView ;
        	iconView = (ImageView) itemView.findViewById(R.id.layout_market_game_pop_iv_icon);
        	nameView = (TextView) itemView.findViewById(R.id.layout_market_game_pop_tv_name);
        }
    }
}
