/*
 * Home page feed built in stages inside one RecyclerView. loadData fetches the first part
 * (carousel, notices and two blocks). Its success attaches the adapter and adds the header.
 * Scrolling near the end then loads the third part, and after that pages of games. The three
 * protocol fields act as in-flight markers: each is non-null while its request is pending and is
 * cleared in that request's callback. No new stage starts while any of them is set. Callbacks do
 * nothing once the activity is gone or finishing.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameNoAdsAdapter;
import com.sysavik.speed.adapter.base.BaseMultiRecyclerViewAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentFirtPart;
import com.sysavik.speed.protocol_comp.ProtocolGetHomeFragmentThirdPart;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.download.DownloadManagerButton1;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutHomeFragmentHeadLayout;
import com.sysavik.speed.widget.LayoutHomeFragmentThirdLayout;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    //     -----------------------------------------------------------------------------------------------
    //     *** 1.成员变量
    private RecyclerView recyclerView;
    /**
     * Built on the games list, which holds the rows the feed shows.
     */
    private GameNoAdsAdapter adapter;
    private ArrayList<BaseGameInfoBean> games = new ArrayList<>();

    private LayoutHomeFragmentHeadLayout headLayout;

    private LayoutHomeFragmentThirdLayout thirdLayout;
    private FootView footView;
    private LinearLayoutManager layoutManager;

    private DownloadManagerButton1 downloadButton;

    /**
     * Non-null only while a game-list page request is pending.
     */
    private ProtocolGameList gameListProtocol;
    /**
     * The third part's title, which is also given to the adapter as its source label.
     */
    private String thirdPartTitle;
    /**
     * The first- and third-part requests, each non-null only while pending, like gameListProtocol.
     */
    private ProtocolGetHomeFragmentFirtPart firstPartProtocol;
    private ProtocolGetHomeFragmentThirdPart thirdPartProtocol;

    //     -----------------------------------------------------------------------------------------------
    //     *** 3.外部接口

    @Override
    public String setPagerName() {
        return "首页Fragment";
    }

    /**
     * Added in initView and removed for good once a game-list page comes back empty, which stops
     * all further loading.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            loadMoreIfNeeded(dy);
        }
    };

    /**
     * Fires only on downward scroll when the last visible position is within two of the item
     * count. For example, with 12 items and position 10 visible, 10 + 2 >= 12 triggers a load. A
     * position of -1 means nothing is visible and is skipped.
     */
    private void loadMoreIfNeeded(int dy) {
        int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        if (dy > 0) {
            if (lastVisibleItemIndex + 2 >= adapter.getItemCount()) {
                if (lastVisibleItemIndex > -1) {
                    //加载更多游戏
                    if (gameListProtocol == null && thirdPartProtocol == null && firstPartProtocol == null) {
                        // The adapter decides what comes next. NEXT_LIST pages games. NEXT_PART
                        // loads the third part only when the adapter reports current part 2, and
                        // any other value loads nothing.
                        switch (adapter.getNextViewType()) {
                            case BaseMultiRecyclerViewAdapter.NEXT_LIST:
                                loadGameList();
                                break;
                            case BaseMultiRecyclerViewAdapter.NEXT_PART:
                                if (adapter.getCurrentPartOfMultiPart() == 2) {
                                    loadThirdPart();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * On success the header is filled and the adapter is attached, so the list stays empty until
     * this first request succeeds. On failure the page shows its load-failed state.
     */
    private void loadFirstPart() {
        firstPartProtocol = new ProtocolGetHomeFragmentFirtPart(getContext(), new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showLoadFailed();
                    firstPartProtocol = null;
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    //设置轮播图等头部数据后显示界面
                    headLayout.setDatas(firstPartProtocol.mAdbean.mArrayBean, firstPartProtocol.mBeanOne, firstPartProtocol.mBeanTwo, firstPartProtocol.mHomeNoticeBean);
                    // Attached only now, after the header data is set, and only then is the header
                    // added as a part.
                    recyclerView.setAdapter(adapter);
                    adapter.addPart(headLayout);
                    showContent();
                    firstPartProtocol = null;
                }
            }
        });
        firstPartProtocol.postRequest();
    }

    /**
     * Shows the footer as loading, then requests the third part. The layout is inflated once and
     * reused on retries. On failure the footer offers a retry that calls this method again.
     */
    private void loadThirdPart() {
        footView.show();
        if (thirdLayout == null) {
            thirdLayout = (LayoutHomeFragmentThirdLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_fragment_third_part, recyclerView, false);
        }
        thirdPartProtocol = new ProtocolGetHomeFragmentThirdPart(getContext(), new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    footView.showLoadFail(new View.OnClickListener() { //加载失败界面
                        @Override
                        public void onClick(View view) {
                            loadThirdPart();
                        }
                    });
                    thirdPartProtocol = null;
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    footView.hide();
                    // The section is added, with its title and games, only when it has at least
                    // one game. Otherwise it stays hidden and no part is added.
                    if (thirdPartProtocol != null && thirdPartProtocol.mBeanSix != null && thirdPartProtocol.mBeanSix.mListData.size() > 0) {
                        thirdLayout.setVisibility(View.VISIBLE);
                        thirdPartTitle = thirdPartProtocol.mBeanSix.mTitle;
                        thirdLayout.setTitle(thirdPartTitle);
                        adapter.setSource(thirdPartTitle);
                        adapter.addPart(thirdLayout);
                        adapter.addList(thirdPartProtocol.mBeanSix.mListData);

                    } else {
                        thirdLayout.setVisibility(View.GONE);
                    }
                    // Clearing this lets the next scroll reach the game list.
                    thirdPartProtocol = null;
                }
            }
        });
        thirdPartProtocol.postRequest();
    }

    /**
     * Requests a page starting at games.size(), so with 15 rows loaded the offset is 15. The null
     * check stops a second request while one is pending.
     */
    private void loadGameList() {
        footView.show();
        if (gameListProtocol == null) {
            gameListProtocol = new ProtocolGameList(getContext(), 6, games.size(), 5, new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        footView.hide();
                        ToastUtils.show(getActivity(), msg);
                        gameListProtocol = null;
                    }
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        footView.invisible();
                        // An empty page ends paging: the scroll listener is removed and a
                        // no-more-data toast is shown.
                        if (gameListProtocol.mListData.size() > 0) {
                            adapter.addList(gameListProtocol.mListData);
                        } else {
                            footView.hide();
                            recyclerView.removeOnScrollListener(scrollListener);
                            ToastUtils.show(getActivity(), "没有更多数据");
                        }
                        gameListProtocol = null;
                    }
                }
            });
            gameListProtocol.postRequest();
        }
    }

    //     -----------------------------------------------------------------------------------------------
