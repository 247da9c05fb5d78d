/*
 * Shows one gift package's detail row and handles claiming it. setDate fills the texts, icon and
 * remaining-progress ring, and picks the action button's label, colours and click handler from the
 * tao flag and giftState (1 unclaimed, 2 claimed, 3 expired, any other value sold out). A click
 * goes through onClick, which checks login and phone binding before getGiftCode sends a
 * ProtocolGiftGet request and shows the result in a dialog. State changes broadcast through
 * GiftStateObserver reach onGiftStateChange, which updates the bean and rebuilds the button when
 * the gift id matches. The progress value travels through a weakly referenced Handler before it
 * reaches the ring.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.dialog.GiftCodeDialog;
import com.sysavik.speed.dialog.GiftResultDialog;
import com.sysavik.speed.dialog.user.PhoneBindDialog;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.GiftStateObserver;
import com.sysavik.speed.protocol.ProtocolGiftGet;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.CircleCustomProgress;

import java.lang.ref.WeakReference;

public class LayoutItemOfGiftDetail extends RelativeLayout implements View.OnClickListener,
        ActivityObserver.ActivityDestroyListener, GiftStateObserver.GiftStateListener {
    private ImageView mIvIcon;
    private TextView mTvGetCode;
    private GiftDetailBean mGiftDetailBean;
    private TextView mTvName;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvContent;
    private TextView mTvMethod;
    private TextView mTvNotice;
    private TextView mTvConditions;
    private CircleCustomProgress mRemainProgress;
    /**
     * Set on each claim click from the login state, and only gates the phone check and the request
     * within that same click.
     */
    private boolean havaLogin;
    /**
     * Static, so every instance shares one listener. The last one passed to setGiftLoadingListener
     * gets show and close for all rows.
     */
    public static OnGiftLoadingListener mOnGiftLoadingListener = null;

    /**
     * Holds the most recently shown phone-binding prompt; each prompt creates a new dialog.
     */
    private PhoneBindDialog mAlertCheckPhone;

    /**
     * 是否淘号
     */
    private boolean mIsTao;
    /**
     * Kept as a field because the success callback reads mHasGet and serials from this same
     * request object after it completes. A second request replaces it.
     */
    private ProtocolGiftGet mProtocolGiftGet;
    /**
     * Created in the field initializer, so it binds to the looper of the thread that constructs
     * the view. Its weak reference lets the view be collected while messages are still queued.
     */
    private ProgressHandler mHandler = new ProgressHandler(this);

    public LayoutItemOfGiftDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvGetCode = (TextView) findViewById(R.id.item_gift_detail_tv_get);
        mTvName = (TextView) findViewById(R.id.item_gift_detail_tv_name);
        mIvIcon = (ImageView) findViewById(R.id.item_gift_detail_iv_icon);
        mTvStartTime = (TextView) findViewById(R.id.item_gift_detail_tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.item_gift_detail_tv_end_time);
        mTvContent = (TextView) findViewById(R.id.item_gift_detail_tv_content);
        mTvMethod = (TextView) findViewById(R.id.item_gift_detail_tv_method);
        mTvNotice = (TextView) findViewById(R.id.item_gift_detail_tv_notice);
        mTvConditions = (TextView) findViewById(R.id.item_gift_detail_tv_condition3);
        mRemainProgress = (CircleCustomProgress) findViewById(R.id.item_gift_detail_remain);
        // Registering here lets the view learn when its activity is destroyed. The gift-state
        // registration is undone in onActivityDestory.
        ActivityObserver.getInstance().register(getContext(), this);
        GiftStateObserver.getInstance().register(this);
    }

    /**
     * 设置礼包详情数据
     */
    public void setDate(GiftDetailBean bean, boolean isTao) {
        // A null bean leaves the row untouched, and both click listeners are only attached inside
        // this block, so no click handler exists until data is set.
        if (bean != null) {
            mIvIcon.setOnClickListener(this);
            mGiftDetailBean = bean;
            mIsTao = isTao;
            mTvName.setText(bean.giftName);
            ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIvIcon, ImageLoader.getIconOptions());// 游戏图标
            mTvStartTime
                    .setText("开始时间：" + CommonHelper.formatTimeMoment(bean.startDate));
            mTvEndTime.setText("结束时间：" + CommonHelper.formatTimeMoment(bean.endDate));
            // remainingNum is passed to the ring unchanged. The ring's value arrives later through
            // the handler, not within this call.
            setRemainProgress(bean.remainingNum);
            mTvContent.setText(bean.giftContent);
            mTvMethod.setText(bean.giftMethod);
            // When the notice is empty, the view keeps whatever text it already had, from the
            // layout or from an earlier bean.
            if (!TextUtils.isEmpty(bean.giftNotice)) {
                mTvNotice.setText(bean.giftNotice);
            }
            // In tao mode the button is always active with the claim style, whatever giftState
            // holds.
            if (isTao) {// 如果是淘号
                mTvGetCode.setText("淘号");
                mTvGetCode.setTextColor(Color.parseColor("#FF7C0A"));
                mTvGetCode.setBackgroundResource(R.drawable.gift_detail_get);
                mTvGetCode.setOnClickListener(this);
            } else {
                // For example, giftState 2 gives a filled "复制" button whose click copies giftCode.
                // State 3 and any unknown value remove the click listener, so the button does
                // nothing.
                if (bean.giftState == 1) {// 未领取
                    mTvGetCode.setText("领取");
                    mTvGetCode.setTextColor(Color.parseColor("#FF7C0A"));
                    mTvGetCode.setBackgroundResource(R.drawable.gift_detail_get);
                    mTvGetCode.setOnClickListener(this);
                } else if (bean.giftState == 2) {// 已领取
                    mTvGetCode.setText("复制");
                    mTvGetCode.setBackgroundResource(R.drawable.background_chengse_radius5);
                    mTvGetCode.setTextColor(Color.parseColor("#ffffff"));
                    mTvGetCode.setOnClickListener(this);
                } else if (bean.giftState == 3) {// 已过期
                    mTvGetCode.setText("已过期");
                    mTvGetCode.setBackgroundResource(R.drawable.gift_cannot_get_button5);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.huise666666));
                    mTvGetCode.setOnClickListener(null);
                } else {// 已领完，不可领取
                    mTvGetCode.setText("已领完");
                    mTvGetCode.setBackgroundResource(R.drawable.gift_cannot_get_button5);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.huise666666));
                    mTvGetCode.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.item_gift_detail_tv_get:
                // Tao requests need a bound phone but skip the login check used for normal claims.
                // An account with no binding and no phone number only sees the binding prompt.
                if (mIsTao) {
                    if (UserManager.getInst().getmBindPhone() == 0
                            && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                        mAlertCheckPhone = new PhoneBindDialog(getContext(),
                                "淘号功能需要绑定手机才能使用！");// 提示用户绑定手机
                        mAlertCheckPhone.show();
                    } else {
                        getGiftCode(mGiftDetailBean.gId, mGiftDetailBean.gameId);
                    }
                } else {
                    // Only an unclaimed gift starts a claim. When the user is not logged in, the
                    // login page opens and no request is sent on this click.
                    if (mGiftDetailBean.giftState == 1) {
                        if (UserManager.getInst().isLogined()) {
                            havaLogin = true;
                        } else {
                            havaLogin = false;
                            ActivityNavigator.openLogin(getContext());
                        }
                        if (havaLogin) {
                            if (UserManager.getInst().getmBindPhone() == 0
                                    && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                                mAlertCheckPhone = new PhoneBindDialog(getContext(),
                                        "领取礼包功能需要您账号先绑定手机才能使用！");// 提示用户绑定手机
                                mAlertCheckPhone.show();
                            } else {
                                getGiftCode(mGiftDetailBean.gId, mGiftDetailBean.gameId);
                            }
                        }
                    }

                    // Checked separately from state 1, so a claimed gift copies its stored
                    // giftCode to the clipboard instead of requesting again.
                    if (mGiftDetailBean.giftState == 2) {
                        ClipboardManager clipboard = (ClipboardManager) getContext()
                                .getSystemService(getContext().CLIPBOARD_SERVICE);
                        clipboard.setText(mGiftDetailBean.giftCode);
                        ToastUtils.show(getContext(), "复制成功");
                    }
                }
                break;

            // The icon opens the detail page of the gift's game, built from the gift bean.
            case R.id.item_gift_detail_iv_icon:
                ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(mGiftDetailBean),
                        mGiftDetailBean.gameId);
                break;
        }
    }

    @Override
    public void onGiftStateChange(String giftId, int giftState, String giftCodeNo) {
        // Only the row whose gift id matches reacts. The bean is updated before the null check, so
        // the stored state is current even when the button view is missing.
        if (giftId.equals(mGiftDetailBean.gId)) {
            mGiftDetailBean.giftState = giftState;
            mGiftDetailBean.giftCode = giftCodeNo;
            if (mTvGetCode == null) {
                return;
            }
            // Each branch installs its own anonymous listener in place of this view, so later taps
            // no longer go through onClick. The claimed style set here also differs from the one
            // setDate uses.
            if (giftState == 2) {
                mTvGetCode.setText("复制");
                mTvGetCode.setBackgroundResource(R.drawable.bg_black333_kuang_radius5);
                mTvGetCode.setTextColor(Color.parseColor("#292929"));
                mTvGetCode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getContext()
                                .getSystemService(getContext().CLIPBOARD_SERVICE);
                        clipboard.setText(mGiftDetailBean.giftCode);
                        ToastUtils.show(getContext(), "复制成功");
                    }
                });
            } else if (giftState == 3) {
                mTvGetCode.setText("已过期");
                mTvGetCode.setBackgroundResource(R.drawable.gift_cannot_get_button5);
                mTvGetCode.setTextColor(getResources().getColor(R.color.huise666666));
                mTvGetCode.setOnClickListener(null);
            } else if (giftState == 1) {
                mTvGetCode.setText("领取");
                mTvGetCode.setTextColor(Color.parseColor("#FF7C0A"));
                mTvGetCode.setBackgroundResource(R.drawable.gift_detail_get);
                mTvGetCode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike onClick, this path checks login first and then phone binding in
                        // one nested branch, and does not branch on tao mode.
                        if (UserManager.getInst().isLogined()) {
                            if (UserManager.getInst().getmBindPhone() == 0
                                    && TextUtils.isEmpty(UserManager.getInst().getmPhoneNum())) {
                                mAlertCheckPhone = new PhoneBindDialog(getContext(),
                                        "领取礼包功能需要您账号先绑定手机才能使用！");// 提示用户绑定手机
                                mAlertCheckPhone.show();
                            } else {
                                getGiftCode(mGiftDetailBean.gId, mGiftDetailBean.gameId);
                            }
                        } else {
                            ActivityNavigator.openLogin(getContext());
                        }
                    }
                });
            } else {
                mTvGetCode.setText("已领完");
                mTvGetCode.setBackgroundResource(R.drawable.gift_cannot_get_button5);
                mTvGetCode.setTextColor(getResources().getColor(R.color.huise666666));
                mTvGetCode.setOnClickListener(null);
            }
        }
    }

    /**
     * 获取礼包code
     */
    private void getGiftCode(final String mGiftId, final String mGameId) {
        // The last argument is 1 for tao and 0 for a normal claim. The request is built with its
        // callbacks first and posted afterwards.
        mProtocolGiftGet = new ProtocolGiftGet(getContext(), mGiftId, mGameId,
                mIsTao ? 1 : 0, new ProtocolBaseSign.ProtocolCallback() {

            @Override
            public void onSuccess(int code, String message, String data) {
                // Both callbacks stop early when the hosting activity is finishing, so no dialog
                // or toast appears on a closing screen. The cast assumes the view's context is an
                // Activity.
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                if (mOnGiftLoadingListener != null) {
                    mOnGiftLoadingListener.closeGiftLoading();
                }
                // A first-time claim (mHasGet false) or any tao request shows the code dialog with
                // a copy button. Otherwise the result dialog is shown, with a confirm that just
                // dismisses it and a blank cancel text.
                if (!mProtocolGiftGet.mHasGet || mIsTao) {
                    GiftCodeDialog mDialog = new GiftCodeDialog(getContext(), mProtocolGiftGet.serials);
                    mDialog.show();
                    mDialog.setConfirmText("复制");
                } else {
                    GiftResultDialog mDialog = new GiftResultDialog(getContext(), mProtocolGiftGet.serials) {
                        @Override
                        protected void onClickConfirmBtn() {
                            dismiss();
                        }
                    };
                    mDialog.show();
                    mDialog.setCancelText("");
                }

            }

            @Override
            public void onFailure(int code, String message) {
                if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                    return;
                }
                if (mOnGiftLoadingListener != null) {
                    mOnGiftLoadingListener.closeGiftLoading();
                }
                // The server's failure message is shown unchanged as a toast.
                ToastUtils.show(getContext(), message);
            }

        });
        mProtocolGiftGet.postRequest();
        // Loading is shown only after posting. If the shared listener is null, no indicator
        // appears and the callbacks skip closing it.
        if (mOnGiftLoadingListener != null) {
            mOnGiftLoadingListener.showGiftLoading();
        }
    }

    /**
     * 设置剩余百分比
     */
    public void setRemainProgress(final int remainRate) {
        // Posts a runnable to the handler, which then sends a message, so the ring update runs on
        // the handler's thread even when called from another thread. arg1 carries the value, so 40
        // becomes setProgress(40).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.arg1 = remainRate;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 主线程绘制进度
     */
    public void handleMessage(Message msg) {
        // Reached only from ProgressHandler, after its weak reference has resolved to this view.
        mRemainProgress.setProgress(msg.arg1);
    }

    @Override
    public void onActivityDestory() {
        // Stops gift-state callbacks once the activity is gone, so the observer no longer reaches
        // this row.
        GiftStateObserver.getInstance().unregister(this);
    }

    /**
     * Overwrites the shared static listener for every row; passing null stops the loading
     * callbacks.
     */
    public static void setGiftLoadingListener(OnGiftLoadingListener currentOnGiftLoadingListener) {
        mOnGiftLoadingListener = currentOnGiftLoadingListener;
    }

    private static class ProgressHandler extends Handler {
        private WeakReference<LayoutItemOfGiftDetail> mWeakReference;

        public ProgressHandler(LayoutItemOfGiftDetail view) {
            mWeakReference = new WeakReference<LayoutItemOfGiftDetail>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the view has been collected is dropped.
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().handleMessage(msg);
            }
        }
    }


    /**
     * 礼包领取中加载
     */
    public interface OnGiftLoadingListener {
        void showGiftLoading();

        void closeGiftLoading();
    }
}
