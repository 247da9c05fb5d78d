/*
 * Wraps an image that, when tapped, opens the screen for submitting more channels for a game,
 * passing the name and id last given to setGameInfo (null until it is called).
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityNavigator;

public class MoreChannelIWantLayout extends LinearLayout {

    private String mGameId;
    private ImageView mImageView;
    private String mGameName;

    public MoreChannelIWantLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The image is looked up after inflation, so the inflated XML must contain this id for the
        // listener to be attached.
        mImageView = (ImageView) findViewById(R.id.layout_more_channel_i_want_image);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openSubmitGameMoreChannel(getContext(), mGameName, mGameId);
            }
        });
    }

    public void setGameInfo(String mGameName, String mGameId) {
        this.mGameName = mGameName;
        this.mGameId = mGameId;
    }
}
