/*
 * Shows a list of strings as single-line, tappable TextViews, colouring the first occurrence of
 * the current search keyword red in each one. BaseRecyclerAdapter calls getViewHolder to build
 * each row in code and bindView to fill it; bindView casts the item to String and hands it to
 * bindKeyword. setKeyword only stores the value, so rows already on screen show a new keyword only
 * after the adapter is refreshed.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class KeywordAdapter extends BaseRecyclerAdapter {

    public KeywordAdapter(Context context, ArrayList<String> datas, KeywordClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }

    /**
     * May be null, in which case taps on rows do nothing.
     */
    private KeywordClickListener listener;

    /** 搜索关键字 */
    private String keyword;

    protected void bindKeyword(RecyclerView.ViewHolder holder, int position, int bindPosition, final String text) {
        TextView textView = ((KeywordHolder) holder).textView;
        //设置关键字示例
        if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
            // Only the first match is coloured, because indexOf returns the earliest start. For
            // example, keyword "ab" in "xabyab" colours indices 1 and 2, since the end index 3 is
            // exclusive. A null or empty keyword leaves the text plain.
            int start = text.indexOf(keyword);

            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }

        // The row's full text, not the keyword, is what onItemClick receives.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(text);
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        bindKeyword(holder, position, bindPosition, (String) bean);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // No layout file is inflated: the TextView itself is the item view, which KeywordHolder
        // relies on when it casts itemView to TextView.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(mContext);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(mContext.getResources().getColor(R.color.common_textcolor));
        view.setPadding(0, DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 5));
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);

        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.selector_common_btn_bg);

        return new KeywordHolder(view);
    }

    private class KeywordHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public KeywordHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    public interface KeywordClickListener {
        void onItemClick(String keyword);
    }
}
