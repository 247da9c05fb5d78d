/*
 * A single game row that can show an ad image below it. setData binds the game's icon, name, tags
 * and introduction, and hands the download channels to the progress button. It then decides
 * whether the ad image appears and sets two click handlers. A row click opens the game's detail
 * page, while an ad click opens the detail page for the ad's gameId.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RoundImageView;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class LayoutHomeGameItemHasAds extends LinearLayout {
	private ImageView mIvGameIcon;
	private TextView mTvGameName,mIntroduce,mTagsText;
	private DownloadProgressButton mDownBtn;
	private RoundImageView mAdImage;
	public View mTopLine,mBottomLine;
	private View mImageLayout;
	/**
	 * Holds the count passed to setData, which LayoutHomeFragmentGameLayout sets to the last index
	 * of its list.
	 */
	private int mDataCount = 0;
	private AdBean mAdBean = null;
	public LayoutHomeGameItemHasAds(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTopLine=findViewById(R.id.game_item_layout_has_ads_top_line);
		mBottomLine=findViewById(R.id.game_item_layout_has_ads_bottom_line);
		mImageLayout=findViewById(R.id.game_item_layout_has_ads_image_layout);
		mIvGameIcon = (ImageView) findViewById(R.id.game_item_layout_has_ads_game_icon);
		mTvGameName = (TextView) findViewById(R.id.game_item_layout_has_ads_game_name);
		mTagsText = (TextView) findViewById(R.id.game_item_layout_has_ads_ll_tags);
		mIntroduce = (TextView) findViewById(R.id.game_item_layout_has_ads_game_introduce);
		mAdImage = (RoundImageView) findViewById(R.id.game_item_layout_has_ads_ad_image);
		mDownBtn=(DownloadProgressButton) findViewById(R.id.game_item_layout_has_ads_game_down);
	}

	/**
	 * Overwrites the name text; a later setData replaces it with the game name again.
	 */
	public void setChannelName(String channelName)
	{
		mTvGameName.setText(channelName);
	}
	
	public void setData(AdBean adBean, int count , int index, final BaseGameInfoBean gameInfoBean,final String from){
		mAdBean=adBean;
		mDataCount=count;
		// The ad shows only when index equals the count, the ad exists, and its img is neither
		// empty nor the literal "null". With count 3, only index 3 qualifies.
		if(mAdBean!=null && index==mDataCount && !TextUtils.isEmpty(mAdBean.img) && !mAdBean.img.equals("null")){
			mImageLayout.setVisibility(View.VISIBLE);
			// A disabled view does not run its click listener, so an ad without a valid gameId
			// shows but cannot be opened.
			if(!TextUtils.isEmpty(mAdBean.gameId) && !mAdBean.gameId.equals("null")){
				mImageLayout.setEnabled(true);
			}else{
				mImageLayout.setEnabled(false);
			}
			ImageLoader.displayImage(getContext(), mAdBean.img, mAdImage, ImageLoader.getDefaultOptions());
		}else{
			mImageLayout.setVisibility(View.GONE);
		}
		// The first row hides its top divider, and every later row shows one.
		mTopLine.setVisibility(index==0?View.GONE:View.VISIBLE);
		String tags= CommonHelper.getTags(gameInfoBean);
		mTagsText.setText(tags);
		if(!TextUtils.isEmpty(gameInfoBean.gameIntroduce)){
			mIntroduce.setVisibility(View.VISIBLE);
			mIntroduce.setText(gameInfoBean.gameIntroduce);
		}else{
			mIntroduce.setVisibility(View.GONE);
		}
		ImageLoader.displayImage(getContext(),gameInfoBean.gameIconUrl,mIvGameIcon,ImageLoader.getIconOptions());
		mTvGameName.setText(gameInfoBean.gameName);
		// The from label is passed to the download button with the game's delivery channels.
		mDownBtn.setMultiChannel(gameInfoBean.downloadDiliverGames,from);
		// The listeners are replaced on each setData call and capture its final arguments, so a
		// reused row always opens the game it last bound.
		mImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击广告
				ActivityNavigator.openGameDetail(getContext(), (GameDetailDeliverBean) null,mAdBean.gameId);
				// The first tracking label is the from value only when the ad title is non-empty.
				// The title must be non-null here.
				AnalyticsTracker.trackAdClick(getContext(), mAdBean.title
						.equals("") ? "" : ""+from, gameInfoBean.gameName);
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row opens the game detail page, passing a GameDetailDeliverBean built
				// from the bound game info.
				ActivityNavigator.openGameDetail(getContext(),new GameDetailDeliverBean(gameInfoBean),gameInfoBean.gameId);
			}
		});
	}
}
