/*
 * Shows a game's comments. Each row is a LayoutGameCommentItem given its Comments entry and the
 * game id fixed at construction.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.CommentBean;
import com.sysavik.speed.widget.LayoutGameCommentItem;

import java.util.ArrayList;

/**
 * 游戏评论列表
 */
public class CommentAdapter extends BaseRecyclerAdapter {
    /**
     * The same for every row, and passed to each item along with its comment.
     */
    private String mGameId;

    public CommentAdapter(Context context, ArrayList<CommentBean.Comments> comments, String gameId) {
        super(context, comments);
        mGameId = gameId;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_game_comment_item,
                parent, false)) {
        };
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object bean) {
        LayoutGameCommentItem item = (LayoutGameCommentItem) holder.itemView;
        // The item receives both the comment and the game id, so it can work with the game the
        // comment belongs to.
        item.setComments((CommentBean.Comments) bean, mGameId);
        // 第一条不显示分割线
        item.setLineVisiable(bindPosition == 0 ? View.GONE : View.VISIBLE);
    }
}
