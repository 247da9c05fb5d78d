/*
 * The gift list for one game. The game id arrives in the arguments set by newInstance; the first
 * lazy load shows the loading state and requests the gifts, and the result replaces the list the
 * adapter renders. gifts is the same list object the adapter holds, so it is changed in place and
 * the adapter is then notified. Retry from the failure state goes back through loadData.
 */
package com.sysavik.speed.fragment.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GiftAdapter;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameGifts;

import java.util.ArrayList;

/**
 * 游戏详情页“礼包”tab
 */
public class GameGiftFragment extends BaseFragment {
    private String gameId;
    private GiftAdapter adapter;
    private ArrayList<GameGiftBean> gifts = new ArrayList<GameGiftBean>();
    private ProtocolGetGameGifts request;

    /**
     * Use this factory, because initView reads gameId from the arguments it sets.
     */
    public static GameGiftFragment newInstance(String gameId) {
        GameGiftFragment fragment = new GameGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_list;
    }

    @Override
    protected void initView(View view) {
        gameId = getArguments().getString("gameId");
        addLoadingView(view, R.id.u_list_root);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.u_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GiftAdapter(getContext(), gifts);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        request = new ProtocolGetGameGifts(context, gameId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Skips updating views once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The list is cleared and refilled rather than appended, so a retry or reload does
                // not duplicate gifts.
                gifts.clear();
                gifts.addAll(request.mGifts);
                adapter.notifyDataSetChanged();
                // An empty response shows the empty tip instead of a blank list.
                if (gifts.isEmpty()) {
                    showEmpty("暂无礼包");
                } else {
                    showContent();
                }
                // Clearing request drops the finished request; the callback read its results
                // through this field.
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

    @Override
    public String setPagerName() {
        return "游戏内容-礼包";
    }
}
