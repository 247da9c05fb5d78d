/*
 * Home title search bar. Tapping either the text field or the icon opens the search page with an
 * empty query and logs a home-entry click. The hint can be replaced later through updateHintText.
 * The bar registers with ActivityObserver when it is constructed and unregisters when its activity
 * is destroyed.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;

public class LayoutMainActivitySearch extends RelativeLayout implements View.OnClickListener,
        ActivityObserver.ActivityDestroyListener {

    private TextView mTvSearch;
    private ImageView mIvSearch;
    private String mSearchHint = "";

    public LayoutMainActivitySearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens in the constructor with the given context, so every instance is
        // tracked from creation until onActivityDestory.
        ActivityObserver.getInstance().register(context, this);
    }

    @Override
    public void onActivityDestory() {
        ActivityObserver.getInstance().unregister(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_main_activity_title_search:
            case R.id.layout_main_activity_title_text_search:
                ActivityNavigator.openSearch(getContext(), "", false);
                AnalyticsTracker.trackHomeEntryClick(getContext(), "搜索框");
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvSearch = (TextView) findViewById(R.id.layout_main_activity_title_text_search);
        mIvSearch = (ImageView) findViewById(R.id.layout_main_activity_title_search);
        // mSearchHint starts empty, so the default hint is used unless the field holds text at
        // inflation.
        if (!TextUtils.isEmpty(mSearchHint)) {
            mTvSearch.setHint(mSearchHint);
        } else {
            mTvSearch.setHint("请输入你喜欢的游戏");
        }

        mTvSearch.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
    }

    public void updateHintText(String hintText) {
        // mIvSearch is only set in onFinishInflate, so a call before inflation does nothing. An
        // empty or null hint falls back to the default text.
        if (mIvSearch != null) {
            if (!TextUtils.isEmpty(hintText)) {
                mTvSearch.setHint(hintText);
            } else {
                mTvSearch.setHint("请输入你喜欢的游戏");
            }

        }
    }
}
