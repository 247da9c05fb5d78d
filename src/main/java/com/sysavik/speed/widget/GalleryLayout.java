/*
 * A horizontal strip of game screenshots. setImageList copies the URLs and inflates one
 * LayoutGameGalleryItem per URL into the inner LinearLayout. Tapping an item opens the large-image
 * browser with the whole list and that item's URL, and logs an analytics event. Fields are set in
 * onFinishInflate, so setImageList must come after inflation.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.ActivityObserver.ActivityDestroyListener;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.LayoutInflateUtil;

import java.util.ArrayList;

public class GalleryLayout extends HorizontalScrollView implements ActivityDestroyListener
{
	private LinearLayout mViewPager;

	private ArrayList<String> mBeans;

	public GalleryLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ActivityObserver.getInstance().register(context, this);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initView(this);
	}

	private void initView(View rootView)
	{
		mViewPager = (LinearLayout)rootView.findViewById(R.id.layout_gallery_linearlayout);
		mBeans = new ArrayList<String>();
	}

	public void setImageList(ArrayList<String> images)
	{
		if (images != null)
		{
			// mBeans is cleared, but the child views already added are not removed. A second call
			// appends another set of items.
			mBeans.clear();
			mBeans.addAll(images);

			for (int i = 0; i < mBeans.size(); i++)
			{
				final LayoutGameGalleryItem layoutGameGalleryItem = (LayoutGameGalleryItem)LayoutInflateUtil
						.inflate(
						getContext(),
						R.layout.game_image_gallery_item);
				layoutGameGalleryItem.setImageUrl(mBeans.get(i), new OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// The browser gets the shared mBeans list plus this item's URL as the
						// starting image.
						ActivityNavigator.openBigImageBrowse(
								getContext(),
								mBeans,
								layoutGameGalleryItem.getImageUrl());
						AnalyticsTracker.trackGameDetailClick(getContext(), "点开大图");
					}
				});
				mViewPager.addView(layoutGameGalleryItem);
			}
		}
	}

	@Override
	public void onActivityDestory()
	{
		if (mBeans != null)
		{
			// Clears the URL list and removes all item views, so nothing on this screen keeps them
			// after the activity ends.
			mBeans.clear();
			mBeans = null;
		}
		if (mViewPager != null)
		{
			mViewPager.removeAllViews();
			mViewPager = null;
		}
	}
}
