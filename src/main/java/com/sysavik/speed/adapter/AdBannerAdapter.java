/*
 * Supplies ad banner pages from a list of AdBeanGame items. Each page is an inflated layout whose
 * RoundImageView takes the x:y ratio passed to the constructor, shows the item's image, and opens
 * the item's game detail when tapped.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseListAdapter;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.RoundImageView;

import java.util.List;

public class AdBannerAdapter extends BaseListAdapter<AdBean.AdBeanGame> {

	private RoundImageView imageView ;
	
	private int ratioX ;
	
	private int ratioY ;
	
	public AdBannerAdapter(Context context, List<AdBean.AdBeanGame> list,int x,int y) {
		super(context, list);
		this.ratioX = x ;
		this.ratioY = y ;
	}
	@Override
	public View createView(Context context, int position) {
		View view =View.inflate(context, R.layout.layout_ad_banner_custom_adapter_item, null);
		imageView = (RoundImageView) view.findViewById(R.id.layout_ad_banner_custon_adapter_item_img);
		imageView.setRatioXAndY(ratioX, ratioY);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

	@Override
	public void bindView(View view, final AdBean.AdBeanGame bean) {
		ImageLoader.displayImage(mContext, bean.img, imageView,ImageLoader.getDefaultOptions());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips items whose relation_id is empty or the literal text "null"; only a real
				// id opens the detail screen and logs the ad click.
				if(!bean.relation_id.isEmpty() && !bean.relation_id.equals("null")){
					ActivityNavigator.openGameDetail(mContext, null,bean.relation_id);
					AnalyticsTracker.trackAdClick(mContext, "首页轮播图", bean.gameName);
				}
			}
		});
	}
	
	@Override
	public int getCount() {
		// For example, three items report Integer.MAX_VALUE, a single item reports 1, and an empty
		// list reports 0.
		int count = 1 ;
		if(mList.size() > 1){
			count = Integer.MAX_VALUE ;
		}else{
			if(mList.isEmpty()){
				count = 0 ;
			}
		}
		return count;
	}

}
