/*
 * Shows up to two plugin-capable games under a title, followed by a gray spacer, and hides itself
 * when there are none. After inflation it registers with AppChangeObserver and ActivityObserver.
 * Every add, delete, update or refresh callback rebuilds the rows from the observer's current
 * plugin game list, and the activity-destroy callback unregisters from both. The two row views are
 * inflated once and reused across rebuilds.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.AppChangeObserver;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ActivityNavigator;

import java.util.List;

public class PluggableGameView extends LinearLayout implements ActivityObserver.ActivityDestroyListener, AppChangeObserver.AppChangeListener {
    private TextView mTitleText;

    private TextView mMoreText;
    private LayoutHomeGameItemNoAds mHomeGameItemOne;
    private LayoutHomeGameItemNoAds mHomeGameItemTwo;
    private View mView;

    public PluggableGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityDestory() {
        // Undoes both registrations made in onFinishInflate.
        ActivityObserver.getInstance().unregister(getContext(), this);
        AppChangeObserver.getInstance().removeListener(this);
    }

    @Override
    public void onAdd(AppLatestInfo appInfo) {
        setPluginGames(AppChangeObserver.getInstance().getPluginGameList());
    }

    @Override
    public void onDelete(AppLatestInfo appInfo) {
        setPluginGames(AppChangeObserver.getInstance().getPluginGameList());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = (TextView) findViewById(R.id.pluggable_game_view_title);
        mMoreText = (TextView) findViewById(R.id.pluggable_game_view_more);

        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openMyPluginGame(getContext());
                AnalyticsTracker.trackPluginClick(getContext(), "可插件化全部");
            }
        });

        // Inflated with attachToRoot false, so they stay detached until setPluginGames decides how
        // many to show.
        mHomeGameItemOne = (LayoutHomeGameItemNoAds) LayoutInflater.from(getContext()).inflate(R.layout.game_item_layout_no_ads, this, false);
        mHomeGameItemTwo = (LayoutHomeGameItemNoAds) LayoutInflater.from(getContext()).inflate(R.layout.game_item_layout_no_ads, this, false);
        AppChangeObserver.getInstance().addListener(this);
        ActivityObserver.getInstance().register(getContext(), this);
    }

    @Override
    public void onRefreshGame() {
        setPluginGames(AppChangeObserver.getInstance().getPluginGameList());
    }

    @Override
    public void onUpdate(AppLatestInfo premierGame) {
        setPluginGames(AppChangeObserver.getInstance().getPluginGameList());
    }

    public void setPluginGames(List<AppLatestInfo> latestInfos) {
        try {
            // Removes the rows and spacer from the previous rebuild so repeated calls don't stack
            // duplicates; the catch keeps a failure here from stopping the rebuild.
            removeView(mHomeGameItemOne);
            removeView(mHomeGameItemTwo);
            removeView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (latestInfos == null || latestInfos.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The number in the title comes from the observer's getPluginGameCount rather than
            // latestInfos.size(). Only the first two entries get rows, so a five-game list still
            // shows two.
            mTitleText.setText("您有" + AppChangeObserver.getInstance().getPluginGameCount() + "款游戏可以升级插件");
            // Each row passes its own label string to setData.
            mHomeGameItemOne.setData(latestInfos.get(0), "首页-插件化");
            addView(mHomeGameItemOne);
            if (latestInfos.size() > 1) {
                mHomeGameItemTwo.setData(latestInfos.get(1), "首页可插件化游戏");
                addView(mHomeGameItemTwo);
            }
            // A new spacer is created on every rebuild, and the old one was removed above. 15 dp
            // is converted with the system display metrics, so at density 2.0 it is 30 px.
            mView = new View(getContext());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            mView.setBackgroundColor(getResources().getColor(R.color.gray));
            mView.setLayoutParams(params);
            addView(mView);
        }
    }
}
