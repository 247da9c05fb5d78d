package com.sysavik.speed.activities.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.LocalGameAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.observer.LocalGameManager;

import java.util.ArrayList;

/**
 * 我的游戏
 */
public class MyGameListActivity extends BaseLoadingActivity implements
		LocalGameManager.LocalGameListener {

	private RecyclerView recyclerView;
	private LocalGameAdapter adapter;
	private ArrayList<AppLatestInfo> games = new ArrayList<>();
	private LinearLayoutManager layoutManager;

	@Override
	protected void setupRecyclerView() {
		recyclerView = (RecyclerView) findViewById(R.id.activity_mygame_list_recyclerview);
		layoutManager = new LinearLayoutManager(this);

		recyclerView.setLayoutManager(layoutManager);

		// The adapter is given the same games list, so refreshGames must change that list in place
		// rather than replace it.
		adapter = new LocalGameAdapter(MyGameListActivity.this, games);

		recyclerView.setAdapter(adapter);

		// The loading view stays until the first listener callback runs refreshGames.
		showLoadingView();

		// Every LocalGameManager callback rebuilds the whole list from the manager, so the game
		// argument of each callback is not used.
		LocalGameManager.getInstance().addListener(this);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_mygame_list;
	}

	@Override
	protected void setupTitle() {
		setTitle("我的游戏");

	}

	@Override
	public String setPagerName() {
		return "我的游戏";
	}

	@Override
	protected void refreshGames() {
		super.refreshGames();
		// The list is rebuilt from the values of the local game map. Row order follows that map's
		// iteration order.
		games.clear();
		games.addAll(LocalGameManager.getInstance().getLocalGames().values());
		if (games.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			// With no local games, the empty view replaces the list and the adapter is not
			// notified.
			showEmptyView("暂时没有发现本地游戏");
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
		refreshGames();
	}

	@Override
	public void onDelete(AppLatestInfo game) {
		refreshGames();
	}

	@Override
	public void onRefreshGame() {
		refreshGames();
	}

	@Override
	public void onUpdate(AppLatestInfo game) {
		refreshGames();
	}

}
