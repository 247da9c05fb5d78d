/*
 * Binds one row of the installed-games list from an AppLatestInfo. The icon, name and version come
 * from the bean, and click handlers uninstall, launch or update the game. Two optional panels
 * appear only when the bean allows plugin mode or marks a rebate. Each is hidden otherwise, so a
 * reused row does not keep a previous game's panels. Every package-based action uses the first
 * entry of downloadDiliverGames.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.dialog.RebateDialog;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;

public class LayoutMyGameItem extends LinearLayout {

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mInfo;
    private TextView mUninstall;
    private Button mBtnLaunch;
    private RelativeLayout mLayoutPlug;
    private RelativeLayout mLayoutBtgame;
    private TextView mBtnPluggable;
    private TextView mBtnRebate;

    public LayoutMyGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvGameIcon = (ImageView) findViewById(R.id.item_mygame_list_ll_game_icon);
        mTvGameName = (TextView) findViewById(R.id.item_mygame_list_ll_game_name);
        mInfo = (TextView) findViewById(R.id.item_mygame_list_ll_game_info);
        mUninstall = (TextView) findViewById(R.id.item_mygame_list_ll_delet);
        mBtnLaunch = (Button) findViewById(R.id.item_mygame_list_ll_launch);
        mLayoutPlug = (RelativeLayout) findViewById(R.id.item_mygame_list_rl_plug);
        mLayoutBtgame = (RelativeLayout) findViewById(R.id.item_mygame_list_rl_btgame);

        mBtnPluggable = (TextView) findViewById(R.id.item_mygame_list_rl_plug_pluggable);
        mBtnRebate = (TextView) findViewById(R.id.item_mygame_list_rl_btgame_rebate);
    }

    /**
     * Requires downloadDiliverGames to hold at least one entry and rebate to be non-null, or the
     * row fails while binding. The listeners capture this bean and are replaced on every call, so
     * a recycled row acts on the latest game.
     */
    public void setData(final AppLatestInfo bean) {
        ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIvGameIcon,
                ImageLoader.getIconOptions());
        mTvGameName.setText(bean.gameName);
        // The version shown is the first delivery entry's gameVersionName, formatted into the
        // fixed "版本：" prefix.
        mInfo.setText(String.format("版本：%s", bean.downloadDiliverGames.get(0).gameVersionName));
        mUninstall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonHelper.uninstallApk(getContext(), bean.downloadDiliverGames.get(0).pkgName);
            }
        });
        // canUpdate 1 makes the button an update action that opens the game detail page. Any other
        // value launches the installed package by its name.
        mBtnLaunch.setText(bean.canUpdate == 1 ? "更新" : "启动");
        mBtnLaunch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.canUpdate == 1) {
                    ActivityNavigator.openGameDetail(getContext(), bean.toGameDetailDeliverBean(), bean.gameId);
                } else {
                    CommonHelper.openApp(getContext(), bean.downloadDiliverGames.get(0).pkgName, bean.gameId);
                }
            }
        });
        // The plugin button opens the game detail page and records an ad click tagged with the
        // game name.
        if (bean.canPlugin) {
            mLayoutPlug.setVisibility(VISIBLE);
            mBtnPluggable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(bean), bean.gameId);
                    AnalyticsTracker.trackAdClick(getContext(), "我的游戏-插件化", bean.gameName);
                }
            });
        } else {
            mLayoutPlug.setVisibility(GONE);
        }

        // Only the exact text "返利" shows the rebate panel, whose button opens a RebateDialog.
        if (bean.rebate.equals("返利")) {
            mLayoutBtgame.setVisibility(View.VISIBLE);
            mBtnRebate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new RebateDialog(getContext()).show();
                }
            });
        } else {
            mLayoutBtgame.setVisibility(GONE);
        }

    }

}
