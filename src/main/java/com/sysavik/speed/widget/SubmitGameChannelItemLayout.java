/*
 * One port in a list of ports users can vote for. It shows the port name, its vote count, its
 * share of all votes as a progress bar, and a vote button. setGameMoreChannelBean must be called
 * before a tap, because onClick sends mGameId and mBean to ProtocolAddMoreGameChannel.
 * mVoteProtocol blocks repeat taps while a vote is in flight. On success the listener gets the
 * bean, and the host is expected to rebind the row.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolAddMoreGameChannel;
import com.sysavik.speed.utils.ToastUtils;

/**
 * 要端口列表行: 端口名, 票数占比, 投票按钮(每人每端口一票, 由服务器判断)
 */
public class SubmitGameChannelItemLayout extends LinearLayout implements View.OnClickListener {
    private TextView mName, mVotes, mVoteBtn;
    private ProgressBar mProgress;
    private GameMoreChannelBean mBean;
    private String mGameId;
    private OnVoteItemListener mListener;
    /**
     * Non-null only while a vote request is pending; both callbacks clear it.
     */
    private ProtocolAddMoreGameChannel mVoteProtocol;

    public SubmitGameChannelItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.m_channel_item, this, true);
        mName = (TextView) findViewById(R.id.m_channel_item_name);
        mVotes = (TextView) findViewById(R.id.m_channel_item_votes);
        mVoteBtn = (TextView) findViewById(R.id.m_channel_item_vote);
        mProgress = (ProgressBar) findViewById(R.id.m_channel_item_progress);
        mVoteBtn.setOnClickListener(this);
    }

    /** total: 所有端口的总票数 */
    public void setGameMoreChannelBean(int total, String gameId, GameMoreChannelBean bean) {
        mBean = bean;
        mGameId = gameId;
        mName.setText(bean.channel_name);
        mVotes.setText(bean.votes + "票");
        // The percent is an integer: 25 votes of 200 gives 2500 / 200 = 12. Math.max keeps the
        // divisor at least 1, so a total of 0 gives 0 rather than dividing by zero.
        mProgress.setProgress(bean.votes * 100 / Math.max(total, 1));
        mVoteBtn.setText(bean.voted ? "已投票" : "投票");
        // A port already voted on disables the button; the server still decides whether a vote
        // counts.
        mVoteBtn.setEnabled(!bean.voted);
    }

    public void setOnVoteItemListener(OnVoteItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while a request is in flight.
        if (mVoteProtocol != null) {
            return;
        }
        mVoteProtocol = new ProtocolAddMoreGameChannel(getContext(), mGameId, mBean.channel_id, mBean.channel_name,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Cleared before the finishing check, so the row can vote again even if
                        // the screen was closing.
                        mVoteProtocol = null;
                        // The cast requires this view to be hosted with an Activity context;
                        // nothing is shown once that Activity is finishing.
                        if (((Activity) getContext()).isFinishing()) {
                            return;
                        }
                        ToastUtils.show(getContext(), msg);
                        if (mListener != null) {
                            // The row does not update its own count; the listener is expected to
                            // refresh the data and rebind.
                            mListener.onItemVote(mBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mVoteProtocol = null;
                        if (!((Activity) getContext()).isFinishing()) {
                            ToastUtils.show(getContext(), msg);
                        }
                    }
                });
        mVoteProtocol.postRequest();
    }

    public interface OnVoteItemListener {
        void onItemVote(GameMoreChannelBean gameMoreChannelBean);
    }
}
