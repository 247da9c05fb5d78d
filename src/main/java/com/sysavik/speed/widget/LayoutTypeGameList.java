/*
 * Shows one type of game list in a RecyclerView and loads it page by page from ProtocolGameList.
 * loadFirst starts the first page once, and after that the scroll listener asks for the next page
 * near the bottom. Each successful response is appended to mGames, which the adapter shares. A
 * short page ends paging by removing the scroll listener. mRequest is the in-flight guard: it is
 * non-null while a page is loading and is cleared in both callbacks.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavik.speed.adapter.GameDetailAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 一种类型的游戏列表（ProtocolGameList），滑到底部按页加载，没有更多时停止。
 * 分类页的每个tab和首页分类精品页各用一个。
 */
public class LayoutTypeGameList extends FrameLayout {
    /**
     * Page length requested from the server; a response with fewer items than this is taken as the
     * last page.
     */
    private static final int PAGE_SIZE = 10;

    private int mType;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private GameDetailAdapter mAdapter;
    private FootView mFootView;
    /**
     * The same list instance is given to the adapter, so appending here and notifying the adapter
     * is how rows appear.
     */
    private ArrayList<BaseGameInfoBean> mGames = new ArrayList<BaseGameInfoBean>();
    /**
     * Non-null only while a page request is in flight; the scroll listener checks it to avoid
     * overlapping requests.
     */
    private ProtocolGameList mRequest;
    /**
     * Makes loadFirst act only once, even if the host calls it every time the tab becomes visible.
     */
    private boolean mLoaded;

    public LayoutTypeGameList(Context context, int type, String pageName) {
        super(context);
        mType = type;
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new GameDetailAdapter(context, pageName, mGames);
        mFootView = new FootView(context, mRecyclerView);
        // The footer shows loading, failure and retry states and sits after all game rows.
        mAdapter.setFooterView(mFootView.getView());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * 第一次显示时加载第一页
     */
    public void loadFirst() {
        if (!mLoaded) {
            mLoaded = true;
            loadPage();
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Loads more only when scrolling down, with no request pending, and the last visible
            // position is within two of the adapter's item count. For example, with 12 items,
            // reaching position 10 triggers a load because 10 + 2 >= 12.
            if (dy > 0 && mRequest == null && mLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount()) {
                loadPage();
            }
        }
    };

    private void loadPage() {
        mFootView.show();
        // The offset is the number of games already loaded, so with 20 games the next request asks
        // for items 20 to 29.
        mRequest = new ProtocolGameList(getContext(), mType, mGames.size(), PAGE_SIZE, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Reads the result from mRequest, so the field must still hold this request when
                // the callback runs; it is cleared only at the end.
                int size = mRequest.mListData.size();
                if (size > 0) {
                    // The insert position is computed before addAll, and header rows are added
                    // because the adapter counts them ahead of the games.
                    int position = mGames.size() + mAdapter.getHeaderCount();
                    mGames.addAll(mRequest.mListData);
                    mAdapter.notifyItemRangeInserted(position, size);
                    if (position == mAdapter.getHeaderCount()) {
                        // 第一页从第一行显示，不停在插入前的页脚
                        mLayoutManager.scrollToPosition(0);
                    }
                }
                // A page shorter than PAGE_SIZE is the last one: paging stops for good, and an
                // empty page also shows a no-more-data toast.
                if (size < PAGE_SIZE) {
                    mRecyclerView.removeOnScrollListener(mScrollListener);
                    mFootView.hide();
                    if (size == 0) {
                        ToastUtils.show(getContext(), "没有更多数据了");
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the footer's space while more pages may
                    // follow.
                    mFootView.invisible();
                }
                mRequest = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the footer turns into a retry button that calls loadPage again. The
                // scroll listener stays attached, so scrolling down can also retry.
                mFootView.showLoadFail(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPage();
                    }
                });
                mRequest = null;
            }
        });
        mRequest.postRequest();
    }
}
