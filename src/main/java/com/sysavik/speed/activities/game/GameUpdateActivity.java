/*
 * Lists installed games that have updates, as reported by AppChangeObserver, under a header
 * showing their count and above a recommendation footer. One button either queues a download for
 * every listed game or, while any of them is already downloading, opens the download manager
 * instead. The activity registers for app-change and download events in initViews and unregisters
 * in releaseViews. Add, update, delete and refresh events reload the whole list. Download events
 * other than progress only refresh the button.
 */
package com.sysavik.speed.activities.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.GameUpdateAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.observer.AppChangeObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.widget.DownloadMangerRecommendLayout;
import com.sysavik.speed.widget.GameUpdateHeaderLayout;

import java.util.ArrayList;

/**
 * 游戏更新
 */
public class GameUpdateActivity extends BaseTitleActivity implements AppChangeObserver.AppChangeListener, DownloadListener {

    private RecyclerView updateRecyclerView;
    private GameUpdateAdapter updateAdapter;
    /**
     * The same list instance is handed to the adapter, so reloads clear and refill it in place
     * rather than replacing it.
     */
    private ArrayList<AppLatestInfo> updateList = new ArrayList<>();
    private GameUpdateHeaderLayout updateHeaderLayout;
    private DownloadMangerRecommendLayout updateFooterLayout;
    /**
     * Written only by refreshUpdateButton; it decides what a click on the update-all button does.
     */
    private boolean isDownloading;
    private TextView updateAllButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_update;
    }

    @Override
    protected void initViews() {
        updateRecyclerView = (RecyclerView) findViewById(R.id.activity_game_update_recyclerview);
        updateAllButton = (TextView) findViewById(R.id.activity_game_update_all);
        updateHeaderLayout = (GameUpdateHeaderLayout) LayoutInflater.from(this).inflate(R.layout.layout_game_updata_header, null, false);
        updateFooterLayout = (DownloadMangerRecommendLayout) LayoutInflater.from(this).inflate(R.layout.layout_download_manager_recomend_layout, null, false);
        updateFooterLayout.setFrom("游戏更新推荐");
        updateFooterLayout.setHeaderLineVisiable(false);

        updateList.addAll(AppChangeObserver.getInstance().getUpdateList());
        updateAdapter = new GameUpdateAdapter(this, updateList);
        updateAdapter.setHeaderView(updateHeaderLayout);
        updateAdapter.setFooterView(updateFooterLayout);

        updateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        updateHeaderLayout.setCanUpdateGameCounts(updateList.size());
        updateRecyclerView.setAdapter(updateAdapter);
        refreshUpdateButton();

        updateAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any update is downloading, the button opens the download manager instead
                // of queuing the downloads again.
                if (isDownloading) {
                    ActivityNavigator.openDownloadManager(GameUpdateActivity.this, 0, -1, "");
                } else {
                    for (AppLatestInfo info : updateList) {
                        // Each game is queued from its first download entry, so every listed info
                        // needs at least one entry.
                        DownloadManager.getInst().addDownloadTask(mHandler, info.downloadDiliverGames.get(0), "游戏更新");
                    }
                }
            }
        });

        AppChangeObserver.getInstance().addListener(this);
        DownloadManager.getInst().addListener(this);
    }

    @Override
    protected void initContent() {
        setTitleIncludeVisibility(View.VISIBLE);
        setTitle("游戏更新");
    }

    @Override
    public boolean contains(String gameid) {
        // Reports interest in every game id.
        return true;
    }

    @Override
    public void onAdd(AppLatestInfo info) {
        reloadUpdateList();
    }

    @Override
    public void onInstall(String packageName) {

    }

    @Override
    public void onUpdate(AppLatestInfo info) {
        reloadUpdateList();
    }

    @Override
    public void onDelete(AppLatestInfo info) {
        reloadUpdateList();
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean downloadInfo) {
        refreshUpdateButton();
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean downloadInfo) {
        refreshUpdateButton();
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean downloadInfo) {
        refreshUpdateButton();
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean downloadInfo) {

    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean downloadInfo, String reason) {
        refreshUpdateButton();
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean downloadInfo) {
        refreshUpdateButton();
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean downloadInfo) {
        refreshUpdateButton();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Undoes both registrations made in initViews.
        AppChangeObserver.getInstance().removeListener(this);
        DownloadManager.getInst().removeListener(this);
    }

    @Override
    public void onRemove(String packageName) {

    }

    @Override
    public void onRefreshGame() {
        reloadUpdateList();
    }


    /**
     * Refreshes the list, the header count, the adapter and the update button.
     */
    private void reloadUpdateList() {
        updateList.clear();
        updateList.addAll(AppChangeObserver.getInstance().getUpdateList());
        updateHeaderLayout.setCanUpdateGameCounts(updateList.size());
        updateAdapter.notifyDataSetChanged();
        refreshUpdateButton();
    }


    /**
     * Synchronized on the activity. With an empty list it only hides the button, and isDownloading
     * keeps its previous value. Otherwise isDownloading is recomputed from scratch: it is true if
     * any game's first download entry is in progress, looked up by the key built from its id,
     * channel and URL. The channel must parse as an integer, or Integer.valueOf throws.
     */
    private synchronized void refreshUpdateButton() {
        updateAllButton.setVisibility(updateList.size() > 0 ? View.VISIBLE : View.GONE);
        long totalSize = 0;
        if (updateList.size() > 0) {
            isDownloading = false;
            for (AppLatestInfo info : updateList) {
                if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(info.downloadDiliverGames.get(0).gameId,
                        Integer.valueOf(info.downloadDiliverGames.get(0).channel),
                        info.downloadDiliverGames.get(0).gameDownloadUrl))) {
                    isDownloading = true;
                }
                // Sizes are summed over every listed game, whether or not it is downloading; for
                // example, sizes of 100 and 250 give 350 for formatSize.
                totalSize += info.gameSize;
            }
            updateAllButton.setText(isDownloading ?
                    "查看更新进度" : "一口气更新（" + CommonHelper.formatSize(totalSize) + ")");
        }

    }

    @Override
    public String setPagerName() {
        return "游戏更新界面";
    }
}
