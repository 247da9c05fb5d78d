/*
 * Shows one game's detail page from a single request. lazyLoad shows the loading view and calls
 * loadData, which posts ProtocolGameDetailData for the id taken from the arguments. On success a
 * new NormalGameDetailAdapter is built from the parsed detail and server beans and set on the
 * list, and on failure the load-failed view appears. detailRequest is set when the request is
 * posted and cleared by either callback after it has updated the views.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.NormalGameDetailAdapter;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol_comp.ProtocolGameDetailData;
import com.sysavik.speed.widget.LayoutNormalGameDetailLayout;

public class GameDetailFragment extends BaseFragment {
    private String gameId;

    private LinearLayout container;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProtocolGameDetailData detailRequest;
    private NormalGameDetailAdapter detailAdapter;
    private NormalGameDetailBean detailBean;


    /**
     * Puts the id in the arguments under "gameId", the key initView reads.
     */
    public static GameDetailFragment newInstance(String gameId) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View view) {
        addLoadingView(view, R.id.layout_normal_game_detail_content);
        gameId = getArguments().getString("gameId");

        recyclerView = (RecyclerView) view.findViewById(R.id.layout_game_detail_title_recyclerview);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setFocusable(false);
    }

    /**
     * Only stored here; it reaches the adapter when a detail load succeeds, so it has to be set
     * before then to take effect on that adapter.
     */
    private LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener;

    public void setGoFuliListener(LayoutNormalGameDetailLayout.IGoFuliListener goFuliListener) {
        this.goFuliListener = goFuliListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_game_detail;
    }

    @Override
    public String setPagerName() {
        return "普通游戏详情";
    }


    protected void loadDetail() {
        detailRequest = new ProtocolGameDetailData(getContext(), gameId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int statusCode, String msg) {
                // Returns before touching views when the host is gone or finishing.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                showLoadFailed();
                detailRequest = null;
            }

            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                //数据加载完成
                detailBean = detailRequest.mNormalGameDetailBean;
                // Each successful load builds a fresh adapter, so the list is rebuilt from the new
                // beans every time.
                detailAdapter = new NormalGameDetailAdapter(getContext(), detailBean, detailRequest.mServerBean);
                recyclerView.setAdapter(detailAdapter);
                // The listener is handed over once, right after the adapter is set, so a listener
                // stored later does not reach this adapter.
                detailAdapter.setGoFuliListener(goFuliListener);

                detailRequest = null;
                showContent();
            }
        });
        detailRequest.postRequest();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        gameId = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }

        if (detailRequest != null) {
            detailRequest = null;
        }
        detailAdapter = null;
        detailBean = null;
    }

    @Override
    public void loadData(Context context) {
        // lazyLoad and any other caller of loadData share this one request path.
        loadDetail();
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so the flag is in place when the base call runs.
        mIsAllowedPreload = true;
        super.onResume();
    }
}
