/*
 * Shows one game ranking, chosen by the int "type" argument, in a RecyclerView whose header holds
 * the first three entries and whose rows hold the rest. initView builds the adapter over listData,
 * then initData shows the loading view and calls loadData for the first page of ten. The scroll
 * listener is attached only when that page is full, and it calls loadMore to append further pages
 * of ten. refreshRequest and loadMoreRequest stay non-null while their request is in flight, so at
 * most one page load runs at a time. Hiding the fragment turns off scrolling through
 * CustomLinearLayoutManager.
 */
package com.sysavik.speed.fragment.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.RankingAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.MyRecyclerView;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutRankFragmentHeader;

import java.util.ArrayList;

public class OnlineGameFragment extends BaseFragment {

	private MyRecyclerView recyclerView;
	private RankingAdapter adapter;// 列表适配器
	private CustomLinearLayoutManager layoutManager;//列表布局管理器
	private LayoutRankFragmentHeader headerView;// 头布局
	private FootView footView;
	/**
	 * Replaced in initView by the "type" argument; only 11 to 14 get their own names in
	 * getRankName.
	 */
	private int rankType = 11;//排行类型
	private ProtocolGameList refreshRequest;// 首页数据接口请求对象
	private ProtocolGameList loadMoreRequest;// 加载更多接口请求对象
	/**
	 * Only the value set before initView runs reaches the RecyclerView; a later call updates just
	 * this field.
	 */
	private MyRecyclerView.OnRollListener rollListener;

	/**
	 * At most three entries, shown by the header.
	 */
	private ArrayList<BaseGameInfoBean> topDatas = new ArrayList<BaseGameInfoBean>();
	/**
	 * Entries from the fourth onward; the adapter holds this same list, so it is changed in place,
	 * never replaced.
	 */
	private ArrayList<BaseGameInfoBean> listData = new ArrayList<BaseGameInfoBean>();

	/**
	 * Any value other than 11 to 14 falls back to the default name.
	 */
	private String getRankName(int type) {
		String name;
		switch (type) {
			case 11:
				name = "插件榜";
				break;
			case 12:
				name = "福利榜";
				break;
			case 13:
				name = "新游榜";
				break;
			case 14:
				name = "畅销榜";
				break;
			default:
				name = "综合榜";
				break;
		}
		return name;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_online_game_layout;
	}

	@Override
	protected void initData() {
		super.initData();
		showLoading();
		loadData(getContext());
	}

	@Override
	protected void initView(View view) {
		// Arguments must be set; a missing "type" key yields 0, which takes the default name.
		rankType = getArguments().getInt("type");
		addLoadingView(view, R.id.fragment_online_game_layout_root);
		recyclerView = (MyRecyclerView) view.findViewById(R.id.fragment_online_game_layout_recycler);
		layoutManager = new CustomLinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		// Inflated against the RecyclerView for its layout params but not attached, because the
		// adapter places it as the header row.
		headerView = (LayoutRankFragmentHeader)
				LayoutInflater.from(getContext()).inflate(R.layout.layout_ranking_header, recyclerView, false);
		adapter = new RankingAdapter(getContext(), listData);
		adapter.setTitle("排行榜-"+getRankName(rankType));
		footView = new FootView(getContext(), recyclerView);
		adapter.setFooterView(footView.getView());
		adapter.setHeaderView(headerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnRollListener(rollListener);
	}

	public void setOnRollListener(MyRecyclerView.OnRollListener rollListener) {
		this.rollListener=rollListener;
	}

	@Override
	public void loadData(Context context) {
		// Asks for ten entries from offset 0. With 10 results, entries 0 to 2 go to the header and
		// 3 to 9 to listData; with 2 results, both go to the header and listData stays empty.
		refreshRequest =
				new ProtocolGameList(context,rankType, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
					@Override
					public void onSuccess(int code, String msg, String data) {
						if (getActivity() != null && !getActivity().isFinishing()) {
							if (refreshRequest != null) {
								if (refreshRequest.mListData.size() > 0) {
									topDatas.clear();
									listData.clear();
									int size = refreshRequest.mListData.size();
									if (size > 3) {
										listData.addAll(refreshRequest.mListData.subList(3, size));
									}
									// 前三名显示在头布局中
									topDatas.addAll(refreshRequest.mListData.subList(0, Math.min(3, size)));
									headerView.setDatas(topDatas);
									adapter.notifyDataSetChanged();
									// A page shorter than ten means the ranking is complete, so
									// paging is turned off; a full page turns it on.
									if (refreshRequest.mListData.size() >= 10) {
										recyclerView.addOnScrollListener(scrollListener);
									} else {
										recyclerView.removeOnScrollListener(scrollListener);
									}
									showContent();
									// Clearing the field marks the refresh as done, which the
									// scroll listener needs before it will page.
									refreshRequest = null;
								} else {
									showContent();
									refreshRequest = null;
								}
							}
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						if (getActivity() != null && !getActivity().isFinishing()) {
							showLoadFailed();
							refreshRequest = null;
						}
					}
				});
		refreshRequest.postRequest();
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Only downward scrolls page. With 12 adapter items, loading starts once the last
			// visible position reaches 10, and only while no request is pending.
			if (dy > 0) {
				if (layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
						&& refreshRequest == null && loadMoreRequest == null) {
					loadMore();
				}
			}
		}
	};

	private void loadMore() {
		footView.show();
		// The offset adds 3 for the header entries: with 7 rows in listData, the next page starts
		// at 10, right after the ten already fetched.
		loadMoreRequest = new ProtocolGameList(getContext(),
				rankType, listData.size() + 3, 10, new ProtocolBaseSign.ProtocolCallback() {// 加载更多
			@Override
			public void onSuccess(int code, String msg, String data) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					int headSize = adapter.getHeaderCount();
					// New rows go after the header rows and the existing data rows, so the range
					// insert matches adapter positions.
					int insertStartPosition = listData.size() + headSize;
					if (loadMoreRequest.mListData.size() > 0) {
						listData.addAll(loadMoreRequest.mListData);
						adapter.notifyItemRangeInserted(insertStartPosition, loadMoreRequest.mListData.size());
						footView.invisible();
					} else if (loadMoreRequest.mListData.size() < 10) {
						footView.hide();
						recyclerView.removeOnScrollListener(scrollListener);
						ToastUtils.show(getContext(), "没有更多数据了");
					}
					loadMoreRequest = null;
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					// The footer offers a retry through loadMore; clearing loadMoreRequest also
					// lets the next scroll retry.
					footView.showLoadFail(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadMore();
						}
					});
					loadMoreRequest = null;
				}
			}
		});
		loadMoreRequest.postRequest();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden){
			layoutManager.setScrollEnabled(false);
		}else{
			layoutManager.setScrollEnabled(true);
			// Only fires when position 0 is laid out, giving rollListener that row's current top
			// offset.
			View view = layoutManager.findViewByPosition(0);
			if (view!=null&&rollListener!=null){
				rollListener.onRoll(0, view.getTop());
			}
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public String setPagerName() {
		// Depends on initView having read rankType from the arguments.
		return getRankName(rankType)+"Fragment";
	}

	/**
	 * canScrollVertically returns false while disabled, which lets the fragment freeze the list
	 * without detaching anything.
	 */
	public class CustomLinearLayoutManager extends LinearLayoutManager {
		private boolean scrollEnabled = true;

		public CustomLinearLayoutManager(Context context){
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.scrollEnabled = flag;
		}

		@Override
		public boolean canScrollVertically() {
			return scrollEnabled && super.canScrollVertically();
		}
	}
}
