/*
 * Shows the user's collected market items in a swipe-to-refresh list that loads ten at a time.
 * loadData fetches from offset 0 and replaces the list, while loadMore fetches from the current
 * item count and appends. The scroll listener starts loadMore near the bottom of the list.
 * refreshRequest and loadMoreRequest each hold the request in flight and are cleared when it
 * completes, so a non-null value blocks automatic paging. The scroll listener is attached only
 * after a full first page. It is removed when a refresh returns fewer than ten items or a later
 * page returns none.
 */
package com.sysavik.speed.activities.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MarketAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetMyCollection;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FootView footView;

    /**
     * Passed to the adapter in initViews; each change to it is followed by a notify call on the
     * adapter.
     */
    private ArrayList<MarketItemBean> items = new ArrayList<>();
    private MarketAdapter adapter;

    private ProtocolGetMyCollection refreshRequest;
    private ProtocolGetMyCollection loadMoreRequest;

    /**
     * recyclerview滑动到最后加载更多
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls trigger paging. With 12 adapter items, reaching position 10
            // gives 10 + 2 >= 12 and starts a load, as long as neither request is in flight.
            if (dy > 0) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastVisibleItemPosition + 2) >= adapter.getItemCount()) {
                    if (refreshRequest == null && loadMoreRequest == null) {
                        loadMore();
                    }
                }
            }
        }
    };

    private void loadMore() {
        footView.show();
        // The one-element array lets the callbacks compare their own request with loadMoreRequest.
        // loadData sets that field to null, so replies to a page started before a refresh are
        // ignored.
        final ProtocolGetMyCollection[] page = new ProtocolGetMyCollection[1];
        page[0] = loadMoreRequest = new ProtocolGetMyCollection(this, items.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // The callbacks do nothing once the activity is finishing, or once a refresh has
                // dropped this page.
                if (MyCollectionActivity.this == null || isFinishing() || page[0] != loadMoreRequest)
                    return;
                ToastUtils.show(MyCollectionActivity.this, "加载失败");
                // The footer offers a retry that requests the same offset again, since items has
                // not grown.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                loadMoreRequest = null;
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (MyCollectionActivity.this == null || isFinishing() || page[0] != loadMoreRequest)
                    return;
                // A non-empty page is inserted at the old end; for example, 10 items plus 4 new
                // ones notifies positions 10 to 13. An empty page removes the scroll listener, so
                // no further pages are requested until a refresh attaches it again.
                if (loadMoreRequest.mMarketItemBeans.size() > 0) {
                    int count = items.size();
                    items.addAll(loadMoreRequest.mMarketItemBeans);
                    adapter.notifyItemRangeInserted(count, loadMoreRequest.mMarketItemBeans.size());
                    footView.invisible();
                } else {
                    ToastUtils.show(MyCollectionActivity.this, "没有更多数据");
                    footView.hide();
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                loadMoreRequest = null;
            }
        });
        loadMoreRequest.postRequest();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_collection_swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_my_collection_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The footer view is handed to the adapter so its loading, failure and retry states appear
        // at the end of the list.
        footView = new FootView(this, recyclerView);
        adapter = new MarketAdapter(this, items);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initContent() {
        setTitle("我的收藏");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A refresh always starts at offset 0 and replaces the list on success; a page still
        // loading for the old list is dropped.
        loadMoreRequest = null;
        refreshRequest = new ProtocolGetMyCollection(MyCollectionActivity.this, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (MyCollectionActivity.this == null || isFinishing())
                    return;
                refreshLayout.setRefreshing(false);
                showLoadFailed();
                refreshRequest = null;
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (MyCollectionActivity.this == null || isFinishing())
                    return;
                refreshLayout.setRefreshing(false);
                if (refreshRequest.mMarketItemBeans.size() > 0) {
                    items.clear();
                    items.addAll(refreshRequest.mMarketItemBeans);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    if (refreshRequest.mMarketItemBeans.size() >= 10) {
                        // Removing before adding keeps a single listener registered across
                        // repeated refreshes. A full page of ten allows more paging, while a
                        // shorter first page is treated as the end.
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                } else {
                    // An empty first page shows the no-data message instead of the list.
                    showNoData("您还没有收藏");
                }
                refreshRequest = null;
            }
        });
        refreshRequest.postRequest();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_my_collection_root;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        // After a failed load, the loading view is shown again and the first page is fetched
        // again.
        showLoading();
        loadData();
    }

    @Override
    public String setPagerName() {
        return "我的收藏";
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same first-page load, which replaces the list on success.
        loadData();
    }
}
