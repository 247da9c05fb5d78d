/*
 * Keeps a scrollable list of the user's games in step with AppChangeObserver. loadData copies
 * every value of the observer's game map into gameList. The add, delete and update callbacks then
 * patch that same list by package name and tell MyGameAdapter which row changed. The adapter was
 * built with this gameList instance, so the list is changed in place while the view is alive, and
 * the empty-state text is shown or hidden after each change.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.MyGameAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.observer.AppChangeObserver;

import java.util.ArrayList;

public class MyGameListFragment extends BaseFragment implements AppChangeObserver.AppChangeListener {
    private TextView emptyView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ArrayList<AppLatestInfo> gameList = new ArrayList<>();
    private MyGameAdapter adapter;

    @Override
    protected void initView(View view) {
        emptyView = (TextView) view.findViewById(R.id.activity_mygame_list_fl_noting);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_mygame_list_recyclerview);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyGameAdapter(getContext(), gameList);
        recyclerView.setAdapter(adapter);

        showContent();
        // Registered only after the adapter exists, because the callbacks below notify it;
        // releaseResources removes this listener before the list is dropped.
        AppChangeObserver.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mygame_list;
    }

    @Override
    public String setPagerName() {
        return "我的游戏";
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        AppChangeObserver.getInstance().removeListener(this);
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        layoutManager = null;
        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }
        adapter = null;
    }

    @Override
    public void loadData(Context context) {
        // Clearing and refilling, rather than assigning a new list, keeps the adapter pointed at
        // the same instance; the map's iteration order decides the row order.
        gameList.clear();
        gameList.addAll(AppChangeObserver.getInstance().getGameMap().values());
        if (gameList.size() > 0) {
            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search on the package name inside mDownloadGameNeedChannelBean that returns the first
     * match or -1, so two entries with one package name count as one game.
     */
    private synchronized int indexOfGame(AppLatestInfo info) {
        for (int i = 0; i < gameList.size(); i++) {
            AppLatestInfo temp = gameList.get(i);
            if (temp.mDownloadGameNeedChannelBean.pkgName.equals(info.mDownloadGameNeedChannelBean.pkgName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAdd(AppLatestInfo info) {
        int index = indexOfGame(info);
        if (index == -1) {
            //当前包名不存在，添加到列表里
            int indexInstalled = gameList.size();
            gameList.add(info);
            if (adapter != null) {
                adapter.notifyItemInserted(indexInstalled);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDelete(AppLatestInfo info) {
        int index = indexOfGame(info);
        if (index != -1) {
            gameList.remove(index);
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
                if (gameList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onUpdate(AppLatestInfo info) {
        int index = indexOfGame(info);
        if (index != -1) {
            // Inserting first and then removing the next slot replaces the entry in place: at
            // index 2, [a,b,c,d] becomes [a,b,c',c,d] and then [a,b,c',d].
            gameList.add(index, info);
            gameList.remove(index + 1);
            if (adapter != null) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onRefreshGame() {
        // A refresh reloads the whole list from the observer's map instead of patching single
        // rows.
        loadData(getContext());
    }

}