//     *** 4.private/protected

    @Override
    protected void initData() {
        super.initData();
        // The request starts first and the loading view is shown while it is pending. onSuccess
        // calls showContent.
        loadData(getContext());
        showLoading();
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.fragment_home_layout_root);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_layout_recycler);
        recyclerView.setLayoutManager(layoutManager);
        downloadButton = (DownloadManagerButton1) view.findViewById(R.id.fragment_home_layout_down);
        headLayout = (LayoutHomeFragmentHeadLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_fragment_head_layout, recyclerView, false);
        // The footer's view is set on the adapter and later shows loading, failure or nothing at
        // the end of the list.
        footView = new FootView(getContext(), recyclerView);

        adapter = new GameNoAdsAdapter(getActivity(), games, "首页");
        adapter.setFooterView(footView.getView());
        // The adapter expects two parts, the header and the third-part section.
        adapter.setMultiPartTotalCount(2);
        // The listener is live from the start, but loadMoreIfNeeded finds no items until the first
        // part has attached the adapter.
        recyclerView.addOnScrollListener(scrollListener);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openDownloadManager(getContext(), 0,0,"");
                AnalyticsTracker.trackHomeEntryClick(getContext(), "下载管理按钮");
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    public void loadData(Context context) {
        // Only the first part is requested here. Later stages load when the user scrolls.
        loadFirstPart();
    }
}
