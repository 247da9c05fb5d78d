/*
 * Shows one GameKaiFuKaiCeBean row: icon, title, time, a status line and either a download button
 * or a remind toggle. setData binds the bean and its click listeners, and updateState chooses the
 * visible control from mBean.state. Tapping the remind toggle posts a
 * ProtocolClickKaiFuKaiCeRemind request; on success the protocol's resulting status is written
 * back into the bean and the row is redrawn. KaiFuKaiCeStateObserver broadcasts that carry a
 * matching kid and gameId also update the row. The ActivityObserver destroy callback unregisters
 * from both observers and clears the view references.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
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

public class ItemKaiFuKaiCeFragmentLayout extends RelativeLayout implements ActivityObserver.ActivityDestroyListener,
        KaiFuKaiCeStateObserver.KaiFuKaiCeStateListener {

    private View mLayout;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvStatus;
    protected TextView mTvTime;
    private TextView mTvRemindBtn;
    private TextView mTvMoreBtn;
    private DownloadProgressButton mDownBtn;

    public View mLine;

    protected GameKaiFuKaiCeBean mBean;
    private ProtocolClickKaiFuKaiCeRemind mProtocolClickKaiFuKaiCeRemind;

    public ItemKaiFuKaiCeFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The request carries the constant 1, the bean's gameId and kid, and its type converted to a
     * string. The field holds the request so that onSuccess can read its mCurrentStatus.
     */
    private void setRemind() {
        mProtocolClickKaiFuKaiCeRemind = new ProtocolClickKaiFuKaiCeRemind(getContext(),
                1, mBean.gameId, mBean.kid,
                mBean.type + "", new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // The cast assumes the view was inflated with an Activity context. Both
                        // callbacks return early once the activity is finishing, so nothing is
                        // touched on a closing screen.
                        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        // This re-enables the remind button that the click listener in setData
                        // disabled before posting.
                        mTvRemindBtn.setClickable(true);
                        ToastUtils.show(getContext(), "请求失败");
                        mProtocolClickKaiFuKaiCeRemind = null;
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        mTvRemindBtn.setClickable(true);
                        // mCurrentStatus must be read before the field is set to null two lines
                        // below. updateState then redraws the row from the new state.
                        mBean.state = mProtocolClickKaiFuKaiCeRemind.mCurrentStatus;
                        updateState();
                        mProtocolClickKaiFuKaiCeRemind = null;
                    }
                });
        mProtocolClickKaiFuKaiCeRemind.postRequest();
    }

    private void updateState() {
        if (mBean != null) {
            // State 2 shows the download button and hides the remind toggle. State 1 shows the
            // toggle with the dark outlined style, and any other value shows it with the orange
            // style. Type 1 picks the first of the two status suffixes and any other type picks
            // the second; state 2 uses a different suffix pair from the other states.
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

    @Override
    public void onActivityDestory() {
        // mDownBtn and mLine are not cleared here; only the listed views are dropped.
        ActivityObserver.getInstance().unregister(getContext(), this);
        KaiFuKaiCeStateObserver.getInstance().unregister(this);
        mLayout = null;
        mIvIcon = null;
        mTvTitle = null;
        mTvStatus = null;
        mTvTime = null;
        mTvRemindBtn = null;
        mTvMoreBtn = null;
    }

    @Override
    public void onClickKaiFuKaiCeBtnListener(String kid, String gameId, int status) {
        // Both kid and gameId must match. mBean is dereferenced, so setData must have run before a
        // broadcast arrives.
        if (kid.equals(mBean.kid) && gameId.equals(mBean.gameId)) {
            mBean.state = status;
            updateState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayout = findViewById(R.id.item_kaifukaice_fragment_layout_root);
        mIvIcon = (ImageView) findViewById(R.id.item_kaifukaice_fragment_layout_icon);
        mTvTitle = (TextView) findViewById(R.id.item_kaifukaice_fragment_layout_title);
        mTvStatus = (TextView) findViewById(R.id.item_kaifukaice_fragment_layout_infor);
        mTvTime = (TextView) findViewById(R.id.item_kaifukaice_fragment_layout_time);
        mTvRemindBtn = (TextView) findViewById(R.id.item_kaifukaice_fragment_layout_remind_btn);
        mTvMoreBtn = (TextView) findViewById(R.id.item_kaifukaice_layout_more);
        mLine = findViewById(R.id.item_kaifukaice_fragment_layout_line);
        mDownBtn = (DownloadProgressButton) findViewById(R.id.item_kaifukaice_fragment_layout_down);
        // Registration follows the view lookups, so a later state broadcast can call updateState
        // on views that are already set.
        ActivityObserver.getInstance().register(getContext(), this);
        KaiFuKaiCeStateObserver.getInstance().register(this);
    }

    /**
     * Must run after inflation, with a non-null bean, because the bean's fields are read at once.
     * The listeners are re-created on every call and capture this bean, so a rebound row navigates
     * for its new game.
     */
    public void setData(final GameKaiFuKaiCeBean bean) {
        mBean = bean;
        mDownBtn.setMultiChannel(bean.downloadDiliverGames, "开服表-今日");
        mTvTitle.setText(bean.gameName);
        ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIvIcon, ImageLoader.getDefaultOptions());
        updateState();

        mTvRemindBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button before the request blocks repeated taps until either
                // callback re-enables it.
                mTvRemindBtn.setClickable(false);
                setRemind();
            }
        });
        mTvMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the game detail screen at tab 1; a click on the row root opens the detail
                // screen without choosing a tab.
                ActivityNavigator.openGameDetailAtTab(getContext(), new GameDetailDeliverBean(bean),
                        bean.gameId, 1);
            }
        });

        // The pattern gives month-day, then hour and minute separated by a spaced colon.
        mTvTime.setText("时间 : " + CommonHelper.formatTimeMoment(bean.date, "MM-dd HH : mm"));
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openGameDetail(getContext(), new GameDetailDeliverBean(bean), bean.gameId);
            }
        });
    }
}
