/*
 * A paged list of server openings, either for one day or, when a game id is given, for one game.
 * The first load fetches PAGE_SIZE rows from offset 0 and replaces the list. When that first page
 * is full, a scroll listener is attached that fetches the next page, starting at offset
 * rows.size(), as the user nears the bottom. request also marks a load in flight: it is non-null
 * while a request runs, which stops the scroll listener from starting another. An empty later page
 * detaches the listener and ends paging, and a failed page offers a tap on the footer to retry.
 * Subclasses can supply a different row adapter through createAdapter.
 */
package com.sysavik.speed.fragment.kaifukaice;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetKaiFuList;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.ItemKaiFuKaiCeFragmentLayout;

import java.util.ArrayList;

/**
 * 开服表的一天（参数 type：0 今日，1 明日）；带参数 gameId 时是游戏详情页的“开服”tab
 */
public class KaiFuListFragment extends BaseFragment {
    /**
     * Also the paging threshold: a first page shorter than this means there is nothing more to
     * load.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private FootView footView;
    private BaseRecyclerAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and the adapter is then notified.
     */
    protected ArrayList<GameKaiFuKaiCeBean> rows = new ArrayList<GameKaiFuKaiCeBean>();
    private ProtocolGetKaiFuList request;
    private int day;
    private String gameId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_list;
    }

    @Override
    protected void initView(View view) {
        // Without arguments, day defaults to 2.
        day = getArguments() == null ? 2 : getArguments().getInt("type");
        // gameId becomes the empty string both when there are no arguments and when the key is
        // absent.
        gameId = getArguments() == null ? "" : getArguments().getString("gameId", "");
        addLoadingView(view, R.id.u_list_root);
        recyclerView = (RecyclerView) view.findViewById(R.id.u_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        footView = new FootView(getContext(), recyclerView);
        // The footer view becomes the adapter's footer row and shows load-more progress and
        // failure.
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    protected BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter(getContext(), rows) {
            @Override
            protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_item_kaifukaice_fragment, parent, false)) {
                };
            }

            @Override
            protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, Object item) {
                ItemKaiFuKaiCeFragmentLayout row = (ItemKaiFuKaiCeFragmentLayout) holder.itemView;
                row.setData((GameKaiFuKaiCeBean) item);
                // The separator line is hidden only on the row bound at position 0.
                row.mLine.setVisibility(bindPosition == 0 ? View.GONE : View.VISIBLE);
            }
        };
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        request = new ProtocolGetKaiFuList(context, day, gameId, 0, PAGE_SIZE, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The first page replaces the rows, so a retry does not duplicate them.
                rows.clear();
                rows.addAll(request.mBeans);
                adapter.notifyDataSetChanged();
                // For example, a first page of 10 rows attaches the listener, while a page of 7
                // means the list has ended and paging never starts.
                if (rows.size() >= PAGE_SIZE) {
                    recyclerView.addOnScrollListener(scrollListener);
                }
                if (rows.isEmpty()) {
                    showEmpty("暂无开服信息");
                } else {
                    showContent();
                }
                request = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showLoadFailed();
                request = null;
            }
        });
        request.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            LinearLayoutManager lm = (LinearLayoutManager) view.getLayoutManager();
            // Loads only when scrolling down, when no request is running, and when the last
            // visible position is within two of the end. For example, with 11 items it triggers
            // once position 9 is visible, because 9 + 2 >= 11.
            if (dy > 0 && request == null && lm.findLastVisibleItemPosition() + 2 >= lm.getItemCount()) {
                loadMore();
            }
        }
    };

    private void loadMore() {
        // The footer shows progress before the request is sent.
        footView.show();
        // The offset is the number of rows already shown, so each new page follows on without
        // overlap.
        request = new ProtocolGetKaiFuList(getContext(), day, gameId, rows.size(), PAGE_SIZE, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (request.mBeans.size() > 0) {
                    // New rows are inserted after any headers and the existing rows; for example,
                    // with no header and 10 rows they go in at adapter position 10.
                    int position = rows.size() + adapter.getHeaderCount();
                    rows.addAll(request.mBeans);
                    adapter.notifyItemRangeInserted(position, request.mBeans.size());
                    footView.invisible();
                } else {
                    // An empty page ends paging: the listener is detached, so no further requests
                    // start from scrolling.
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.hide();
                    ToastUtils.show(getContext(), "没有更多数据了");
                }
                request = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Tapping the failed footer retries the same offset, because rows did not grow.
                footView.showLoadFail(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                // Clearing request also lets further scrolling retry the load.
                request = null;
            }
        });
        request.postRequest();
    }

    @Override
    public String setPagerName() {
        return "开服表";
    }
}
