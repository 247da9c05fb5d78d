/*
 * The super tab page. It loads one combined response and fills the rebate header and the subject
 * cards from it. The first lazy load shows the loading view and sends the request, and the loading
 * view's retry also goes through loadData. Results are read from fields of the request object,
 * which is held in a field so the callback can reach it and is cleared when done.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetSuperTabData;
import com.sysavik.speed.widget.LayoutFragmentApplyRebateHeader;
import com.sysavik.speed.widget.LayoutHomeActivityAndSubject;

/**
 * 超级tab：返利头部（返利轮播、分类入口、申请返利、三个游戏列表）、专题卡片、可插件化游戏
 */
public class SuperTabFragment extends BaseFragment {
    private LayoutFragmentApplyRebateHeader headerLayout;
    private LayoutHomeActivityAndSubject subjectLayout;
    private ProtocolGetSuperTabData request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_super_tab;
    }

    @Override
    protected void initView(View view) {
        // Must run before showLoading, which does nothing while no loading view exists.
        addLoadingView(view, R.id.fragment_super_tab_root);
        headerLayout = (LayoutFragmentApplyRebateHeader) view.findViewById(R.id.fragment_super_tab_header);
        subjectLayout = (LayoutHomeActivityAndSubject) view.findViewById(R.id.fragment_super_tab_subject);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showLoading();
        loadData(getContext());
    }

    @Override
    public void loadData(Context context) {
        request = new ProtocolGetSuperTabData(context, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Skips every view update once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The header gets the notices, the tab data and three further lists, all taken
                // from the same response.
                headerLayout.setNoticeData(request.mNotices, request.mTabData, request.mFirst, request.mMulit, request.mChannel);
                subjectLayout.setSubjectData(request.mSubject);
                // Content is shown even when the lists are empty, because this page has no empty
                // state.
                showContent();
                request = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The loading view switches to its failure state, and tapping it reloads through
                // loadData.
                showLoadFailed();
                request = null;
            }
        });
        request.postRequest();
    }

    @Override
    public String setPagerName() {
        return "超级Fragment";
    }
}
