/*
 * Shows a list of image URLs as a grid of square thumbnails, four per row, inside a vertical
 * LinearLayout. After inflation it adds a RecyclerView with side and top margins and a four-column
 * grid manager. Each setImageBean call builds a fresh adapter, so it must come after
 * onFinishInflate. Tapping a thumbnail opens the full-size browser on the whole list at that image
 * and records an analytics event.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

public class DealDetailImageLayout extends LinearLayout {

    private RecyclerView mRecyclerView;
    private ImageDisplayAdapter mImageDisplayAdapter;
    private GridLayoutManager mLayoutManager;

    public DealDetailImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Created here rather than in the constructor, so the grid is appended after any children
        // inflated from XML.
        mRecyclerView = new RecyclerView(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 15dp on each side, part of the 75dp the cell width subtracts.
        param.leftMargin = DensityUtils.dp2px(getContext(), 15);
        param.rightMargin = DensityUtils.dp2px(getContext(), 15);
        param.topMargin = DensityUtils.dp2px(getContext(), 10);
        addView(mRecyclerView, param);

        mLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }

    public void setImageBean(ArrayList<String> imageDisplayBeans) {
        // Replaces any previous adapter instead of updating it, so each call rebinds the whole
        // grid.
        mImageDisplayAdapter = new ImageDisplayAdapter(getContext(), imageDisplayBeans);
        mRecyclerView.setAdapter(mImageDisplayAdapter);
    }


    public class ImageDisplayAdapter extends BaseRecyclerAdapter<String> {
        /**
         * Keeps the same list handed to the base adapter, so the browser receives every URL, not
         * just the tapped one.
         */
        private ArrayList<String> mBeans;

        public ImageDisplayAdapter(Context context, ArrayList<String> beans) {
            super(context, beans);
            mBeans = beans;
        }

        @Override
        protected void bindView(RecyclerView.ViewHolder holder, int datasPos, final int
                rePos, final String bean) {
            ImageLoader.displayImage(mContext, bean, ((ImageDisplayHolder)
                            holder).imageView,
                    ImageLoader.getDefaultOptions());
            ((ImageDisplayHolder) holder).imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full list plus the tapped URL so the browser can start at that
                    // image.
                    ActivityNavigator.openBigImageBrowse(DealDetailImageLayout.this.getContext(), mBeans, bean);
                    AnalyticsTracker.trackGameDetailClick(DealDetailImageLayout.this.getContext(), "交易详情-点开大图");
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
            ImageView imageView = new ImageView(DealDetailImageLayout.this.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // four square cells per row
            int width = (CommonHelper.getScreenWidth(DealDetailImageLayout.this.getContext()) - DensityUtils.dp2px
                    (DealDetailImageLayout.this.getContext(), 75)) / 4;
            // Same value for width and height keeps cells square; FIT_XY then stretches each image
            // to fill it.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            return new DealDetailImageLayout.ImageDisplayHolder(imageView);
        }
    }

    public class ImageDisplayHolder extends RecyclerView.ViewHolder {

        /**
         * The item view is itself this ImageView, so no lookup inside a larger layout is needed.
         */
        ImageView imageView;

        public ImageDisplayHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
