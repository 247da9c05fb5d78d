/*
 * A list row for GameKaiFuKaiCeBean that can slide its content sideways to reveal a clear icon,
 * with instant (open, close) and animated (openAnimation, closeAnimation) forms. setData binds the
 * icon, title, time and listeners, and updateState picks the download button or the remind toggle
 * from the bean's state. The remind area and the clear icon both send the same remind toggle
 * request. When the response leaves the state at 0, the bean is passed to the AdapterKaiFuKaiCe
 * removal listener. The row registers with ActivityObserver and KaiFuKaiCeStateObserver in its
 * constructor, and a matching state broadcast redraws it.
 */
package com.sysavik.speed.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.AdapterKaiFuKaiCe;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.KaiFuKaiCeStateObserver;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class ItemKaiFuKaiCeLayout extends RelativeLayout implements ActivityObserver.ActivityDestroyListener,
        KaiFuKaiCeStateObserver.KaiFuKaiCeStateListener {

    private View mLayout;
    private View mLayoutLine;
    private ImageView mIvIcon;
    private TextView mGameNameText;
    private TextView mTvStatus;
    private TextView mTvTime;
    private TextView mTvRemindBtn;
    private DownloadProgressButton mDownBtn;
    private ImageView mClearView;
    private View mTvRemindBtnLayout;

    /**
     * The slide distance in pixels, converted from dp by setOffset. onFinishInflate sets it to 42
     * dp.
     */
    private int mOffset;

    private GameKaiFuKaiCeBean mBean;
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;
    private AdapterKaiFuKaiCe.KaiFuKaiCeRemoveListener mKaiFuKaiceRemoveListener;

    public ItemKaiFuKaiCeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens in the constructor, before inflation and before setData. The state
        // callback reads mBean, so broadcasts can be handled only once setData has run.
        ActivityObserver.getInstance().register(context, this);
        KaiFuKaiCeStateObserver.getInstance().register(this);
    }

    @TargetApi(11)
    private void doAnimationSet(int offset, float fraction) {
        mClearView.setVisibility(VISIBLE);
        // A negative x moves the content right: scrollTo(-84, 0) shows it shifted 84 px to the
        // right.
        mLayout.scrollTo(offset, 0);
        mClearView.setScaleX(fraction);
        mClearView.setScaleY(fraction);
        mClearView.setAlpha(fraction);
    }

    private void setKFKCRemind(final View view) {
        // The response goes to the game the request was made for, even if the row is rebound.
        final GameKaiFuKaiCeBean bean = mBean;
        mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(),
                1, mBean.gameId, mBean.kid,
                mBean.type + "", new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        // view is whichever control was tapped, the remind area or the clear icon,
                        // so the one disabled by its click listener is the one re-enabled.
                        view.setClickable(true);
                        ToastUtils.show(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        view.setClickable(true);
                        // The result goes into the bean captured before the request, not into
                        // whatever mBean holds now.
                        bean.state = mProtocolClickKaiFuKaiCeRemind.mCurrentStatus;
                        updateState();
                        ToastUtils.show(getContext(), msg);
                        // A resulting state of 0 hands the captured bean to the removal listener
                        // if one is set. Without a listener, the row is only redrawn.
                        if (bean.state == 0) {
                            if (mKaiFuKaiceRemoveListener != null) {
                                mKaiFuKaiceRemoveListener.onRemove(bean);
                            }
                        }
                    }
                });
        mProtocolClickKaiFuKaiCeRemind.postRequest();
    }

    private void updateState() {
        if (mBean != null) {
            // The rules match ItemKaiFuKaiCeFragmentLayout: state 2 shows the download button,
            // state 1 shows the dark cancel style, and any other value shows the orange remind
            // style.
            if (mBean.state == 2) {
                mDownBtn.setVisibility(VISIBLE);
                mTvRemindBtn.setVisibility(GONE);
                mTvStatus.setText("状态 : " + mBean.serverName + (mBean.type == 1 ? "(已开服)" : "(已开测)"));
            } else {
                mDownBtn.setVisibility(GONE);
                mTvRemindBtn.setVisibility(VISIBLE);
                if (mBean.state == 1) {
                    mTvRemindBtn.setText("取消");
                    mTvRemindBtn.setTextColor(Color.parseColor("#333333"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.bg_black333_kuang_radius5);
                } else {
                    mTvRemindBtn.setText("提醒");
                    mTvRemindBtn.setTextColor(Color.parseColor("#FF7C0A"));
                    mTvRemindBtn.setBackgroundResource(R.drawable.gift_detail_get);
                }
                mTvStatus.setText("状态 : " + mBean.serverName + (mBean.type == 1 ? "(开服)" : "(开测)"));
            }
        }
    }

    /**
     * Snaps back with no animation and leaves the clear icon's visibility and scale unchanged.
     */
    public void close() {
        mLayout.scrollTo(0, 0);
    }

    @TargetApi(11)
    public void closeAnimation() {
        // Restores clicks on the remind area, which openAnimation turned off.
        mTvRemindBtnLayout.setClickable(true);
        ValueAnimator animator = new ValueAnimator();
        // The int values only drive the animator; each frame uses getAnimatedFraction instead.
        // This close takes 150 ms, half the length of the open animation.
        animator.setIntValues(0, 1);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example with mOffset 84: at fraction 0.25 the offset is (int)(-84 * 0.75) = -63
                // and the icon is drawn at 0.75 scale and alpha.
                int offset = (int) (-mOffset * (1 - fraction));
                doAnimationSet(offset, 1 - fraction);
            }
        });
        animator.start();
    }

    @Override
    public void onActivityDestory() {
        ActivityObserver.getInstance().unregister(getContext(), this);
        KaiFuKaiCeStateObserver.getInstance().unregister(this);
        mLayout = null;
        mIvIcon = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mClearView = null;
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kid, String gameId, int status) {
        // The empty check on gameId runs before the equals calls. Both gameId and kid must match
        // the bound bean.
        synchronized (this) {
            if (!TextUtils.isEmpty(gameId) && gameId.equals(mBean.gameId) && kid.equals(mBean.kid)) {
                mBean.state = status;
                updateState();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDownBtn = (DownloadProgressButton) findViewById(R.id.item_kaifukaice_layout_down);
        mLayout = findViewById(R.id.item_kaifukaice_layout_item);
        mLayoutLine = findViewById(R.id.item_kaifukaice_layout_line);
        mIvIcon = (ImageView) findViewById(R.id.item_kaifukaice_layout_icon);
        mClearView = (ImageView) findViewById(R.id.item_kaifukaice_layout_iv_clear);
        mTvStatus = (TextView) findViewById(R.id.item_kaifukaice_layout_infor);
        mTvTime = (TextView) findViewById(R.id.item_kaifukaice_layout_time);
        mTvRemindBtn = (TextView) findViewById(R.id.item_kaifukaice_layout_remind_btn);
        mTvRemindBtnLayout = findViewById(R.id.item_kaifukaice_layout_remind_btn_layout);
        mGameNameText = (TextView) findViewById(R.id.item_kaifukaice_layout_title);
        // At a screen density of 2.0, 42 dp becomes 84.5, which truncates to 84 px.
        setOffset(42);
    }

    /**
     * Snaps to the fully revealed position with no animation.
     */
    public void open() {
        mLayout.scrollTo(-mOffset, 0);
    }

    public void openAnimation() {
        // While the row is open, the remind area does not take clicks, which leaves the clear icon
        // as the action.
        mTvRemindBtnLayout.setClickable(false);
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example with mOffset 84: at fraction 0.5 the offset is -42, and the icon is
                // drawn at half scale and alpha.
                int offset = (int) (-mOffset * fraction);
                doAnimationSet(offset, fraction);
            }
        });
        animator.start();
    }

    /**
     * Must run after inflation with a non-null bean. isFristItem hides the separator line for the
     * first row and shows it for the others. The listeners are re-created on every call and
     * capture this bean.
     */
    public void setData(final GameKaiFuKaiCeBean bean, boolean isFristItem) {
        mBean = bean;
        mDownBtn.setMultiChannel(bean.downloadDiliverGames, "开服开测");
        ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIvIcon, ImageLoader.getDefaultOptions());
        mGameNameText.setText(bean.gameName);
        updateState();

        mTvRemindBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps send nothing until a callback
                // re-enables this view.
                mTvRemindBtnLayout.setClickable(false);
                setKFKCRemind(mTvRemindBtnLayout);
            }
        });
        mTvTime.setText("时间:" + CommonHelper.formatTimeMoment(bean.date));
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the game detail screen from the deliver bean, passing an empty string as
                // the id argument.
                ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(bean), "");
            }
        });
        if (isFristItem) {
            mLayoutLine.setVisibility(View.GONE);
        } else {
            mLayoutLine.setVisibility(View.VISIBLE);
        }
        mClearView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear icon sends the same toggle request as the remind area. A resulting
                // state of 0 then triggers the removal listener.
                mClearView.setClickable(false);
                setKFKCRemind(mClearView);
            }
        });
    }

    public void setKaiFuKaiceRemoveListener(AdapterKaiFuKaiCe.KaiFuKaiCeRemoveListener kaiFuKaiceRemoveListener) {
        mKaiFuKaiceRemoveListener = kaiFuKaiceRemoveListener;
    }

    public void setOffset(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 42 dp gives
        // 63.0 + 0.5, which becomes 63; at density 2.75 it gives 115.5 + 0.5, which becomes 116.
        mOffset = (int) (getContext().getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    /**
     * Accepts any View visibility constant despite the name, and affects only the clear icon.
     */
    public void setViewGone(int visibility) {
        mClearView.setVisibility(visibility);
    }
}
