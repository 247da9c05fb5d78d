/*
 * Bottom bar of a game detail screen with share, comment and download controls. Share and comment
 * get their click handling only after setGameDetailBean receives a non-null bean, so taps before
 * that do nothing. Comment taps are passed to an OnSelectTabListener the host sets, and the
 * download button is configured from the bean's channel list.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class LayoutGameDetailBottomCommentLayout extends LinearLayout implements View.OnClickListener {
    private NormalGameDetailBean mNormalGameDetailBean;
    private TextView mCommentButton;
    private TextView mShareImage;
    private DownloadProgressButton mDownloadProgressButton;
    /**
     * Optional; when it is null, comment taps are only tracked.
     */
    OnSelectTabListener mOnSelectTabListener;
    private DownloadGameNeedChannelBean mDownloadDiliverGameBean;
    public LayoutGameDetailBottomCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDownloadProgressButton = (DownloadProgressButton) findViewById(R.id.layout_game_detail_comment_download);
        mDownloadProgressButton.setTextColor(getResources().getColor(R.color.download_open));
        mShareImage = (TextView) findViewById(R.id.layout_game_detail_comment_share);
        mCommentButton = (TextView) findViewById(R.id.layout_game_detail_comment_button);

    }

    public void setGameDetailBean(NormalGameDetailBean mNormalGameDetailBean) {
        // A null bean leaves the previous bean, listeners and button state in place.
        if(mNormalGameDetailBean != null){
            this.mNormalGameDetailBean = mNormalGameDetailBean;
            mShareImage.setOnClickListener(this);
            mCommentButton.setOnClickListener(this);
            // downloadDiliverGames must be non-null. When it is empty the button becomes
            // INVISIBLE, not GONE, so it still takes up its space in the bar.
            if(this.mNormalGameDetailBean.downloadDiliverGames.size() > 0){
                mDownloadProgressButton.setVisibility(View.VISIBLE);
                mDownloadProgressButton.setMultiChannel(this.mNormalGameDetailBean.downloadDiliverGames, "");
                // The first channel in the list is kept as the current download channel.
                mDownloadDiliverGameBean = this.mNormalGameDetailBean.downloadDiliverGames.get(0);
            }else{
                mDownloadProgressButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_game_detail_comment_share:
                if (mNormalGameDetailBean != null) {
                    // The 0 argument is passed as is, with the game's id, name, description, share
                    // URL and icon.
                    ActivityNavigator.openShare(getContext(),
                            0,
                            mNormalGameDetailBean.gameId,
                            mNormalGameDetailBean.gameName, mNormalGameDetailBean.gameDes,
                            mNormalGameDetailBean.gameShareUrl,
                            mNormalGameDetailBean.gameIcon);
                }
                // Tracking runs even when no bean is set.
                AnalyticsTracker.trackGameDetailClick(getContext(), "");
                break;
            case R.id.layout_game_detail_comment_button:
                if (mOnSelectTabListener != null) {
                    // Asks the host to switch to tab index 3.
                    mOnSelectTabListener.setSelectTab(3);
                }
                AnalyticsTracker.trackGameDetailClick(getContext(), "");
                break;
        }
    }

    public void setOnSelectTabListener(OnSelectTabListener onSelectTabListener) {
        this.mOnSelectTabListener = onSelectTabListener;
    }

    public interface OnSelectTabListener {
        void setSelectTab(int index);
    }
}
