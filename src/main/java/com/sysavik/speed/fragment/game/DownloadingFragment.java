/*
 * Builds the download list once from stored records in the states TO_DOWNLOAD, DOWNLOADING,
 * DOWNLOAD_ERROR, DOWNLOAD_MEMORY_OUT and DOWNLOAD_PAUSE, merged by game unique id, and hands it
 * to DownloadingLayout. Later observer callbacks add or remove entries and post the matching
 * position change to the layout. After that, the current count goes to a
 * DownloadingChangeListener, which falls back to the hosting DownloadManagerActivity when none was
 * set. Tapping the empty text opens the main activity.
 */
package com.sysavik.speed.fragment.game;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.widget.DownloadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows games in the download states loaded at start. SysaVikSqliteObserver callbacks keep the
 * list in sync. Every view change is posted to mHandler, and the list itself is changed on the
 * calling thread.
 */
public class DownloadingFragment extends BaseFragment implements SysaVikSqliteObserver.DataChangeListener {
    private ArrayList<DownloadGameInfoBean> items = new ArrayList<>();
    private DownloadingLayout layout;
    private TextView emptyView;

    /**
     * Gets the item count after the first load and after each posted add or remove.
     */
    private DownloadingChangeListener changeListener;

    @Override
    protected void initView(View view) {
        // The inflated root must itself be a DownloadingLayout, or this cast fails.
        layout = (DownloadingLayout) view;
        emptyView = (TextView) view.findViewById(R.id.layotu_downloading_nothing_tv);

        // The state order sets the list order: every TO_DOWNLOAD game comes before any DOWNLOADING
        // one, and so on.
        loadGames(new int[]{DownloadManager.TO_DOWNLOAD, DownloadManager.DOWNLOADING, DownloadManager.DOWNLOAD_ERROR, DownloadManager.DOWNLOAD_MEMORY_OUT, DownloadManager.DOWNLOAD_PAUSE});

        // Registered after the first load, so callbacks patch a list that is already filled.
        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityNavigator.openMainActivity(getContext(), 0, "", "", "",false);
            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_downloading_layout;
    }

    @Override public String setPagerName() {
        return "下载中界面";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is in place when the base call runs.
        mIsAllowedPreload = true;
        super.onCreate(savedInstanceState);
    }

    @Override public void loadData(Context context) {

    }

    @Override public boolean contains(String pkgName) {
        // Answers true for every package name it is asked about.
        return true;
    }

    /**
     * Only two states count here: reaching DOWNLOADED drops the game from the list, and
     * TO_DOWNLOAD adds it if absent; any other state change is ignored.
     */
    @Override public void onUpdate(DownloadGameInfoBean downloadBean) {
        if (downloadBean.getState() == DownloadManager.DOWNLOADED) {
            int index = indexOfGame(downloadBean.getGameUnique());
            // Besides the -1 check, the size test makes sure the index still lies inside the list
            // before removing.
            if (-1 != index && items.size() - 1 >= index) {
                items.remove(index);

                postItemRemoved(index);
            }
        } else if (downloadBean.getState() == DownloadManager.TO_DOWNLOAD) {
            int index = indexOfGame(downloadBean.getGameUnique());
            if (-1 == index) {
                //列表中没有当前下载，添加到列表里
                items.add(downloadBean);

                postItemAdded(items.size());
            }
        }
    }

    @Override public void onAdd(DownloadGameInfoBean downloadBean) {
        int index = indexOfGame(downloadBean.getGameUnique());
        if (index == -1) {
            //当前游戏不存在，添加到列表里
            items.add(downloadBean);

            postItemAdded(items.size());
        }
    }

    @Override public void onDelete(DownloadGameInfoBean downloadBean) {
        if (downloadBean != null) {
            int index = indexOfGame(downloadBean.getGameUnique());
            if (index != -1 && items.size() - 1 >= index) {
                items.remove(index);

                postItemRemoved(index);
            }
        }
    }

    /**
     * The list has already changed when this is called; the runnable reads items.size() when it
     * runs on the handler, so the count it reports is the size at that moment.
     */
    private synchronized void postItemRemoved(final int position) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                layout.removeItem(position);

                if (changeListener != null) {
                    changeListener.onDownloadingChange(items.size());
                }
            }
        });
    }

    /**
     * Matches on getGameUnique and returns the first hit or -1; it locks on the fragment, as the
     * other helpers here do.
     */
    private synchronized int indexOfGame(String gameUnique) {
        for (int i = 0; i < items.size(); i++) {
            DownloadGameInfoBean tempBean = items.get(i);
            if (tempBean.getGameUnique().equals(gameUnique)) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void postItemAdded(final int position) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                layout.addItem(position);

                if (changeListener != null) {
                    changeListener.onDownloadingChange(items.size());
                }
            }
        });
    }

    private synchronized void loadGames(int[] states) {
        for (int i = 0; i < states.length; i++) {
            // A game found under several states is kept once, at the position of the first state
            // that returned it.
            List<DownloadGameInfoBean> games = ApkFileName.findByState(states[i]);
            for (DownloadGameInfoBean downloadBean : games) {
                if (indexOfGame(downloadBean.getGameUnique()) == -1) {
                    items.add(downloadBean);
                }
            }
        }

        if (changeListener == null) {
            // Falls back to the host context, which must then be a DownloadManagerActivity for the
            // cast to succeed.
            changeListener = (DownloadManagerActivity) getContext();
        }
        if (changeListener != null) {
            changeListener.onDownloadingChange(items.size());
        }
        layout.setGameInfo(items);

    }

    @Override protected void releaseResources() {
        super.releaseResources();
        // Unregistered first, so no observer callback arrives after items is cleared and set to
        // null.
        SysaVikSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * A listener set here before the first load is used in place of the host activity fallback.
     */
    public void setChangeListener(DownloadingChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface DownloadingChangeListener {
        public void onDownloadingChange(int downloadingCount);
    }


}
