/*
 * Shows one market trade listing, identified by the id_value intent extra. initViews binds the
 * layout views and reads itemId, and initContent builds the collect and share menu buttons.
 * loadData requests the deal detail through ProtocolGetDealDetail and fills the views from its
 * mDealDetailBean on success, or shows the load-failed state on failure. Collect and share do
 * nothing until that bean exists, because both read it. Collecting requires a logged-in user, and
 * a failed load is retried through onLoadingFail.
 */
package com.sysavik.speed.activities.market;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.activities.game.ShareActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolCollectMarket;
import com.sysavik.speed.protocol.ProtocolGetDealDetail;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.download.DownloadProgressButton;
import com.sysavik.speed.widget.DealDatilServerLayout;
import com.sysavik.speed.widget.DealDetailImageLayout;
import com.sysavik.speed.widget.SellerQQWebchatLayout;

/**
 * FUNTION:交易详情页面
 */
public class MarketDealDetailActivity extends BaseLoadingActivity {

    /**
     * Key of the intent extra holding the listing id that initViews reads into itemId.
     */
    public static String ID_VALUE = "id_value";

    private LinearLayout imageContainer;

    private DownloadProgressButton downloadButton;
    private ImageView shareButton;
    private ImageView collectButton;

    private ImageView gameIcon;
    private TextView titleText;
    private TextView serverText;
    private TextView developerText;
    private TextView descriptionText;
    private TextView introText;
    private TextView priceText;
    private TextView timeText;
    private TextView numText;

    private DealDetailImageLayout imageLayout;
    private DealDatilServerLayout serverLayout;
    private TextView serverQqText;
    private SellerQQWebchatLayout contactLayout;

    /**
     * Listing id from the intent. It is sent with both the detail request and the collect request,
     * and it is also passed to the share screen.
     */
    private String itemId;

    /**
     * Kept as fields so the callbacks can read the parsed results, such as mDealDetailBean, mMSG
     * and mIsCollected, from the same protocol object once the response arrives.
     */
    private ProtocolGetDealDetail dealDetailProtocol;
    private ProtocolCollectMarket collectProtocol;

