/*
 * Shows a sheet of share targets (QQ, QQ Zone, WeChat chat, WeChat Moments, Weibo) for a link
 * described by intent extras, hands the chosen target to ThirdPartUtil, and closes itself once a
 * share completes. initViews reads the extras into fields, may replace the title according to the
 * share type, and wires click listeners whose completion callbacks call reportShare and then
 * finish. QQ results come back through onActivityResult into the Tencent SDK, with this activity
 * as its IUiListener. WeChat and Weibo results arrive through listeners registered with static
 * setters on WXEntryActivity and WBShareActivity. reportShare posts a ProtocolShareMark request
 * only for logged-in users and never for TYPE_SELF.
 */
package com.sysavik.speed.activities.game;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBase;
import com.sysavik.speed.protocol.ProtocolShareMark;
import com.sysavik.speed.three_part.ShareQQBean;
import com.sysavik.speed.three_part.ShareQQZoneBean;
import com.sysavik.speed.three_part.ThirdPartUtil;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.weibo.WBShareActivity;
import com.sysavik.speed.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** 微信，微信朋友圈，微博，QQ，qq空间 */
public class ShareActivity extends BaseActivity implements IUiListener {

    /**
     * Intent extra keys that callers fill before starting this activity; any string extra left out
     * is read as null by initViews.
     */
    public static final String EXTRA_DISCRIPTION = "share_discription";
    public static final String EXTRA_TYPE = "share_type";
    public static final String EXTRA_JUMP_URL = "share_url";
    public static final String EXTRA_IMG_URL = "share_img_url";
    public static final String EXTRA_TITLE = "share_title";
    public static final String EXTRA_CONTENT_ID = "share_content_id";

    /**
     * Share type values read from EXTRA_TYPE; reportShare sends the type plus one, so 0 becomes 1,
     * 1 becomes 2 and 2 becomes 3, and TYPE_SELF (-1) is never sent.
     */
    public static final int TYPE_GAME = 0;
    public static final int TYPE_GIFT = 1;  // if you add new type , you must modify here when you report share behaviour.
    public static final int TYPE_MARKET = 2;
    public static final int TYPE_SELF = -1;
    /**
     * Kept as fields so releaseViews can detach their listeners.
     */
    private TextView qqShareView,qqZoneShareView,wechatShareView,wechatMomentShareView,weiboShareView;
    private Button cancelButton;
    private ProtocolShareMark shareMarkProtocol;

    private String shareImgUrl;
    private String shareJumpUrl;
    private String shareTitle;
    private String shareDescription;
    private String contentId;
    private int shareType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * The anonymous click listeners are inner classes that hold a reference to this activity, so
     * clearing them and dropping the view fields keeps the views from pointing back at it.
     */
    @Override
    protected void releaseViews() {
        super.releaseViews();
        if(qqShareView != null) {
            qqShareView.setOnClickListener(null);
            qqShareView = null;
        }
        if(qqZoneShareView != null) {
            qqZoneShareView.setOnClickListener(null);
            qqZoneShareView = null;
        }
        if(wechatShareView != null) {
            wechatShareView.setOnClickListener(null);
            wechatShareView = null;
        }
        if(wechatMomentShareView != null) {
            wechatMomentShareView.setOnClickListener(null);
            wechatMomentShareView = null;
        }
        if(weiboShareView != null) {
            weiboShareView.setOnClickListener(null);
            weiboShareView = null;
        }
        if(cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
    }

    @Override
    public String setPagerName() {
        return "分享";
    }

    @Override
    protected void initViews() {
        //Data extra
        shareType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_GIFT);
        contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        shareTitle = getIntent().getStringExtra(EXTRA_TITLE);
        shareDescription = getIntent().getStringExtra(EXTRA_DISCRIPTION);
        shareJumpUrl = getIntent().getStringExtra(EXTRA_JUMP_URL);
        shareImgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);

        //Views
        qqShareView = ((TextView) findViewById(R.id.activity_share_qq));
        qqZoneShareView = ((TextView) findViewById(R.id.activity_share_qqzone));
        wechatShareView = ((TextView) findViewById(R.id.activity_share_webchat));
        wechatMomentShareView = ((TextView) findViewById(R.id.activity_share_webchat_moment));
        weiboShareView = ((TextView) findViewById(R.id.activity_share_sina_weibo));
        cancelButton = ((Button) findViewById(R.id.activity_share_cancel));

