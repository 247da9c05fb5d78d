/*
 * Loads a gift's detail by gift_id through ProtocolGiftDetail and fills the share/download title
 * layout and the detail layout. The loading view inside the root stays until a successful
 * response; a failed request calls showLoadFailed. onLoadingFail shows the loading view again and
 * repeats the request. While a gift is being claimed, the detail layout reports through a static
 * listener, which this screen turns into the non-cancelable progress dialog.
 */
package com.sysavik.speed.activities.gift;

import android.os.Bundle;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGiftDetail;
import com.sysavik.speed.widget.LayoutItemOfGiftDetail;
import com.sysavik.speed.widget.LayoutTitleShareAndDown;

/**
 * 礼包详情: extra gift_id, taohao_flag(淘号)
 */
public class GiftDetailActivity extends BaseLoadingActivity implements LayoutItemOfGiftDetail.OnGiftLoadingListener {
    private String mGiftId;
    private boolean mIsTao;
    private LayoutTitleShareAndDown mTitleLayout;
    private LayoutItemOfGiftDetail mDetailLayout;
    private ProtocolGiftDetail mDetailProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so they are already set for any view or data
        // setup the base class runs during onCreate.
        mGiftId = getIntent().getStringExtra("gift_id");
        mIsTao = getIntent().getBooleanExtra("taohao_flag", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected void initContent() {
        // Hides the shared title bar; the page uses its own title layout instead.
        setTitleVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        mTitleLayout = (LayoutTitleShareAndDown) findViewById(R.id.activity_gift_detail_title);
        mDetailLayout = (LayoutItemOfGiftDetail) findViewById(R.id.activity_gift_detail_content);
        // The setter is static, so there is one listener shared by every detail layout.
        // releaseViews clears it.
        LayoutItemOfGiftDetail.setGiftLoadingListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A new protocol object is made on every call, so a retry replaces the previous one. The
        // callbacks read the mDetailProtocol field, which therefore refers to the latest request.
        mDetailProtocol = new ProtocolGiftDetail(this, mGiftId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Responses that arrive after the activity has started finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                // The parsed bean is read from the protocol object once the request succeeds.
                mTitleLayout.setTitle(mDetailProtocol.mGiftDetailBean.gameName);
                mTitleLayout.setBean(mDetailProtocol.mGiftDetailBean);
                mDetailLayout.setDate(mDetailProtocol.mGiftDetailBean, mIsTao);
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    showLoadFailed();
                }
            }
        });
        mDetailProtocol.postRequest();
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoading();
        loadData();
    }

    @Override
    public void showGiftLoading() {
        showDlgLoading("正在领取");
    }

    @Override
    public void closeGiftLoading() {
        closeDlgLoading();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Cleared so the static holder no longer references this activity after it is destroyed.
        LayoutItemOfGiftDetail.setGiftLoadingListener(null);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_gift_detail_root;
    }

    @Override
    public String setPagerName() {
        return "礼包详情";
    }
}
