/*
 * Trading-market list with a search box, trade-type and sort filters in pop windows,
 * pull-to-refresh and paging. loadData fetches page one with the current filters and replaces the
 * list. loadMoreItems appends the next page. Each captures its own request in a one-element array
 * and drops any answer that is no longer the latest. Picking a filter or game suggestion updates
 * the filter state, hides the mask and calls loadData. A text watcher, installed after each
 * successful page-one load, opens the game suggestion window and requests suggestions through
 * loadNotice. maskView lies behind any open pop window, and tapping it closes them all.
 */
package com.sysavik.speed.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.KeywordAdapter;
import com.sysavik.speed.adapter.MarketAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolBusinessList;
import com.sysavik.speed.protocol.ProtocolMarketNotice;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.MarketHeaderView;
import com.sysavik.speed.widget.MarketSelectorGamePopWindow;
import com.sysavik.speed.widget.MarketSelectorPopWindow;

import java.util.ArrayList;

public class MarketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
//     -----------------------------------------------------------------------------------------------
//     *** 1.成员变量

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MarketAdapter marketAdapter;
    private ArrayList<MarketItemBean> marketItems = new ArrayList<>();
    private FootView footView;
    private MarketHeaderView headerView;

    private EditText searchEdit;
    private TextView tradeRateText;
    private TextView orderText;

    private MarketSelectorGamePopWindow gamePopWindow;

    private MarketSelectorPopWindow tradeRatePopWindow;
    private MarketSelectorPopWindow orderPopWindow;

    private View maskView;

    private ArrayList<String> tradeRateItems;
    private ArrayList<String> orderItems;

    /**
     * Empty means all types. Otherwise it holds the picked item's index in tradeRateItems as text,
     * for example "首充号" at index 2 gives "2".
     */
    private String tradeRateType = "";
    /**
     * The 1-based index of the picked entry in orderItems. The default "1" matches the "发布时间"
     * label set in initView.
     */
    private String orderType = "1";
    /**
     * Non-null while a page-one request is pending. It also blocks paging during that time.
     */
    private ProtocolBusinessList businessListProtocol;
    /**
     * True while a suggestion request is pending, so only one runs at a time.
     */
    private boolean noticeLoading;
    private ProtocolMarketNotice noticeProtocol;
    /**
     * Set when a suggestion is picked, so the text set from it does not reopen the suggestion
     * window. A tap on the search box resets it.
     */
    private boolean gameSelected;

    /**
     * Non-null while a next-page request is pending.
     */
    private ProtocolBusinessList loadMoreProtocol;
    /**
     * Kept so the previous watcher can be removed before a new one is added, leaving at most one
     * on the search box.
     */
    private TextWatcher searchWatcher;

//     -----------------------------------------------------------------------------------------------
//     *** 4.private/protected


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Same trigger as the home feed: downward scroll with the last visible position within
            // two of the item count. No load starts while either request is pending.
            if (dy > 0) {
                //大于0表示正在向下滚动
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = marketAdapter.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem + 2 >= totalItemCount) {
                    //加载更多
                    if (businessListProtocol == null && loadMoreProtocol == null) { //防止重复加载
                        loadMoreItems();
                    }
                }
            }
        }
    };

    private void loadMoreItems() {
        footView.show();
        // Filters are read when the request is made, and the offset is marketItems.size() with a
        // page size of 10. With 20 items loaded, the request asks for items from 20 onward.
        // A page-one reload drops it (loadData clears loadMoreProtocol), so its answer is ignored.
        final ProtocolBusinessList[] protocol = new ProtocolBusinessList[1];
        // The array holds this request so its callbacks can compare it with loadMoreProtocol. The
        // field alone cannot tell, because it may already point to a newer request or be null.
        protocol[0] = loadMoreProtocol = new ProtocolBusinessList(getContext(), searchEdit.getText().toString().trim(),
                tradeRateType, orderType, marketItems.size(), 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (protocol[0] == loadMoreProtocol && getContext() != null && !((Activity) getContext()).isFinishing()) {
                    footView.showLoadFail(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMoreItems();
                        }
                    });
                    loadMoreProtocol = null;
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (protocol[0] == loadMoreProtocol && getContext() != null && !((Activity) getContext()).isFinishing()) {
                    // An empty page removes the scroll listener. Only a later page-one load with a
                    // full page adds it back.
                    if (loadMoreProtocol.mMarketItemBeans.size() > 0) {
                        footView.invisible();
                        int size = marketItems.size();
                        marketItems.addAll(loadMoreProtocol.mMarketItemBeans);
                        // The new rows are announced as a range starting at the old list size.
                        marketAdapter.notifyItemRangeInserted(size, loadMoreProtocol.mMarketItemBeans.size());
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.hide();
                        ToastUtils.show(getContext(), "没有更多数据了");
                    }
                    loadMoreProtocol = null;
                }
            }
        });
        loadMoreProtocol.postRequest();
    }