        // GAME and SELF get one fixed title and MARKET another, replacing any EXTRA_TITLE; GIFT,
        // which is also the type used when no EXTRA_TYPE is given, keeps the caller's title.
        switch (shareType) {
            case TYPE_GAME:
            case TYPE_SELF:
                shareTitle = "说玩神器，邀您一起一键战斗跳过。";
                break;
            case TYPE_MARKET:
                shareTitle = "来说玩神器，让你的游戏资产更有价值";
                break;
        }


        // The QQ bean is built on each click from the current fields; a completed share is
        // reported, confirmed with a toast and closes the sheet.
        qqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareQQBean shareQQBean = new ShareQQBean(ShareActivity.this, shareTitle, shareDescription, shareJumpUrl, shareImgUrl);
                ThirdPartUtil.getInstance().share2QQ(ShareActivity.this, shareQQBean, new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        reportShare();
                        // The isFinishing check keeps a late callback from toasting or calling
                        // finish again after the user has already closed the sheet.
                        if(ShareActivity.this != null && !isFinishing()) {
                            ToastUtils.show(ShareActivity.this, "分享成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        qqZoneShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareQQZoneBean shareQQZoneBean = new ShareQQZoneBean(ShareActivity.this, shareTitle, shareDescription, shareJumpUrl, shareImgUrl);
                ThirdPartUtil.getInstance().share2QZone(ShareActivity.this, shareQQZoneBean, new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        reportShare();
                        if(ShareActivity.this != null && !isFinishing()) {
                            ToastUtils.show(ShareActivity.this, "分享成功");
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        wechatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two WeChat handlers differ only in this last boolean, true here and false in
                // the Moments handler.
                ThirdPartUtil.getInstance().shareUrlToWX(ShareActivity.this, shareJumpUrl, shareTitle, shareDescription, R.mipmap.icon, true);
                // The result is delivered later through WXEntryActivity, so the listener is stored
                // there statically; each click replaces it. Unlike QQ, completion closes the sheet
                // without a success toast.
                WXEntryActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        reportShare();
                        if(ShareActivity.this != null && !isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        wechatMomentShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThirdPartUtil.getInstance().shareUrlToWX(ShareActivity.this, shareJumpUrl, shareTitle, shareDescription, R.mipmap.icon, false);
                WXEntryActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        reportShare();
                        if(ShareActivity.this != null && !isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        weiboShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weibo follows the WeChat pattern, with the completion listener registered on
                // WBShareActivity.
                ThirdPartUtil.getInstance().shareWeibo(ShareActivity.this, shareTitle, shareDescription, shareJumpUrl);
                WBShareActivity.setOnShareActionListener(new ThirdPartUtil.OnShareActionListener() {
                    @Override
                    public void onComplete() {
                        reportShare();
                        if(ShareActivity.this != null && !isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 finish();
            }
        });

        // Tapping the activity_share_content view closes the sheet in the same way as the cancel
        // button.
        findViewById(R.id.activity_share_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Every close path (cancel, content tap, completed share) goes through here, so each one plays
     * the same exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.details_activity_open, R.anim.details_activity_close);
    }

    /**
     * Results for QQ are passed to the Tencent SDK only when ThirdPartUtil holds a Tencent
     * instance, and it calls back into this activity's IUiListener methods; a Weibo SSO handler,
     * when present, gets the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // hand the result to the Tencent SDK for QQ sharing
        if (ThirdPartUtil.getInstance().getTencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        // sso callback of weibo.
        if (ThirdPartUtil.getInstance().getSsoHandler() != null) ThirdPartUtil.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object o) {

    }

    /**
     * Of the three IUiListener callbacks, only an error gives the user visible feedback.
     */
    @Override
    public void onError(UiError uiError) {
        ToastUtils.show(this, "分享失败");
    }

    @Override
    public void onCancel() {
    }

    /**
     * Sends the share mark and ignores the response. For example, TYPE_MARKET (2) posts type 3
     * with the current user id and contentId, while a guest or TYPE_SELF posts nothing.
     */
    private void reportShare(){
        if (shareType != TYPE_SELF && UserManager.getInst().isLogined()) {
            shareMarkProtocol = new ProtocolShareMark(this,
                    (shareType + 1), // if you add new type , you must modify here
                    UserManager.getInst().getUserId(), contentId, new ProtocolBase.ResponseListener() {
                        @Override
                        public void onFailure(int errorCode, boolean socketFailure, String errorMsg) {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }
                    }
            );
            shareMarkProtocol.postRequest();
        }
    }

}
