/*
 * Shows the plugin-capable game list from AppChangeObserver in a vertical RecyclerView. The
 * activity registers as an app-change listener in initViews and removes itself in releaseViews.
 * Add, update, delete and refresh events each refill the same list instance from the observer and
 * notify the adapter, so the adapter keeps working on the list it was built with.
 */
package com.sysavik.speed.activities.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.PluginGameListAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.observer.AppChangeObserver;

import java.util.ArrayList;

/**
 * 可插件化游戏界面
 */
public class MyPluginGameActivity extends BaseTitleActivity implements AppChangeObserver.AppChangeListener {

    /**
     * Given to the adapter once; after that it is only cleared and refilled in place.
     */
    private ArrayList<BaseGameInfoBean> pluginGameList = new ArrayList<>();
    private PluginGameListAdapter pluginAdapter;
    private RecyclerView pluginRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_plugin_game;
    }

    @Override
    protected void initViews() {
        pluginRecyclerView = (RecyclerView) findViewById(R.id.activity_my_plugin_game_content_recyclerview);
        pluginGameList.addAll(AppChangeObserver.getInstance().getPluginGameList());
        pluginAdapter = new PluginGameListAdapter(this, pluginGameList);
        pluginRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pluginRecyclerView.setAdapter(pluginAdapter);
        AppChangeObserver.getInstance().addListener(this);
    }

    @Override
    protected void initContent() {
        setTitleIncludeVisibility(View.VISIBLE);
        setTitle("可插件化游戏");
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Matches the addListener call in initViews.
        AppChangeObserver.getInstance().removeListener(this);
    }

    @Override
    public void onAdd(AppLatestInfo info) {
        // Rebuilds the whole list from the observer instead of applying only the given info.
        pluginGameList.clear();
        pluginGameList.addAll(AppChangeObserver.getInstance().getPluginGameList());
        pluginAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate(AppLatestInfo info) {
        pluginGameList.clear();
        pluginGameList.addAll(AppChangeObserver.getInstance().getPluginGameList());
        pluginAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(AppLatestInfo info) {
        pluginGameList.clear();
        pluginGameList.addAll(AppChangeObserver.getInstance().getPluginGameList());
        pluginAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshGame() {
        pluginGameList.clear();
        pluginGameList.addAll(AppChangeObserver.getInstance().getPluginGameList());
        pluginAdapter.notifyDataSetChanged();
    }

    @Override
    public String setPagerName() {
        return "可插件化游戏";
    }

}
