/*
 * Card view that shows one subject. onFinishInflate looks up its child views and makes the more
 * button open the subject list activity. setSubjectData fills the title, picture and introduction
 * from a CardBean and makes the whole card open that subject. The destroy callback nulls the child
 * references that setSubjectData uses directly. So setSubjectData must come after inflation
 * finishes and before the hosting activity is destroyed.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.view.RatioColorFilterImageView;

/**
 * 描述：首页专题和热门活动
 */
public class LayoutHomeActivityAndSubject extends LinearLayout implements ActivityObserver.ActivityDestroyListener {
    private LinearLayout mLayout;
    private TextView mTvTitle;
    private TextView mBtMore;
    /**
     * Public and looked up in onFinishInflate; onActivityDestory leaves it set, unlike the other
     * child views.
     */
    public View mView;
    private RatioColorFilterImageView mIvBg;
    private TextView mTvName;
    private TextView mTvPrize;
    private ImageView mIvStatus;

    /**
     * Holds the last bean passed to setSubjectData; the click listener uses its own captured bean
     * instead.
     */
    private CardBean mCardData = null;

    /**
     * Registers with ActivityObserver so its child view references are dropped when the
     * hosting activity is destroyed.
     */
    public LayoutHomeActivityAndSubject(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityObserver.getInstance().register(context, this);
    }

    @Override
    public void onActivityDestory() {
        // The null checks are only guards. The result is that all seven child references are
        // dropped, so this view no longer holds them after the activity goes.
        if (mLayout != null) {
            mLayout = null;
        }
        if (mTvTitle != null) {
            mTvTitle = null;
        }
        if (mBtMore != null) {
            mBtMore = null;
        }
        if (mIvBg != null) {
            mIvBg = null;
        }
        if (mTvName != null) {
            mTvName = null;
        }
        if (mTvPrize != null) {
            mTvPrize = null;
        }
        if (mIvStatus != null) {
            mIvStatus = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null for a missing id, and mBtMore is used right away, so all these
        // ids must exist among the inflated children with the cast types.
        mLayout = (LinearLayout) findViewById(R.id.layout_home_activity_and_subject_layout);
        mTvTitle = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_title);
        mBtMore = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_more);
        mView = findViewById(R.id.layout_home_activity_and_subject_layou_view);
        mIvBg = (RatioColorFilterImageView) findViewById(R.id.layout_home_activity_and_subject_layout_bg);
        mTvName = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_name);
        mTvPrize = (TextView) findViewById(R.id.layout_home_activity_and_subject_layout_prize);
        mIvStatus = (ImageView) findViewById(R.id.layout_home_activity_and_subject_layout_status);
        mBtMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subject list by class name, passing no extras.
                ActivityNavigator.openActivityByClassName(getContext(), com.sysavik.speed.activities.subject.MoreSubjectListActivity.class.getName(), null);
                AnalyticsTracker.trackHomeEntryClick(getContext(), "更多专题");
            }
        });
    }


    public void setSubjectData(CardBean bean) {
        mCardData = bean;
        mTvTitle.setText(mCardData.title);
        // Every call shows the more button and hides the prize line, whatever the bean holds.
        mBtMore.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(getContext(), mCardData.pic, mIvBg, ImageLoader
                .getDefaultOptions());
        mTvName.setText(mCardData.introduce);
        mTvPrize.setVisibility(GONE);
        // Setting the listener on each call means a click opens the bean passed last. The closure
        // captures that call's bean rather than reading mCardData.
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openSubjectContent(getContext(),
                        bean);
                // The analytics label is the bean's title.
                AnalyticsTracker.trackAdClick(getContext(), "首页专题",
                        bean.title);
            }
        });
    }
}
