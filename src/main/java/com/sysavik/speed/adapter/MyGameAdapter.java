/*
 * Shows AppLatestInfo items one per row, each rendered by a LayoutMyGameItem inflated from
 * item_mygame_list. getViewHolder builds the row, and bindView casts the item and passes it to the
 * item view's setData, which does all of the filling.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.widget.LayoutMyGameItem;

import java.util.ArrayList;

public class MyGameAdapter extends BaseRecyclerAdapter {

	public MyGameAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	private class MyGameHolder extends RecyclerView.ViewHolder {
		LayoutMyGameItem gameItem;

		MyGameHolder(View itemView) {
			super(itemView);
			gameItem = (LayoutMyGameItem) itemView;
		}
	}

	protected void bindInfo(RecyclerView.ViewHolder holder, int position, int bindPosition, AppLatestInfo info) {
		((MyGameHolder) holder).gameItem.setData(info);
	}

	@Override
	protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object data) {
		bindInfo(holder, position, bindPosition, (AppLatestInfo) data);
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		// The layout's root view must be a LayoutMyGameItem, because MyGameHolder casts itemView
		// to that type.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_mygame_list, parent, false);
		return new MyGameHolder(view);
	}

}