    @Override
    protected void initViews() {
        imageContainer = (LinearLayout) findViewById(R.id.activity_market_deal_detail_img_view);
        itemId = getIntent().getStringExtra(ID_VALUE);
        downloadButton = (DownloadProgressButton) findViewById(R.id.activity_market_deal_detail_game_down);
        priceText = (TextView) findViewById(R.id.activity_market_deal_detail_price);
        timeText = (TextView) findViewById(R.id.activity_market_deal_detail_time);
        numText = (TextView) findViewById(R.id.activity_market_deal_detail_num);
        introText = (TextView) findViewById(R.id.activity_market_deal_detail_intro);
        gameIcon = (ImageView) findViewById(R.id.activity_market_item_game_icon);
        titleText = (TextView) findViewById(R.id.activity_market_item_title);
        serverText = (TextView) findViewById(R.id.activity_market_item_server_num);
        developerText = (TextView) findViewById(R.id.activity_market_item_developer_name);
        descriptionText = (TextView) findViewById(R.id.activity_market_item_introduce);
        imageLayout = (DealDetailImageLayout) findViewById(R.id.activity_market_deal_detail_image_layout);
        serverLayout = (DealDatilServerLayout) findViewById(R.id.activity_market_deal_detail_sever_layout);
        serverQqText = (TextView) findViewById(R.id.activity_market_deal_detail_sever_qq);
        contactLayout = (SellerQQWebchatLayout) findViewById(R.id.activity_market_deal_detail_qqwebchat);
        // Underlines the service QQ text so it looks like a link. Its click listener is attached
        // only after the details load.
        serverQqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * When no user is logged in, this shows a toast and opens the login screen without sending a
     * request. Otherwise it posts a collect request for itemId. Both outcomes toast the server
     * message, and on success the icon follows mIsCollected, where 1 selects the collected image
     * and any other value the uncollected one.
     */
    private void collectDeal() {
        if (!UserManager.getInst().isLogined()) {
            ToastUtils.show(this, "请先登陆");
            ActivityNavigator.openLogin(this);
        } else {
            collectProtocol = new ProtocolCollectMarket(this, itemId, new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onFailure(int code, String error) {
                    // Responses can arrive while the activity is finishing, and returning early
                    // keeps them from touching views that are being torn down.
                    if (MarketDealDetailActivity.this == null || MarketDealDetailActivity.this.isFinishing()) {
                        return;
                    }
                    ToastUtils.show(MarketDealDetailActivity.this,collectProtocol.mMSG);
                }

                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (MarketDealDetailActivity.this == null || MarketDealDetailActivity.this.isFinishing()) {
                        return;
                    }
                    ToastUtils.show(MarketDealDetailActivity.this,collectProtocol.mMSG);
                    collectButton.setImageResource(collectProtocol.mIsCollected == 1 ?
                            R.mipmap.market_collected : R.mipmap.market_collect);
                }
            });
            collectProtocol.postRequest();
        }
    }

    @Override
    protected void onActionMenuClick(int action) {
        super.onActionMenuClick(action);
        if (dealDetailProtocol == null || dealDetailProtocol.mDealDetailBean == null) {
            return;
        }
        if (action == R.id.market_collect) {
            collectDeal();
        } else {
            ActivityNavigator.openShare(this, ShareActivity.TYPE_MARKET, itemId, "",
                    dealDetailProtocol.mDealDetailBean.description, dealDetailProtocol.mDealDetailBean.webUrl,dealDetailProtocol.mDealDetailBean.icon);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_deal_detail;
    }

    @Override
    protected void initContent() {
        setTitle("交易详情");

        collectButton = new ImageView(this);
        collectButton.setId(R.id.market_collect);
        shareButton = new ImageView(this);
        shareButton.setId(R.id.market_share);
        collectButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        collectButton.setBackgroundResource(R.drawable.selector_common_btn_bg);
        shareButton.setBackgroundResource(R.drawable.selector_common_btn_bg);
        collectButton.setImageResource(R.mipmap.market_collect);
        shareButton.setImageResource(R.mipmap.market_share);
        LinearLayout.LayoutParams collectButtonParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(this,48), DensityUtils.dp2px(this,48));
        LinearLayout.LayoutParams shareButtonParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(this,48), DensityUtils.dp2px(this,48));
        collectButton.setLayoutParams(collectButtonParams);
        shareButton.setLayoutParams(shareButtonParams);
        addMenuView(shareButton.getId(), shareButton);
        addMenuView(collectButton.getId(), collectButton);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // On success the header, price, listing time, quantity and intro are filled first, then
        // the image section and the contact details, and the loading view is hidden last.
        dealDetailProtocol = new ProtocolGetDealDetail(this, itemId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onFailure(int code, String error) {
                if (MarketDealDetailActivity.this == null || MarketDealDetailActivity.this.isFinishing()) {
                    return;
                }
                showLoadFailed();
            }

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (MarketDealDetailActivity.this == null || MarketDealDetailActivity.this.isFinishing()) {
                    return;
                }
                ImageLoader.displayImage(MarketDealDetailActivity.this, dealDetailProtocol.mDealDetailBean.icon,
                        gameIcon, ImageLoader.getIconOptions());
                titleText.setText(dealDetailProtocol.mDealDetailBean.title);
                serverText.setText("端口 : " + dealDetailProtocol.mDealDetailBean.developer);
                developerText.setText("区服 : " + dealDetailProtocol.mDealDetailBean.server);
                descriptionText.setText(dealDetailProtocol.mDealDetailBean.description);
                downloadButton.setSingleChannel(dealDetailProtocol.mDealDetailBean.baseGameInfoBean,
                        "交易详情");
                priceText.setText("￥" + dealDetailProtocol.mDealDetailBean.price);
                // The bean's time is multiplied by 1000 before formatting, so a value in seconds
                // such as 1500000000 becomes 1500000000000 milliseconds. The multiplier is a long,
                // so the product is computed in long arithmetic.
                timeText.setText("上架时间 : " + CommonHelper.formatMarketTime(1000L * dealDetailProtocol.mDealDetailBean.time));
                numText.setText("数量 : " + dealDetailProtocol.mDealDetailBean.num);
                introText.setText(dealDetailProtocol.mDealDetailBean.intro);

                // Hides the whole image section when the first image entry is empty or is the
                // literal text "null". Otherwise the full list is handed to imageLayout.
                if (TextUtils.isEmpty(dealDetailProtocol.mDealDetailBean.imgs.get(0)) ||
                        dealDetailProtocol.mDealDetailBean.imgs.get(0).equals("null")) {
                    imageContainer.setVisibility(View.GONE);
                } else {
                    imageContainer.setVisibility(View.VISIBLE);
                    imageLayout.setImageBean(dealDetailProtocol.mDealDetailBean.imgs);
                }

                serverLayout.setServerInfo(dealDetailProtocol.mDealDetailBean.status,
                        dealDetailProtocol.mDealDetailBean.sellerQQ, dealDetailProtocol.mDealDetailBean.sellerWebchat);
                serverQqText.setText("QQ：" +dealDetailProtocol.mDealDetailBean.serverQQ);
                // Tapping the service QQ text passes serverQQ to CommonHelper.addQQFriend.
                serverQqText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonHelper.addQQFriend(MarketDealDetailActivity.this, dealDetailProtocol.mDealDetailBean.serverQQ);
                    }
                });
                contactLayout.setContactBean(dealDetailProtocol.mDealDetailBean.sellerQQ,
                        dealDetailProtocol.mDealDetailBean.sellerWebchat);
                // The loaded detail marks a collected listing with isCollect 2, while the collect
                // response uses mIsCollected 1. Both values lead to the same collected icon.
                collectButton.setImageResource(dealDetailProtocol.mDealDetailBean.isCollect == 2 ?
                        R.mipmap.market_collected : R.mipmap.market_collect);
                // Loading is hidden only here; the failure callback shows the load-failed state
                // instead.
                hideLoading();
            }
        });
        dealDetailProtocol.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        // Parent view for the loading and failure overlays: the page's content container.
        return R.id.activity_market_deal_detail_content;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        loadData();
        showLoading();
    }

    @Override
    public String setPagerName() {
        return "交易详情";
    }
}
