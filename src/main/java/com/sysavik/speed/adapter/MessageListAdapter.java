/*
 * Lists stored push messages as swipe-to-delete rows built on MyMessageLayout, each with a title,
 * a formatted time and a read-state label. bindMessage styles each row by its isRead flag, opens
 * message details on tap outside edit mode, and forwards long presses to MessageLongClickListener.
 * On removal it deletes the record through ClickStatUtils, drops it from mBeans and tells the
 * optional MessageRemoveListener. editMode decides both whether a row shows its remove icon and
 * whether taps are ignored.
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
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ClickStatUtils;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.widget.MyMessageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseRecyclerAdapter {

	/**
	 * Every holder created by getViewHolder is appended here, so the list grows with the number of
	 * rows the RecyclerView creates.
	 */
	private List<MessageListHolder> holders ;
	private boolean editMode;
	private MessageLongClickListener longClickListener ;
	private MessageRemoveListener removeListener ;
	
	public MessageListAdapter(Context context, ArrayList<JPushMessage> datas,MessageLongClickListener longClickListener) {
		super(context, datas);
		this.longClickListener = longClickListener ;
		holders = new ArrayList<MessageListAdapter.MessageListHolder>();
	}
	
	private class MessageListHolder extends RecyclerView.ViewHolder {

		private TextView titleView; // 标题
		private TextView timeView ; // 时间
		private TextView stateView ; // 状态 “最新 ” “已阅读”
		public MyMessageLayout layout ;
		private View itemView ;
		
		public MessageListHolder(View itemView) {
			super(itemView);
			layout =( MyMessageLayout) itemView ;
			// Gives the content child exactly the screen width in pixels, with its height wrapping
			// the content.
			itemView.findViewById(R.id.layout_message_list_item_content).
				setLayoutParams
				(new LinearLayout.LayoutParams(CommonHelper.getScreenWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT));
			titleView = (TextView) itemView.findViewById(R.id.layout_message_list_item_title);
			timeView = (TextView) itemView.findViewById(R.id.layout_message_list_item_time);
			stateView = (TextView) itemView.findViewById(R.id.layout_message_list_item_state);
			this.itemView = itemView ;
		}
	}
	
	protected void bindMessage(RecyclerView.ViewHolder holder, final int position,int bindPosition,final JPushMessage message) {
		
		final MessageListHolder	listHolder = (MessageListHolder) holder;
		
		listHolder.titleView.setText(message.getMationTitle());
		listHolder.timeView.setText(CommonHelper.formatTimeSecond(message.mationTime));
		// An isRead of 0 marks an unread message; any other value, not only 1, gets the read
		// styling.
		if(message.getIsRead() == 0){//未阅读
			listHolder.stateView.setTextColor(mContext.getResources().getColor
					(R.color.listofgame_text_color_click));
			listHolder.stateView.setText("最新");
			listHolder.titleView.setTextColor(mContext.getResources().getColor
					(R.color.black333));
		}else{
			listHolder.stateView.setTextColor(mContext.getResources().getColor
					(R.color.common_text_gray));
			listHolder.stateView.setText("已阅读");
			listHolder.titleView.setTextColor(mContext.getResources().getColor
					(R.color.common_text_gray));
		}
		
		listHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap opens the details and stores read state 1; the row's own label and colours
				// change only the next time it is bound.
				if(!editMode){//点击，阅读消息
					ActivityNavigator.openMessageDetails(mContext,message.mationId);
					ClickStatUtils.updateMessageState(message.mationId, 1);
				}
			}
		});
		
		listHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press in edit mode and when the long-click
				// listener took it. Otherwise returning false lets Android also deliver the click
				// when the finger lifts.
				if(editMode){//编辑模式，长按无效
					return true;
				}
				if(longClickListener != null){
					longClickListener.onItemLongClick(position);
					return true;
				}
				
				return false;
			}
		});
		
		
		
		//设置滑动删除监听器
		listHolder.layout.setOnRemoveListener(new MyMessageLayout.OnRemoveListener() {
			
			@Override
			public void onRemove(int remain) {
				// Uses the position captured when the row was bound. The record is deleted from
				// storage, removed from mBeans at that index, and the whole list is redrawn before
				// the listener receives the removed index.
				ClickStatUtils.deleteMessage(((JPushMessage) mBeans.get(position)).mationId);
				//删除
				mBeans.remove(position);
				notifyDataSetChanged();
				
				if(removeListener != null){
					removeListener.onItemRemoved(position);
				}
			}
		});
		
		// Set on every bind because holders are recycled; a row keeps its icon state until it is
		// bound again.
		if(editMode){//编辑模式
			listHolder.layout.showRemoveIcon();
		}else{//非编辑模式
			listHolder.layout.hideRemoveIcon();
		}
		
	}
	
	
	@Override
	protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
		bindMessage(holder, position, bindPosition,(JPushMessage) bean);
	}

	@Override
	protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		// Inflated against the parent without attaching it, so the root's layout parameters apply;
		// the root must be a MyMessageLayout for the holder's cast to succeed.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_item, parent,false);
		MessageListHolder holder = new MessageListHolder(view);
		holders.add(holder);
		return holder;
	}
	
	public interface MessageLongClickListener{
		void onItemLongClick(int position) ;
	}
	
	public interface MessageRemoveListener{
		void onItemRemoved(int position);
	}
	
	public void setRemoveListener(MessageRemoveListener removeListener) {
		this.removeListener = removeListener;
	}
	
}
