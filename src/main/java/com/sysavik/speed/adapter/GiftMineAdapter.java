/*
 * Shows the user's claimed gift codes, each row with the game icon, gift name, code and expiry
 * date. bindView casts each bean to GiftMineBean, and bindItem fills the holder and attaches two
 * click handlers. The copy button puts the gift code on the system clipboard and shows a toast. A
 * tap anywhere else on the row opens the gift detail screen for that giftId.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GiftMineBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;

public class GiftMineAdapter extends BaseRecyclerAdapter {

    public GiftMineAdapter(Context mContext, ArrayList<GiftMineBean> beans) {
        super(mContext, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GiftMineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_mine, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int bindPosition, Object bean) {
        bindItem(holder, position, bindPosition, (GiftMineBean) bean);
    }

    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position, int bindPosition, final GiftMineBean bean) {
        GiftMineViewHolder holder = (GiftMineViewHolder) viewHolder;
        ImageLoader.displayImage(mContext, bean.gameIconUrl, holder.iconView, ImageLoader.getDefaultOptions());
        holder.nameView.setText(bean.giftName);
        holder.codeView.setText(bean.giftCode);
        // Expiry is the bean's giftendDate, formatted by CommonHelper.formatTimeMoment and placed
        // after a fixed prefix.
        holder.timeView.setText("有效期至: "+CommonHelper.formatTimeMoment(bean.giftendDate));
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the android.text ClipboardManager, whose setText replaces the clipboard
                // contents with the gift code as plain text.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(bean.giftCode);
                ToastUtils.show(mContext,"复制成功");
            }
        });
        // Both listeners are replaced on each bind, so a recycled holder copies and opens the gift
        // of the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGiftDetail(mContext,bean.giftId,false);
            }
        });
    }

    public class GiftMineViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView nameView;
        TextView codeView;
        TextView timeView;
        TextView copyView;
        /**
         * Keeps its own reference to the row view, the same object the superclass stores in its
         * itemView field.
         */
        View itemView;

        public GiftMineViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.item_gift_mine_iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_gift_mine_tv_name);
            codeView = (TextView) itemView.findViewById(R.id.item_gift_mine_tv_code);
            timeView = (TextView) itemView.findViewById(R.id.item_gift_mine_tv_time);
            copyView = (TextView) itemView.findViewById(R.id.item_gift_mine_tv_copy);
        }
    }

}
