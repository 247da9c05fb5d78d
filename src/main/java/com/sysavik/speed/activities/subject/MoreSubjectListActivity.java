/*
 * Shows a paged list of subject cards with pull to refresh and load-more on scroll. loadData
 * fetches the first page and replaces the list; loadMore appends the next page, using the current
 * list size as the offset. The request field holds the one request in flight: the scroll listener
 * only loads more while it is null, each callback clears it when done, and a callback whose
 * request was replaced by a newer one does nothing. The scroll listener is attached only after a
 * full first page.
 */
package com.sysavik.speed.activities.subject;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.CardAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetAllSubject;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.RecycleViewDivider;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

/**
 * 类描述:专题列表的Activity
 */
public class MoreSubjectListActivity extends BaseLoadingActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private FootView footView;

	private CardAdapter adapter;
	private ArrayList<CardBean> subjects = new ArrayList<>();
	private LinearLayoutManager layoutManager;
	/**
	 * Non-null while a page request is outstanding; each callback also compares against it to tell
	 * whether it is still current.
	 */
	private ProtocolGetAllSubject request;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_subject;
	}

	@Override
	protected void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.fragment_subject_listview);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new RecycleViewDivider(this, getResources().getColor(R.color.gray), 10.0F));
		adapter = new CardAdapter(this, subjects);
		footView = new FootView(this,recyclerView);
		adapter.setFooterView(footView.getView());

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_subject_swipe_container);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initContent() {
		setTitle("专题列表");
	}

	@Override
	protected void loadData() {
		super.loadData();
		// First page: offset 0, page size 10. A refresh also comes here and replaces the whole
		// list; an answer to a request that a newer one replaced is dropped.
		final ProtocolGetAllSubject[] page = new ProtocolGetAllSubject[1];
		// The one-element array lets the anonymous callback hold its own request, to compare with
		// the field that a refresh or loadMore may overwrite.
		page[0] = request = new ProtocolGetAllSubject(this, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
			@Override
			public void onFailure(int status, String message) {
				if (MoreSubjectListActivity.this == null || isFinishing() || page[0] != request) {
					return;
				}
				refreshLayout.setRefreshing(false);
				showLoadFailed();
				request = null;

			}

			@Override
			public void onSuccess(int code, String message, String rawData) {
				if (MoreSubjectListActivity.this == null || isFinishing() || page[0] != request) {
					return;
				}
				refreshLayout.setRefreshing(false);

				if (request.mBeans.size() > 0) {
					// A page of ten or more means more may follow; removing before adding keeps
					// the listener from being registered twice across refreshes.
					if (request.mBeans.size() >= 10) {
						recyclerView.removeOnScrollListener(scrollListener);
						recyclerView.addOnScrollListener(scrollListener);
					}else {
						recyclerView.removeOnScrollListener(scrollListener);
					}
					subjects.clear();
					subjects.addAll(request.mBeans);
					adapter.notifyDataSetChanged();

					hideLoading();
				} else {
					showNoData("这里什么也没有~");
				}
				request = null;
			}
		});
		request.postRequest();
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		if (recyclerView != null) {
			recyclerView.setAdapter(null);
			recyclerView.setOnScrollListener(null);
			recyclerView = null;
		}
		if (subjects != null) {
			subjects.clear();
			subjects = null;
		}
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(null);
			refreshLayout.removeAllViews();
			refreshLayout = null;
		}
		// With request null, a callback arriving after release fails its page[0] == request check
		// and does nothing.
		request = null;
		footView = null;
		adapter = null;
	}


	@Override
	public int getLoadingViewParentId() {
		return R.id.fragment_subject_root;
	}

	@Override
	public void onLoadingFail() {
		// After a failed first load, the retry shows the loading view and repeats the first-page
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
		final ProtocolGetAllSubject[] page = new ProtocolGetAllSubject[1];
		// The offset is the count already shown, so with 10 subjects loaded the next request
		// starts at offset 10.
		page[0] = request = new ProtocolGetAllSubject(this, subjects.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
			@Override
			public void onFailure(int code, String msg) {
				if (MoreSubjectListActivity.this != null && !isFinishing() && page[0] == request) {
					// Retry repeats loadMore with the same offset, since nothing was appended.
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
				if (MoreSubjectListActivity.this != null && !isFinishing() && page[0] == request) {
					// Computed before addAll: with 10 subjects and no header, the new items are
					// announced starting at position 10.
					int position = subjects.size() + adapter.getHeaderCount();
					if (request.mBeans.size() > 0) {
						subjects.addAll(request.mBeans);
						adapter.notifyItemRangeInserted(position, request.mBeans.size());
						footView.invisible();
					} else if (request.mBeans.size() < 10) {
						// Only an empty page ends paging here; a short non-empty page keeps the
						// listener, so the next scroll near the bottom asks once more and gets the
						// empty answer.
						recyclerView.removeOnScrollListener(scrollListener);
						footView.hide();
						ToastUtils.show(MoreSubjectListActivity.this, "没有更多数据了");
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
			// Only downward scrolls count. The +2 triggers two items early: with 12 items, a last
			// visible position of 10 already loads. The request == null check keeps a single
			// request going.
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
		return "专题列表";
	}

}
