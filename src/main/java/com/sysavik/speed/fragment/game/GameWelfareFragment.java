/*
 * The welfare tab for one game: it loads the game detail and shows the welfare and rebate texts in
 * two views. newInstance stores the game id, and initView reads it and adds the loading view. The
 * first lazy load shows the loading state and sends the request, and retry from the failure state
 * goes back through loadData.
 */
package com.sysavik.speed.fragment.game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolNormalGameDetail;

/**
 * 游戏详情页“福利”tab：游戏的福利和返利说明
 */
public class GameWelfareFragment extends BaseFragment {
    private String gameId;
    private TextView welfareText;
    private TextView rebateText;
    private ProtocolNormalGameDetail request;

    /**
     * Use this factory, because initView reads gameId from the arguments it sets.
     */
    public static GameWelfareFragment newInstance(String gameId) {
        GameWelfareFragment fragment = new GameWelfareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_welfare;
    }

    @Override
    protected void initView(View view) {
        gameId = getArguments().getString("gameId");
        addLoadingView(view, R.id.fragment_game_welfare_root);
        welfareText = (TextView) view.findViewById(R.id.fragment_game_welfare_content);
        rebateText = (TextView) view.findViewById(R.id.fragment_game_welfare_rebate);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        request = new ProtocolNormalGameDetail(context, gameId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only the two text fields of the detail are used here.
                String welfare = request.mNormalGameDetailBean.welfareContent;
                String rebate = request.mNormalGameDetailBean.rebateContent;
                welfareText.setText(welfare);
                rebateText.setText(rebate);
                // The empty state appears only when both texts are null or empty. If either has
                // text, such as a rebate text with no welfare text, the content is shown.
                if (TextUtils.isEmpty(welfare) && TextUtils.isEmpty(rebate)) {
                    showEmpty("暂无福利");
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
                // The failure state offers a retry that reloads through loadData.
                showLoadFailed();
                request = null;
            }
        });
        request.postRequest();
    }

    @Override
    public String setPagerName() {
        return "游戏内容-福利";
    }
}
