/*
 * A titled home section that lists games. setData inflates one LayoutHomeGameItemHasAds row per
 * list entry into the inner LinearLayout. The "more" text opens a category screen, choosing the
 * target from the from value, type and data that setData stored. The constructor registers with
 * ActivityObserver, and the destroy callback unregisters and drops the view and context
 * references.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;

/**
 * 游戏列表
 */
public class LayoutHomeFragmentGameLayout extends LinearLayout implements View.OnClickListener, ActivityObserver.ActivityDestroyListener {
	private TextView mIvMore,mTvTitle;
	private View mTopTitleView;
	private LinearLayout mLinearLayout;
	public View mView;
	
	/**
	 * mFrom, mTitle, mData and mType are written by setData and read by onClick, so setData must
	 * run before "more" can be tapped.
	 */
	private 	String mFrom,mTitle,mData;
	private  int mType;
	private Context mContext;
	public LayoutHomeFragmentGameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 注册监听器 
		ActivityObserver.getInstance().register(context, this);
		mContext=context;
	}

	/**
	 * After this runs, the view fields are null, so setData, setTextDrawables and onClick must not
	 * be called again on this instance.
	 */
	@Override
	public void onActivityDestory() {
		ActivityObserver.getInstance().unregister(getContext(), this);
		mTopTitleView=null;
		mTvTitle=null;
		mLinearLayout=null;	
		mIvMore=null;
		mView=null;
		mContext=null;
		mTitle=null;
	}

	@Override
	public void onClick(View v) {
		// When from is the empty string (as with the two-argument setData), the classify screen
		// opens with mData, index 2 and mType. Otherwise the category screen opens with mType and
		// mTitle.
		if(mFrom.equals("")){
			ActivityNavigator.openClassifyPlugAtIndex(mContext, "",
					mData, 2,mType);
		}else{
			// 点击打开分类精品游戏
			ActivityNavigator.openHomeClassInside(mContext, mType,mTitle);
		}
		AnalyticsTracker.trackHomeEntryClick(getContext(), mTitle+"");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTopTitleView=findViewById(R.id.layout_home_game_list_layout_top_title_view);
		mIvMore=(TextView)findViewById(R.id.layout_game_list_layout_more);
		mTvTitle=(TextView)findViewById(R.id.layout_game_list_layout_title);
		mView = findViewById(R.id.layout_home_game_list_layou_view);
		mLinearLayout = (LinearLayout)findViewById(R.id.layout_game_list_layout_linearlayout);
		mIvMore.setOnClickListener(this);
	}
	
	public void setData(ListAndAdBean bean, int type) {
		setData(bean, type, "");
	}


	public void setData(ListAndAdBean bean, int type,String from) {
		mFrom=from;
		// Removing old rows first lets setData be called again without duplicating entries.
		mLinearLayout.removeAllViews();
		mType=type;
		// The title shows only when it is non-empty, not the literal "null", and type is not 1.
		// Otherwise mTitle and the title's visibility keep their previous state.
		if(!TextUtils.isEmpty(bean.mTitle) && !bean.mTitle.equals("null")&& type!=1){
			mTopTitleView.setVisibility(View.VISIBLE);
			mTitle=bean.mTitle;
			mTvTitle.setText(mTitle);
		}
		if(bean.mListData!=null && bean.mListData.size()>0){
			for(int i=0;i<bean.mListData.size();i++){
				// Inflated with no parent; addView below attaches the row.
				LayoutHomeGameItemHasAds view=(LayoutHomeGameItemHasAds)LayoutInflater.from(getContext()).inflate(R.layout.game_item_layout_has_ads,null,false);
				// Passes size - 1 as the count, so each row compares its index to the last index
				// and only the last row can show the ad. For example, 4 games give count 3, and
				// the ad appears at i = 3. The tracking label is the title alone, or "from-title",
				// such as "home-Hot".
				view.setData(bean.mAdData, bean.mListData.size()-1, i, bean.mListData.get(i),TextUtils.isEmpty(from)?bean.mTitle+"":from+"-"+bean.mTitle);
				mLinearLayout.addView(view);
			}
		}else{
			// An empty or missing list hides the title bar and leaves the row container empty.
			mTopTitleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stores data before delegating, because the three-argument setData does not touch mData.
	 */
	public void setData(ListAndAdBean bean, int type,String data,String from) {
		mData=data;
		setData(bean, type, from);
	}
	
	public void setMoreVisibility(int visibility){
		if(mIvMore!=null){
			mIvMore.setVisibility(visibility);
		}
	}
	
	/**
	 * An id of 0 clears the title drawables. Any other id sets a left drawable bounded to its
	 * minimum size.
	 */
	public void setTextDrawables(int id){
		if(id==0){
			mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}else{
			Drawable drawable = getResources().getDrawable(id); 
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		}
		
	}
}
