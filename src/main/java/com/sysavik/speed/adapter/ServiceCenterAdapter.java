/*
 * Lists service center categories. Each row has a logo, a title and a wrapping area of problem
 * tags, and a tap opens the problem details page. A tap on a tag opens the page at that tag's
 * index. A tap elsewhere on the row opens it at index 0 and sends an empty problem name to
 * analytics. Tag widths come from itemWidth, which the constructor computes once from the screen
 * width.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.bean.ServiceCenterBean;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.WarpLinearLayout;

import java.util.ArrayList;

/**
 * 客服中心列表
 */
public class ServiceCenterAdapter extends BaseRecyclerAdapter {

    /**
     * Screen width minus 100dp, in pixels; each tag is given half of this width.
     */
    private int itemWidth;

    public ServiceCenterAdapter(Context mContext, ArrayList<?> mList) {
        super(mContext, mList);
        // Example: on a 1080px-wide screen where dp2px turns 100dp into 300px, itemWidth is 780
        // and each tag is 390px wide.
        itemWidth = CommonHelper.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 100);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new ServiceCenterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_service_center_list,
                parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int showPosition, int bindPosition,Object bean) {
        bindServiceCenter(holder, showPosition, bindPosition,(ServiceCenterBean) bean);
    }

    protected void bindServiceCenter(RecyclerView.ViewHolder holder, int showPosition, int bindPosition, final ServiceCenterBean bean){
        final ServiceCenterViewHolder viewHolder = (ServiceCenterViewHolder) holder;

        ImageLoader.displayImage(mContext, bean.logo, viewHolder.logo, ImageLoader.getDefaultOptions());
        viewHolder.titleText.setText(bean.title);

        // Clearing first is required because holders are recycled; without it, the tags of earlier
        // beans would pile up in this row.
        viewHolder.tagLayout.removeAllViews();
        // strList must not be null, since size() is called on it. An empty list leaves the tag
        // area empty.
        if (bean.strList.size() > 0) {
            for (int i = 0; i < bean.strList.size(); i++) {
                final String problem = bean.strList.get(i);
                LinearLayout moduleLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout
                        .item_service_center_list_view, null, false);
                TextView moduleText = (TextView) moduleLayout.findViewById(R.id
                        .item_service_center_list_view_txt);
                moduleText.setText("·  " + problem);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth / 2, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                moduleLayout.setLayoutParams(params);
                // The loop index is copied to a final local so the listener can capture it. It
                // becomes the index passed to the details page.
                final int index = i;
                moduleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackServiceCenterClick(mContext, bean.title, problem);
                        // Concatenating bean.id with an empty string turns it into a string.
                        ActivityNavigator.openServiceCenterProblemDetails(mContext, bean.title, bean.id + "", index);
                    }
                });
                viewHolder.tagLayout.addView(moduleLayout);
            }
        }

        // A tap on the row outside any tag opens the same page at index 0, the index the first tag
        // also uses.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackServiceCenterClick(mContext, bean.title, "");
                ActivityNavigator.openServiceCenterProblemDetails(mContext, bean.title, bean.id + "", 0);
            }
        });
    }

    private class ServiceCenterViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView logo;
        TextView titleText;
        WarpLinearLayout tagLayout;

        public ServiceCenterViewHolder(View itemView) {
            super(itemView);
            // The holder keeps its own itemView field, which refers to the same view as
            // RecyclerView.ViewHolder.itemView.
            this.itemView = itemView;

            logo = (ImageView) itemView.findViewById(R.id.item_service_center_list_img);
            titleText = (TextView) itemView.findViewById(R.id.item_service_center_list_title);
            tagLayout = (WarpLinearLayout) itemView.findViewById(R.id.item_service_center_list_warp);
        }
    }
}
