/*
 * Two-tab download screen. The downloading tab hosts DownloadingFragment, and the downloaded tab
 * lists the beans that ApkFileName reports in state DOWNLOADED. The fragment reports count changes
 * through onDownloadingChange, which updates the tab label and reloads the downloaded list. Every
 * reload goes through notifyDataSetChanged, and the registered observer turns that into
 * showDownloadedCount, so the count label and the empty view always follow mDownloaded. When
 * started from pre-download or the SDK, the screen also starts a download by game id and switches
 * tabs according to the checked state.
 */
package com.sysavik.speed.activities.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.WelcomeActivity;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.DownloadCompleteAdapter;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.fragment.game.DownloadingFragment;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.GameDownloadHelper;
import com.sysavik.speed.utils.ApkFileName;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 下载管理：下载中 / 已下载 两个标签（current_tab），from 为 2、3 时按 game_id 开始下载
 */
public class DownloadManagerActivity extends BaseTitleActivity implements DownloadingFragment.DownloadingChangeListener {
    private TextView mDownloadingTab;
    private TextView mDownloadedTab;
    private View mDownloadingLayout;
    private RecyclerView mDownloadedList;
    private TextView mDownloadedEmpty;
    /**
     * Shared with the adapter. reloadDownloaded clears and refills it instead of replacing it, so
     * the adapter keeps seeing the same list.
     */
    private final ArrayList<DownloadGameInfoBean> mDownloaded = new ArrayList<>();
    private DownloadCompleteAdapter mDownloadedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initContent() {
        setTitle("下载管理");
    }

    @Override
    protected void initViews() {
        mDownloadingTab = (TextView) findViewById(R.id.activity_download_manager_tab_downloading);
        mDownloadedTab = (TextView) findViewById(R.id.activity_download_manager_tab_downloaded);
        mDownloadingLayout = findViewById(R.id.activity_download_manager_downloading);
        mDownloadedList = (RecyclerView) findViewById(R.id.activity_download_manager_downloaded);
        mDownloadedEmpty = (TextView) findViewById(R.id.activity_download_manager_downloaded_empty);
        mDownloadedList.setLayoutManager(new LinearLayoutManager(this));
        mDownloadedAdapter = new DownloadCompleteAdapter(this, mDownloaded);
        mDownloadedList.setAdapter(mDownloadedAdapter);
        // 列表里删除一条后，数量和空视图随之改变
        mDownloadedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showDownloadedCount();
            }
        });
        mDownloadingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        mDownloadedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Runs after the observer is registered, so this first load already sets the "已下载(n)"
        // label.
        reloadDownloaded();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_download_manager_downloading, new DownloadingFragment()).commit();
        // Any value other than 0 or 1 leaves both tabs unselected and every content area hidden.
        selectTab(getIntent().getIntExtra("current_tab", 0));

        int from = getIntent().getIntExtra("from", 0);
        String gameId = getIntent().getStringExtra("game_id");
        // Only the SDK path falls back to the gameId field inside sdk_game_info.
        if (from == WelcomeActivity.FROM_SDK_TO_DOWNLOAD && TextUtils.isEmpty(gameId)) {
            // 游戏 SDK 启动时只带 sdk_game_info
            try {
                // optString gives "" when the key is missing. A missing or malformed extra throws
                // and is caught, leaving gameId empty. In both cases no download starts.
                gameId = new JSONObject(getIntent().getStringExtra("sdk_game_info")).optString("gameId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((from == WelcomeActivity.FROM_PRE_DOWNLOAD || from == WelcomeActivity.FROM_SDK_TO_DOWNLOAD) && !TextUtils.isEmpty(gameId)) {
            GameDownloadHelper.getInstance().downloadById(this, mHandler, gameId, new GameDownloadHelper.DownloadCheckCallback() {
                @Override
                public void onStateChecked(int state) {
                    // State 1 switches to the downloaded tab; any other state switches to the
                    // downloading tab.
                    selectTab(state == 1 ? 1 : 0);
                }
            });
        }
    }

    private void selectTab(int index) {
        mDownloadingTab.setSelected(index == 0);
        // The tab is marked selected before reloadDownloaded, so showDownloadedCount sees it
        // selected and shows either the list or the empty view.
        mDownloadedTab.setSelected(index == 1);
        mDownloadingLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        if (index == 1) {
            reloadDownloaded();
        } else {
            // Both downloaded views are hidden directly here, because showDownloadedCount only
            // sets their visibility while that tab is selected.
            mDownloadedList.setVisibility(View.GONE);
            mDownloadedEmpty.setVisibility(View.GONE);
        }
    }

    private void reloadDownloaded() {
        mDownloaded.clear();
        // The whole list is rebuilt from storage each time, so the order is whatever findByState
        // returns.
        mDownloaded.addAll(ApkFileName.findByState(DownloadManager.DOWNLOADED));
        mDownloadedAdapter.notifyDataSetChanged();
    }

    private void showDownloadedCount() {
        mDownloadedTab.setText("已下载(" + mDownloaded.size() + ")");
        // While the downloading tab is shown, only the label changes and both downloaded views
        // stay hidden.
        if (mDownloadedTab.isSelected()) {
            mDownloadedList.setVisibility(mDownloaded.isEmpty() ? View.GONE : View.VISIBLE);
            mDownloadedEmpty.setVisibility(mDownloaded.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDownloadingChange(int downloadingCount) {
        mDownloadingTab.setText("下载中(" + downloadingCount + ")");
        // A change in the downloading count also reloads the downloaded list, so a finished game
        // moves to the other tab. For example, 3 downloads becoming 2 updates both labels.
        reloadDownloaded();
    }

    @Override
    public String setPagerName() {
        return "下载管理界面";
    }
}
