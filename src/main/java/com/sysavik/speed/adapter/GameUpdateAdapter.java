/*
 * Lists games that have a newer version. Each row shows the icon, name, the first channel's
 * version name and size, plus a GameChannelProgressButton bound to that channel with the source
 * label "游戏更新". Tapping a row opens the game's detail page through ActivityNavigator with a bean
 * built from the same AppLatestInfo. Rows use a holder that looks up its four views once, when it
 * is created.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.download.GameChannelProgressButton;

import java.util.ArrayList;

/**
 * 可更新的游戏列表：图标、名称、新版本与大小、更新按钮
 */
public class GameUpdateAdapter extends BaseRecyclerAdapter {

    public GameUpdateAdapter(Context context, ArrayList<AppLatestInfo> games) {
        super(context, games);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // The custom holder caches its child views, so each bind skips repeated findViewById
        // calls.
        return new UpdateHolder(LayoutInflater.from(mContext).inflate(R.layout.item_game_update, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object data) {
        final AppLatestInfo info = (AppLatestInfo) data;
        // Only the first channel is used, for both the version text and the button. The list must
        // hold at least one entry, since get(0) on an empty list throws.
        DownloadGameNeedChannelBean channel = info.downloadDiliverGames.get(0);
        UpdateHolder h = (UpdateHolder) holder;
        ImageLoader.displayImage(mContext, info.gameIconUrl, h.icon, ImageLoader.getIconOptions());
        h.name.setText(info.gameName);
        // Joins the version name and the formatted size with two spaces; for example, version 2.1
        // and the size read as "新版本：2.1" followed by the size text.
        h.info.setText("新版本：" + channel.gameVersionName + "  " + CommonHelper.formatSize(info.gameSize));
        h.button.setDownloadGameNeedBean(channel, "游戏更新");
        // Set again on every bind, so a recycled row opens the game it is showing now, not the one
        // it showed before.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGameDetail(mContext, info.toGameDetailDeliverBean(), info.gameId);
            }
        });
    }

    /**
     * Static, so holders do not keep a reference to the adapter.
     */
    private static class UpdateHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final GameChannelProgressButton button;

        UpdateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_game_update_icon);
            name = (TextView) itemView.findViewById(R.id.item_game_update_name);
            info = (TextView) itemView.findViewById(R.id.item_game_update_info);
            button = (GameChannelProgressButton) itemView.findViewById(R.id.item_game_update_btn);
        }
    }
}
