/*
 * An emoticon picker. It builds the keys "ee_1" to "ee_N", where N is
 * SmileUtils.getEmoticonsSize(), and splits them into pages of 23. Each page is a GridView inside
 * a ViewPager, with a circle indicator that follows the selected page. Every page ends with a
 * delete cell, and taps reach the OnExpressionClickListener. The pages, adapter and indicator
 * count are built once in onFinishInflate, and onActivityDestory clears them.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.ExpressionGridAdapter;
import com.sysavik.speed.adapter.PagerViewsAdapter;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.ActivityObserver.ActivityDestroyListener;
import com.sysavik.speed.utils.LayoutInflateUtil;
import com.sysavik.speed.utils.SmileUtils;
import com.sysavik.speed.view.CircleFlowIndicator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionLayout extends LinearLayout implements ActivityDestroyListener
{
	private ViewPager mViewPager;

	private CircleFlowIndicator mCircleFlowIndicator;

	private PagerViewsAdapter mAdapter;

	private List<String> mkeyList = new ArrayList<String>();

	private List<View> mViews = new ArrayList<View>();

	private OnExpressionClickListener mOnExpressionClickListener;

	public ExpressionLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ActivityObserver.getInstance().register(context, this);
	}

	public void setNormalIndicatorColor(int color)
	{
		// mCircleFlowIndicator is found in onFinishInflate, so call this only after inflation.
		mCircleFlowIndicator.setNormalColor(color);
	}

	public void setOnExpressionClickListener(OnExpressionClickListener onExpressionClickListener)
	{
		mOnExpressionClickListener = onExpressionClickListener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// The keys must exist before getViews, which slices pages out of mkeyList.
		mkeyList = getExpressionRes(SmileUtils.getEmoticonsSize());

		mViewPager = (ViewPager) findViewById(R.id.layout_expression_viewpager);
		mCircleFlowIndicator = (CircleFlowIndicator) findViewById(R.id.layout_expression_indicator);

		getViews();

		mAdapter = new PagerViewsAdapter(mViews);
		mViewPager.setAdapter(mAdapter);

		// One dot per page, using the same count as getViews.
		mCircleFlowIndicator.setCount(getPagerCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCircleFlowIndicator.setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onActivityDestory()
	{
		if (mViewPager != null)
		{
			mViewPager.setAdapter(null);
			mViewPager.setOnPageChangeListener(null);
			mViewPager = null;
		}
		if (mkeyList != null)
		{
			mkeyList.clear();
			mkeyList = null;
		}
		if (mViews != null)
		{
			mViews.clear();
			mViews = null;
		}

		mOnExpressionClickListener = null;
		mCircleFlowIndicator = null;
		mAdapter = null;
	}

	private int getPagerCount()
	{
		// Ceiling division by 23. For example, 50 emoticons give 50 / 23 = 2 with remainder 4, so
		// 3 pages. 46 gives exactly 2. Zero emoticons give no pages.
		int count = SmileUtils.getEmoticonsSize();
		// 23 emoticons per page, plus the delete cell, makes 24 cells per grid. getViews uses the
		// same number.
		int itemCount = 23;

		if (count % itemCount == 0)
		{
			return count / itemCount;
		}
		else
		{
			return count / itemCount + 1;
		}
	}

	private void getViews()
	{
		int count = getPagerCount();
		int itemCount = 23;

		for (int i = 0; i < count; i++)
		{
			int from = i * itemCount;
			// Every page but the last takes a full 23. The last page ends at from plus the
			// remainder, or a full 23 when the total divides evenly. For 50 emoticons the last
			// page is indices 46 to 50.
			int to = (i < (count - 1)) ? from + itemCount
					: (SmileUtils.getEmoticonsSize() % itemCount == 0) ? from + itemCount : from
							+ SmileUtils.getEmoticonsSize() % itemCount;

			List<String> emojis = new ArrayList<String>();
			emojis.addAll(mkeyList.subList(from, to));
			// Pads with empty keys to 23 so the delete cell always lands in the same place. For 50
			// emoticons the last page gets 4 keys and 19 blanks. onAdd ignores the blanks.
			int number = itemCount - emojis.size();
			if (number > 0)
			{
				for (int j = 0; j < number; j++)
				{
					emojis.add("");
				}
			}
			// The delete marker is always the 24th entry of the page.
			emojis.add("delete_expression");

			ExpressionGridAdapter gridAdapter = new ExpressionGridAdapter(getContext(),
					emojis, new ExpressionGridAdapter.OnItemActionListener() {

				@Override
				public void onDelete()
				{
					if (mOnExpressionClickListener != null)
					{
						mOnExpressionClickListener.onDeleteClick();
					}
				}

				@Override
				public void onAdd(String key)
				{
					// Empty keys come from the padding cells and are never forwarded.
					if (mOnExpressionClickListener != null
							&& !TextUtils.isEmpty(key))
					{
						mOnExpressionClickListener.onExpressionClick(key);
					}
				}
			});

			View view = LayoutInflateUtil.inflate(getContext(), R.layout.gd_expression);
			GridView gridView = (GridView)view.findViewById(R.id.gridview);
			gridView.setAdapter(gridAdapter);
			mViews.add(view);
		}
	}

	/**
	 * Names are 1-based: a sum of 3 gives "ee_1", "ee_2", "ee_3". A sum of 0 or less gives an
	 * empty list.
	 */
	private List<String> getExpressionRes(int sum)
	{
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= sum; x++)
		{
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	/**
	 * 表情点击回调
	 * 
	 */
	public interface OnExpressionClickListener
	{
		/**
		 * Gets a non-empty key such as "ee_5".
		 */
		void onExpressionClick(String key);

		/**
		 * Called when a page's delete cell is tapped.
		 */
		void onDeleteClick();
	}
}
