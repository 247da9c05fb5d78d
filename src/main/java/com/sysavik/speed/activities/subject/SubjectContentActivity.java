/*
 * Shows one subject: a header built from a CardBean passed in the intent, followed by a paged list
 * of that subject's games with pull to refresh and load-more on scroll. The subject id and title
 * from the bean feed the adapter and every page request. loadData fetches the first page and
 * replaces the list, loadMore appends using the current game count as the offset, and the request
 * field marks the single request in flight. Callbacks whose request was replaced by a newer one,
 * or that arrive while finishing, do nothing.
 */
package com.sysavik.speed.activities.subject;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GameDetailAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetSubjectGames;
import com.sysavik.speed.utils.ClickStatUtils;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutSubjectContentView;

import java.util.ArrayList;

/**专题详情页面
 */
public class SubjectContentActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Intent key for the serialized CardBean read in initViews; without it the header is left
	 * unfilled and subjectId and subjectTitle stay null.
	 */
	public static final String EXTRA_SUB_BEAN = "extra_sub_bean";
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private LayoutSubjectContentView headerView;
	private GameDetailAdapter adapter;
	private CardBean subjectBean;
	private FootView footView;
	private ArrayList<BaseGameInfoBean> games = new ArrayList<BaseGameInfoBean>();
	private LinearLayoutManager layoutManager;

	private String subjectId;
	private String subjectTitle;
	private ProtocolGetSubjectGames request;

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_subject_content_root;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subject_content;
	}

	@Override
	protected void initViews() {

		try {
			// A failed read or cast is caught and leaves subjectBean null, which has the same
			// result as a missing extra.
			subjectBean = (CardBean) getIntent().getSerializableExtra(EXTRA_SUB_BEAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		recyclerView = (RecyclerView) findViewById(R.id.subject_listview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		//头部
		headerView = (LayoutSubjectContentView) LayoutInflater.from(this).inflate(R.layout.fragment_subject_item, recyclerView, false);
		if (subjectBean != null) {
			subjectTitle = subjectBean.title;
			subjectId = subjectBean.id;
			headerView.setData(subjectBean);
			headerView.mLine.setVisibility(View.VISIBLE);
		}
		// Only the presence of the fromMessage extra is checked, not its value; it records a click
		// and marks the subject's message read by subjectId.
		if (getIntent().hasExtra("fromMessage")) {
			ClickStatUtils.record(subjectId, 1);
			MessageManager.getInstance().markRead(this, subjectId);
		}
		adapter = new GameDetailAdapter(this, subjectTitle, games);
		footView = new FootView(this,recyclerView);

		// The header is counted by getHeaderCount, which loadMore adds to the game count to find
		// where the inserted rows start.
		adapter.setHeaderView(headerView);
		adapter.setFooterView(footView.getView());
		recyclerView.setAdapter(adapter);
		//添加下拉刷新
		this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_subject_content_swipe);
		this.refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		this.refreshLayout.setOnRefreshListener(this);
    }

	@Override
	protected void initContent() {

		setTitle("专题详情");
		setTitleIncludeVisibility(View.VISIBLE);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// First page for this subject: offset 0, size 10. Pull to refresh and load-fail retry also
		// come here and replace the list; an answer to a request that a newer one replaced is
		// dropped.
		final ProtocolGetSubjectGames[] page = new ProtocolGetSubjectGames[1];
		// The one-element array gives the anonymous callback its own request, to compare with the
		// field that a refresh or loadMore may overwrite.
		page[0] = request = new ProtocolGetSubjectGames(this, subjectId, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
			@Override
			public void onFailure(int code, String msg) {
				if (SubjectContentActivity.this == null || isFinishing() || page[0] != request) {
					return;
				}
				refreshLayout.setRefreshing(false);
				showLoadFailed();
				request = null;
			}

			@Override
			public void onSuccess(int code, String msg, String rawData) {
				if (SubjectContentActivity.this == null || isFinishing() || page[0] != request) {
					return;
				}
				refreshLayout.setRefreshing(false);
				if (request.mBeans.size() > 0) {
					games.clear();
					games.addAll(request.mBeans);

					// Only a full page of ten attaches the load-more listener; removing it first
					// keeps it from being added twice across refreshes.
					if (request.mBeans.size() >= 10) {
						recyclerView.removeOnScrollListener(scrollListener);
						recyclerView.addOnScrollListener(scrollListener);
					} else {
						recyclerView.removeOnScrollListener(scrollListener);
					}
					adapter.notifyDataSetChanged();
					hideLoading();
				} else {
					showNoData("这里什么也没有~");
				}
				// Clearing request lets the scroll listener start load-more again.
				request = null;
			}


		});
		request.postRequest();
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(null);
			refreshLayout.removeAllViews();
			refreshLayout = null;
		}
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView.setOnScrollListener(null);
			recyclerView = null;
		}
		if (games != null) {
			games.clear();
			games = null;
		}
		subjectBean = null;
		adapter = null;
		// With request null, any callback still arriving fails its page[0] == request check and
		// returns.
		request = null;
	}

	@Override
	public void onLoadingFail() {
		// Retry after a failed first load shows the loading view again and repeats the first-page
		// request.
		super.onLoadingFail();
		showLoading();
		loadData();
	}

	//<------------------下拉刷新开始-------------------->
	@Override
	public void onRefresh() {
		loadData();
	}

	//<--------------加载更多处理开始----------------->
	private void loadMore() {
		footView.show();
		final ProtocolGetSubjectGames[] page = new ProtocolGetSubjectGames[1];
		// The offset is the number of games already shown, for example 10 after one full page.
		page[0] = request = new ProtocolGetSubjectGames(this, subjectId, games.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
			@Override
			public void onFailure(int code, String msg) {
				if (SubjectContentActivity.this != null && !isFinishing() && page[0] == request) {
					// The retry button repeats loadMore with the same offset, since nothing was
					// appended.
					footView.showLoadFail(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadMore();
						}
					});
					request = null;
				}

			}

			@Override
			public void onSuccess(int code, String msg, String rawData) {
				if (SubjectContentActivity.this != null && !isFinishing() && page[0] == request) {
					// Taken before addAll: with 10 games and one header counted, the new rows are
					// announced from position 11.
					int position = games.size() + adapter.getHeaderCount();
					if (request.mBeans.size() > 0) {
						games.addAll(request.mBeans);
						adapter.notifyItemRangeInserted(position, request.mBeans.size());
						footView.invisible();
					} else if (request.mBeans.size() < 10) {
						// Only an empty page stops paging; a short non-empty one keeps the
						// listener, so one more request follows on the next scroll near the
						// bottom.
						recyclerView.removeOnScrollListener(scrollListener);
						footView.hide();
						ToastUtils.show(SubjectContentActivity.this, "没有更多数据了");
					}
					request = null;
				}
			}

		});
		request.postRequest();
	}


	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Upward scrolls are ignored. The +2 starts loading two rows early: 13 rows with a
			// last visible position of 11 triggers a load. The request == null check prevents
			// overlapping requests.
			if (dy > 0) {
				//向下滑动到接近底部时，加载更多。
				if (layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount() && request == null) {
					loadMore();
				}
			}
		}
	};

	@Override
	public String setPagerName() {
		return "专题详情";
	}
}
