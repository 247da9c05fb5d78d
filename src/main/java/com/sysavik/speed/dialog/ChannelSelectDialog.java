/*
 * Lists one row per channel, each with a DownloadProgressButton bound to that channel, plus a
 * MoreChannelIWantLayout for requesting other channels. The views are bound in the constructor, so
 * setChannelData can run before show() and again later. Each call rebuilds the title, the request
 * area's game info and every row.
 */
package com.sysavik.speed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.view.download.DownloadProgressButton;
import com.sysavik.speed.widget.MoreChannelIWantLayout;

import java.util.ArrayList;

/**
 * 多渠道游戏的渠道选择：每个渠道一行，行内的下载按钮下载该渠道；底部"我要端口"申请别的渠道
 */
public class ChannelSelectDialog extends Dialog {
    private final Context mContext;
    private final TextView mTitleText;
    private final LinearLayout mListLayout;
    private final MoreChannelIWantLayout mMoreChannel;

    public ChannelSelectDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_channel_select);
        mTitleText = (TextView) findViewById(R.id.dialog_channel_select_title);
        mListLayout = (LinearLayout) findViewById(R.id.dialog_channel_select_list);
        mMoreChannel = (MoreChannelIWantLayout) findViewById(R.id.dialog_channel_select_more);
    }

    public void setChannelData(ArrayList<DownloadGameNeedChannelBean> channels, String gameId, String gameName) {
        mTitleText.setText(gameName + " - 选择渠道");
        mMoreChannel.setGameInfo(gameName, gameId);
        // Clearing first makes repeated calls replace the rows instead of appending to them. An
        // empty list leaves only the title and the request area.
        mListLayout.removeAllViews();
        // 用 Activity 的 context 创建按钮，下载前的网络提示才能弹出
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (DownloadGameNeedChannelBean channel : channels) {
            View row = inflater.inflate(R.layout.item_channel_select, mListLayout, false);
            ((TextView) row.findViewById(R.id.item_channel_select_name)).setText(channel.channel_name);
            ((DownloadProgressButton) row.findViewById(R.id.item_channel_select_btn)).setSingleChannel(channel, "渠道选择-" + gameId);
            mListLayout.addView(row);
        }
    }
}
