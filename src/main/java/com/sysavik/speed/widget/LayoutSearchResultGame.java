/*
 * Shows game search results as a paged list. searchAct requests the first ten results for a
 * keyword, setResultData fills the shared list and the optional ad header, and a scroll listener,
 * attached only after a full first page, pulls further pages of ten through loadMoreGame. The
 * mProtocolSearchGame field holds the request in flight and acts as a lock, so a new search or
 * page load starts only when none is pending. Results and empty states reach the host through
 * SearchItemListener, which must be set for paging to run. When the hosting activity is destroyed,
 * the view drops its views and data.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchItemListener;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.bean.GameListItem;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.AppChangeObserver;
import com.sysavik.speed.protocol.ProtocolSearchGame;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;

public class LayoutSearchResultGame extends LinearLayout implements ActivityObserver.ActivityDestroyListener {
    /**
     * Request currently in flight, or null when idle. Each callback resets it to null after
     * handling the response unless the activity is finishing, and both searchAct and the scroll
     * listener start a request only while it is null.
     */
    private ProtocolSearchGame mProtocolSearchGame;
    private SearchItemListener mOnClickItemListener;
    /**
     * Preferences store named "record", which holds launch times keyed by package name; it is
     * written only by search type 5.
     */
    private PreferenceWrapper sp;

    private GameListAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so every change here must be followed by an
     * adapter notify call.
     */
    private ArrayList<GameListItem> mData = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private FootView mFootView;
    /**
     * Ad header row, inflated once in onFinishInflate and attached to the adapter only when a
     * search returns an ad game.
     */
    private View mAdView;
    private LayoutHomeGameItemNoAds mAdGameView;
    /**
     * Keyword of the current search, reused by the scroll listener to request later pages.
     */
    private String mKeyword = "";

    public LayoutSearchResultGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for the activity destroy callback; the context has to be an Activity because
        // the protocol callbacks cast it.
        ActivityObserver.getInstance().register(context, this);
    }

    @Override
    public void onActivityDestory() {
        // Drops the views, the adapter and the result list; mData becomes null here, so nothing
        // may touch it afterwards.
        mFootView = null;
        mAdapter = null;
        mLinearLayoutManager = null;
        mRecyclerView = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mOnClickItemListener != null) {
            mOnClickItemListener = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sp = new PreferenceWrapper("record");
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_search_result_game_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The footer row is built here and handed to the adapter; later code switches it with
        // show, invisible, hide and showReport.
        mFootView = new FootView(getContext(), mRecyclerView);
        mAdapter = new GameListAdapter(getContext(), mData);
        mAdapter.setFooterView(mFootView.getView());

        // Inflated with attachToRoot false so the RecyclerView can take it later as the adapter
        // header.
        mAdView = LayoutInflater.from(getContext()).inflate(R.layout.game_item_ad_layout, mRecyclerView, false);
        mAdGameView = (LayoutHomeGameItemNoAds) mAdView.findViewById(R.id.game_item_ad_layout_gameinfo);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Load-more trigger, attached only when a page came back full. Example: with getItemCount 12,
     * scrolling down until the last visible position is 10 gives 12 >= 12 and loads, while
     * position 9 gives 11 and waits. It also needs a listener set and no request in flight.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0 && mLinearLayoutManager.findLastVisibleItemPosition() + 2 >= mAdapter.getItemCount() &&
                    mOnClickItemListener != null
                    && mProtocolSearchGame == null) {
                mFootView.show();
                loadMoreGame(mKeyword);
            }
        }
    };

    private void loadMoreGame(String key) {
        // The offset is the number of items already loaded and the page size is 10, so after two
        // full pages the next request starts at offset 20.
        mProtocolSearchGame = new ProtocolSearchGame(getContext(), key, mData.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int errorCode, String desc) {
                // If the hosting activity is closing, all work is skipped and mProtocolSearchGame
                // stays set.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                ToastUtils.show(getContext(), desc);
                // Clearing the in-flight field lets the next downward scroll retry the same page.
                mProtocolSearchGame = null;
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                mFootView.invisible();
                // New rows go after the header, if any, and after the existing items: with 10
                // items and one ad header, insertion starts at adapter position 11.
                int headerCount = mAdapter.getHeaderCount();
                int positionStart = mData.size() + headerCount;
                if (mProtocolSearchGame.mGameInfoBeans.size() > 0) {
                    mData.addAll(mProtocolSearchGame.mGameInfoBeans);
                    mAdapter.notifyItemRangeInserted(positionStart, mProtocolSearchGame.mGameInfoBeans.size());
                } else {
                    mFootView.hide();
                    mRecyclerView.removeOnScrollListener(mOnScrollListener);
                    ToastUtils.show(getContext(), "没有更多数据");
                }
                mProtocolSearchGame = null;
            }
        });
        mProtocolSearchGame.postRequest();
    }

    public void searchAct(final String keyword, final int searchType) {
        // Stored even when the request below is skipped, so later paging uses the newest keyword.
        mKeyword = keyword;
        //获取第一页游戏
        if (mProtocolSearchGame == null) {
            mProtocolSearchGame = new ProtocolSearchGame(getContext(), keyword, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onFailure(int errorCode, String desc) {
                    if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    ToastUtils.show(getContext(), desc);
                    // On failure the host is told the result is empty, with no ad, and that
                    // loading has ended.
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.onEmpty(null);
                        mOnClickItemListener.onHideLoadingView();
                    }
                    mProtocolSearchGame = null;
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    // The loading view is hidden before any auto-open action or list update.
                    if (mOnClickItemListener != null) {
                        mOnClickItemListener.onHideLoadingView();
                    }
                    // Type 5: the first app in the latest-info map whose first package matches a
                    // package of the first result gets its open time recorded in "record" and is
                    // launched.
                    if (searchType == 5 && !mProtocolSearchGame.mGameInfoBeans.isEmpty()) {
                        // The label lets the inner match leave both loops after launching a single
                        // app.
                        apps:
                        for (AppLatestInfo appLatestInfo : AppChangeObserver.getInstance().getGameMap().values()) {
                            for (DownloadGameNeedChannelBean downloadGameNeedChannelBean : mProtocolSearchGame.mGameInfoBeans.get(0).downloadDiliverGames) {
                                if (appLatestInfo.downloadDiliverGames.get(0).pkgName.equals(downloadGameNeedChannelBean.pkgName)) {
                                    sp.putLong(appLatestInfo.downloadDiliverGames.get(0).pkgName, System.currentTimeMillis());
                                    CommonHelper.openApp(getContext(), appLatestInfo.downloadDiliverGames.get(0).pkgName,appLatestInfo.gameId);
                                    break apps;
                                }
                            }
                        }
                    } else if (searchType == 4) {
                        // Type 4: an exact name match opens the detail of the matching item.
                        for (GameListItem mGameInfoBean : mProtocolSearchGame.mGameInfoBeans) {
                            // Uses equals, so case and spacing must match exactly; only the first
                            // matching item is opened.
                            if (keyword.equals(mGameInfoBean.gameName)) {
                                ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(mGameInfoBean),"");
                                break;
                            }
                        }
                    }
                    // Every successful search fills the list, including the cases that also open
                    // an app or a detail screen.
                    setResultData(mProtocolSearchGame.mGameInfoBeans, mProtocolSearchGame.mAdGame);
                    mProtocolSearchGame = null;
                }
            });
            mProtocolSearchGame.postRequest();
        }
    }

    private void setResultData(ArrayList<GameListItem> result, BaseGameInfoBean adGame) {
        // A full page of 10 or more enables the scroll trigger. A shorter page means there are no
        // later pages, so the trigger is removed and the footer shows its end state; for example,
        // 7 results remove the listener.
        if (result.size() > 0) {
            if (result.size() >= 10) {
                mRecyclerView.addOnScrollListener(mOnScrollListener);
            } else {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
                mFootView.showReport();
            }
            // The list is replaced in place so the adapter keeps its reference to the same object.
            mData.clear();
            mData.addAll(result);
            // The ad row becomes the header only when an ad game came back; otherwise any earlier
            // header is removed.
            if (adGame != null) {
                mAdGameView.setData(adGame, "搜索广告");
                mAdapter.setHeaderView(mAdView);
            } else {
                mAdapter.setHeaderView(null);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // With no results the list keeps its previous content, and the host receives the ad
            // game, which may be null, through onEmpty.
            if (mOnClickItemListener != null) {
                mOnClickItemListener.onEmpty(adGame);
            }
        }
    }

    /**
     * Must be set before scrolling can load more pages, because the scroll trigger checks it.
     */
    public void setOnClickItemListener(SearchItemListener l) {
        mOnClickItemListener = l;
    }
}