//     -----------------------------------------------------------------------------------------------
//     *** 6.生命周期

    @Override
    public String setPagerName() {
        return "交易集市Fragment";
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.fragment_market_layout_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_market_layout_recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_market_layout_swipeRefreshlayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(this);

        maskView = view.findViewById(R.id.fragment_market_layout_bg);

        searchEdit = (EditText) view.findViewById(R.id.fragment_market_layout_game);
        tradeRateText = (TextView) view.findViewById(R.id.fragment_market_layout_trate);
        orderText = (TextView) view.findViewById(R.id.fragment_market_layout_order);

        // Matches the default orderType "1".
        orderText.setText("发布时间");

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        marketAdapter = new MarketAdapter(getContext(), marketItems);
        footView = new FootView(getContext(), recyclerView);
        marketAdapter.setFooterView(footView.getView());
        headerView = (MarketHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.m_market_header, recyclerView, false);
        marketAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(marketAdapter);

        searchEdit.setOnClickListener(this);

        gamePopWindow = new MarketSelectorGamePopWindow(getContext());
        gamePopWindow.setOnItemClickListener(new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                // Set before setText so the watcher does not reopen the suggestion window. "显示所有"
                // clears the text, which removes the game filter.
                gameSelected = true;
                searchEdit.setText("显示所有".equals(keyword) ? "" : keyword);
                maskView.setVisibility(View.GONE);
                loadData(getContext());
            }
        });

        tradeRatePopWindow = new MarketSelectorPopWindow(getContext()) {
            @Override
            protected int resetWidth() {
                // A third of the screen width minus 15dp. On a 1080-pixel-wide screen that is 360
                // pixels minus the pixel size of 15dp.
                return CommonHelper.getScreenWidth(MarketFragment.this.getContext()) / 3 - DensityUtils.dp2px(MarketFragment.this.getContext(), 15.0F);
            }
        };
        tradeRatePopWindow.setOnItemClickListener(new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                tradeRateText.setText(keyword);
                // Index 0 ("显示所有") gives the empty all-types value. For example "代练" at index 4
                // gives "4".
                tradeRateType = tradeRateItems.indexOf(keyword) == 0 ? "" : String.valueOf(tradeRateItems.indexOf(keyword));
                maskView.setVisibility(View.GONE);
                loadData(getContext());
            }
        });

        tradeRateItems = new ArrayList<>();
        tradeRateItems.add("显示所有");
        tradeRateItems.add("开局号");
        tradeRateItems.add("首充号");
        tradeRateItems.add("IOS代充");
        tradeRateItems.add("代练");
        tradeRateItems.add("陪玩");
        tradeRateItems.add("卖号");
        tradeRateItems.add("其他");

        // The filter lists are filled in code, so the trade-type list and the orderItems list
        // below are fixed.
        tradeRatePopWindow.setNoticeBean(tradeRateItems, "");

        orderItems = new ArrayList<>();
        orderItems.add("发布时间");
        orderItems.add("价格高到低");
        orderItems.add("价格低到高");

        orderPopWindow = new MarketSelectorPopWindow(getContext()) {
            @Override
            protected int resetWidth() {
                return CommonHelper.getScreenWidth(MarketFragment.this.getContext()) / 3 - DensityUtils.dp2px(MarketFragment.this.getContext(), 23.0F);
            }
        };
        orderPopWindow.setOnItemClickListener(new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                orderText.setText(keyword);
                // For example "价格低到高" at index 2 gives "3".
                orderType = String.valueOf(orderItems.indexOf(keyword) + 1);
                maskView.setVisibility(View.GONE);
                loadData(getContext());
            }
        });
        orderPopWindow.setNoticeBean(orderItems, "");

        tradeRateText.setOnClickListener(this);
        orderText.setOnClickListener(this);

        recyclerView.setOnClickListener(this);

        maskView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_layout;
    }

    /**
     * Sends the current search text. On success it puts a "显示所有" entry first, so picking it clears
     * the filter, and passes the list and text to the game window. While a request is pending,
     * further calls do nothing.
     */
    public void loadNotice() {
        if (!noticeLoading) {
            noticeProtocol = new ProtocolMarketNotice(getContext(), searchEdit.getText().toString(), new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    // noticeLoading is reset only while the activity is alive.
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        noticeLoading = false;
                    }
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        noticeLoading = false;
                        MarketNoticeBean b = new MarketNoticeBean();
                        b.gameName = "显示所有";
                        b.gameIcon = "";
                        noticeProtocol.mNotices.add(0, b);
                        gamePopWindow.setNoticeBean(noticeProtocol.mNotices, searchEdit.getText().toString());
                    }
                }
            });
            noticeLoading = true;
            noticeProtocol.postRequest();
        }
    }


    @Override
    public void loadData(Context context) {
        // Always requests offset 0 with page size 10 and replaces the list on success. First load,
        // pull-to-refresh and every filter change use it. Only the latest request's answer is used,
        // and a pending next-page load is dropped.
        loadMoreProtocol = null;
        final ProtocolBusinessList[] protocol = new ProtocolBusinessList[1];
        // The same one-element-array pattern as loadMoreItems, here compared with
        // businessListProtocol.
        protocol[0] = businessListProtocol = new ProtocolBusinessList(getContext(), searchEdit.getText().toString().trim(),
                tradeRateType, orderType, 0, 10, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (protocol[0] == businessListProtocol && getContext() != null && !((Activity) getContext()).isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    showLoadFailed();
                    businessListProtocol = null;
                }
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (protocol[0] == businessListProtocol && getContext() != null && !((Activity) getContext()).isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    showContent();
                    // The whole list is replaced, and the header's ads and deal carousel are
                    // refreshed from the same answer.
                    marketItems.clear();
                    marketItems.addAll(businessListProtocol.mMarketItemBeans);
                    marketAdapter.notifyDataSetChanged();
                    headerView.setAdBean(businessListProtocol.mMarkeyAds);
                    headerView.setDealMessage(businessListProtocol.mDealCarouselBeans);

                    // The watcher is replaced on every successful reload, so there is never more
                    // than one. Before the first success, typing opens no suggestions.
                    searchEdit.removeTextChangedListener(searchWatcher);
                    searchEdit.addTextChangedListener(searchWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Non-empty text with no picked suggestion opens the window if it is
                            // closed and refreshes suggestions. Empty text closes it and hides the
                            // mask.
                            if (!TextUtils.isEmpty(editable.toString())) {
                                if (gamePopWindow != null && !gameSelected) {
                                    if (!gamePopWindow.isShowing()) {
                                        gamePopWindow.showAsDropDown(searchEdit, 0, 0);
                                        maskView.setVisibility(View.VISIBLE);
                                    }
                                    loadNotice();
                                }
                            } else {

                                if (gamePopWindow != null) {
                                    gamePopWindow.dismiss();
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                    }
                    });

                    // A full page of 10 re-enables paging. The listener is removed first so it is
                    // never added twice.
                    if (businessListProtocol.mMarketItemBeans.size() >= 10) {
                        //满一页数据时才允许滚动加载更多
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        footView.hide();
                    } else {
                        // Fewer than 10 rows means no further pages, and 0 rows shows the empty
                        // view.
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.hide();
                        if (businessListProtocol.mMarketItemBeans.size() == 0) {
                            showEmpty("没有该类信息");
                        }
                    }
                    businessListProtocol = null;
                }
            }
        });
        businessListProtocol.postRequest();
    }



    @Override
    public void onClick(View view) {
        // Each filter tab closes the other windows and opens its own, with the mask behind it.
        // Tapping the search box also resets gameSelected, and it opens suggestions only when text
        // is already there.
        switch (view.getId()) {
            case R.id.fragment_market_layout_game:
                orderPopWindow.dismiss();
                tradeRatePopWindow.dismiss();
                gameSelected = false;
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    gamePopWindow.showAsDropDown(searchEdit, 0, 0);
                    maskView.setVisibility(View.VISIBLE);
                    loadNotice();
                }

                break;
            case R.id.fragment_market_layout_trate:
                gamePopWindow.dismiss();
                orderPopWindow.dismiss();
                tradeRatePopWindow.showAsDropDown(tradeRateText, 0, 0);
                maskView.setVisibility(View.VISIBLE);
                break;
            case R.id.fragment_market_layout_order:
                gamePopWindow.dismiss();
                tradeRatePopWindow.dismiss();
                orderPopWindow.showAsDropDown(orderText, 0, 0);
                maskView.setVisibility(View.VISIBLE);
                break;
            // Tapping the mask closes every window.
            case R.id.fragment_market_layout_bg:
                gamePopWindow.dismiss();
                tradeRatePopWindow.dismiss();
                orderPopWindow.dismiss();
                maskView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page one with the current filters.
        loadData(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser) { //不可见时将弹窗隐藏
            if(gamePopWindow != null && gamePopWindow.isShowing()) {
                gamePopWindow.dismiss();
            }
            if(tradeRatePopWindow != null && tradeRatePopWindow.isShowing()) {
                tradeRatePopWindow.dismiss();
            }
            if(orderPopWindow != null && orderPopWindow.isShowing()) {
                orderPopWindow.dismiss();
            }
        }
    }
}
