/*
 * Lists the games held in AppChangeObserver's game map in a vertical RecyclerView. initViews
 * builds the adapter over the games field, shows the loading view and subscribes to the observer.
 * loadData refills games from the map and then shows either the list or the empty view. The add,
 * delete, update and refresh callbacks all rerun loadData, and releaseViews drops the views and
 * the list.
 */
package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MyGameAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.observer.AppChangeObserver;

import java.util.ArrayList;

/**
 * 我的游戏
 */
public class MyGameListActivity extends BaseLoadingActivity implements
		AppChangeObserver.AppChangeListener {

	private RecyclerView recyclerView;
	private MyGameAdapter adapter;
	/**
	 * The adapter is given this same list, so loadData edits it in place and only notifies the
	 * adapter instead of building a new one.
	 */
	private ArrayList<AppLatestInfo> games = new ArrayList<>();
	private LinearLayoutManager layoutManager;

	@Override
	protected void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.activity_mygame_list_recyclerview);
		layoutManager = new LinearLayoutManager(this);

		recyclerView.setLayoutManager(layoutManager);

		adapter = new MyGameAdapter(MyGameListActivity.this, games);

		recyclerView.setAdapter(adapter);

		// The loading view stays until loadData finds local games or shows the empty view.
		showLoading();

		// Every AppChangeObserver callback rebuilds the whole list from the observer, so the game
		// argument of each callback is not used.
		AppChangeObserver.getInstance().addListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mygame_list;
	}

	@Override
	protected void initContent() {
		setTitle("我的游戏");

	}

	@Override
	public String setPagerName() {
		return "我的游戏";
	}

	@Override
	protected void loadData() {
		super.loadData();
		games.clear();
		// Row order follows the map's values() iteration; nothing here sorts the games.
		games.addAll(AppChangeObserver.getInstance().getGameMap().values());
		// The adapter is notified before the size check, so an emptied map also clears rows that
		// were shown before.
		adapter.notifyDataSetChanged();
		if (games.size() > 0) {
			hideLoading();
		} else {
			// With no local games, the empty view replaces the list.
			showNoData("暂时没有发现本地游戏");
		}
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();

		if (recyclerView != null) {
			recyclerView.removeAllViews();
			recyclerView = null;
		}
		layoutManager = null;
		if (games != null) {
			games.clear();
			games = null;
		}
		adapter = null;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_mygame_list_fl;
	}

	@Override
	public void onAdd(AppLatestInfo game) {
		loadData();
	}

	@Override
	public void onDelete(AppLatestInfo game) {
		loadData();
	}

	@Override
	public void onRefreshGame() {
		loadData();
	}

	@Override
	public void onUpdate(AppLatestInfo game) {
		loadData();
	}

}
