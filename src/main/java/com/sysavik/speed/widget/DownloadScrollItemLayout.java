/*
 * Renders one entry of a scrolling download feed: a round user avatar, a game icon, and the user
 * and game names from a DownloadInfo. Child views are looked up once after inflation, and the
 * whole item opens that game's detail page when tapped. The click reads the last info set, so
 * setDownloadInfo must have been called first.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.DownloadInfo;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ImageLoader;

public class DownloadScrollItemLayout extends RelativeLayout {

    private ImageView mUserIcon;
    private ImageView mGameIcon;
    private TextView mUserName;
    private TextView mGameName;

    public DownloadScrollItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mUserIcon = (ImageView) findViewById(R.id.download_scroll_item_user_icon);
        mGameIcon = (ImageView) findViewById(R.id.download_scroll_item_game_cion);
        mUserName = (TextView) findViewById(R.id.download_scroll_item_user_name);
        mGameName = (TextView) findViewById(R.id.download_scroll_item_game_name);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page by game id alone, passing no deliver bean.
                ActivityNavigator.openGameDetail(getContext(), (GameDetailDeliverBean) null, mInfos
                        .gameId);

            }
        });
    }

    /**
     * Last info shown; the click handler reads its game id.
     */
    private DownloadInfo mInfos;

    public void setDownloadInfo(DownloadInfo info) {
        // A null argument is ignored, leaving the previous content and click target unchanged.
        if (info != null) {
            mInfos = info;
            ImageLoader.displayCircleImage(getContext(), info.userIcon, mUserIcon, 0, 0, ImageLoader.getDefaultOptions());
            ImageLoader.displayImage(getContext(), info.gameIcon, mGameIcon, ImageLoader
                    .getDefaultOptions());
            mUserName.setText(info.userName);
            mGameName.setText(info.gameName);
        }
    }

}
