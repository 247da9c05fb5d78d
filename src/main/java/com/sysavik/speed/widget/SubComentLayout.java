/*
 * A vertical list of replies under one comment, rebuilt from scratch by each setSubComments call.
 * Every row and the optional total row share one click listener supplied by the host.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.utils.SmileUtils;

import java.util.List;

/**
 * 评论下的回复列表，点击交给宿主
 */
public class SubComentLayout extends LinearLayout {
    private OnClickListener mItemClickListener;

    public SubComentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Takes effect only for rows built afterwards, so it must be set before setSubComments.
     */
    public void setOnCommentItemClickListener(OnClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSubComments(List<CommentBean.Comments> applyList, int applyNum) {
        removeAllViews();
        // A null or empty list hides the whole block.
        setVisibility(applyList == null || applyList.isEmpty() ? GONE : VISIBLE);
        if (applyList == null) {
            return;
        }
        for (CommentBean.Comments apply : applyList) {
            TextView text = new TextView(getContext());
            text.setText(apply.getCommentUserName() + " : ");
            // The content goes through SmileUtils, so emoji codes show as images after the user
            // name.
            text.append(SmileUtils.getSmiledText(getContext(), apply.getCommentContent()));
            text.setOnClickListener(mItemClickListener);
            addView(text);
        }
        // When more replies exist than were passed in, a row with the total count is added. For
        // example, 3 shown of 10 gives a row showing 10.
        if (applyNum > applyList.size()) {
            TextView more = new TextView(getContext());
            more.setText("共" + applyNum + "条回复");
            more.setOnClickListener(mItemClickListener);
            addView(more);
        }
    }
}
