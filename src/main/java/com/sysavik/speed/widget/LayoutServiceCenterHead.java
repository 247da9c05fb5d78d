/*
 * Builds the service-center header as one row per ServiceCenterQQListBean, each with a logo,
 * title, number and an action button whose label and behaviour depend on the bean's type. setData
 * must run after inflation, because it fills the container found in onFinishInflate, and it clears
 * any earlier rows first. Tapping the number always copies it to the clipboard. The action button
 * calls addQQFriend for type 3, joinQQGroup for type 4 and callPhoneReady for type 1, and copies
 * the number for any other type.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ServiceCenterQQListBean;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 客服中心头布局
 */

public class LayoutServiceCenterHead extends LinearLayout {
    /**
     * Kept from the constructor and used by the click handlers to reach system services, analytics
     * and toasts.
     */
    private Context mContext;
    /**
     * Container for the generated rows; null until onFinishInflate runs.
     */
    private LinearLayout mLinearLayout;

    public LayoutServiceCenterHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLinearLayout = (LinearLayout) this.findViewById(R.id.layout_service_center_head_linear);
    }

    public void setData(ArrayList<ServiceCenterQQListBean> data) {
        mLinearLayout.removeAllViews();
        for (final ServiceCenterQQListBean serviceCenterQQListBean : data) {
            // Inflated without a parent, so the root's XML layout params are not applied before
            // addView gives it default ones.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_service_center_qq_list, null, false);
            ImageView mIcon = (ImageView) linearLayout.findViewById(R.id.item_service_center_qq_list_img);
            TextView mTitle = (TextView) linearLayout.findViewById(R.id.item_service_center_qq_list_name);
            TextView mQQ = (TextView) linearLayout.findViewById(R.id.item_service_center_qq_list_number);
            TextView mAdd = (TextView) linearLayout.findViewById(R.id.item_service_center_qq_list_add);
            ImageLoader.loadImage(getContext(), serviceCenterQQListBean.logo, mIcon, 0, 0, ImageLoader.getDefaultOptions());
            mTitle.setText(serviceCenterQQListBean.title);
            // Appending an empty string turns the number into text before setText receives it.
            mQQ.setText(serviceCenterQQListBean.number + "");
            // The label order matches the click handler below: types 3, 4 and 1 get their own
            // labels, and anything else falls back to the copy label; for example, type 2 shows
            // the copy label and copies on tap.
            mAdd.setText(serviceCenterQQListBean.type == 3 ? "戳我" : (serviceCenterQQListBean.type == 4 ? "加群" : (serviceCenterQQListBean.type == 1 ? "拨打" : "复制")));
            mQQ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(serviceCenterQQListBean.number + ""); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                    AnalyticsTracker.trackServiceCenterClick(mContext, "复制号码", "");
                    ToastUtils.show(mContext, "复制成功");
                }
            });
            mAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 4 uses the bean's group URL rather than its number.
                    if (serviceCenterQQListBean.type == 3) {
                        CommonHelper.addQQFriend(mContext, serviceCenterQQListBean.number + "");
                        AnalyticsTracker.trackServiceCenterClick(mContext, "私聊客服QQ号", "");
                    } else if (serviceCenterQQListBean.type == 4) {
                        CommonHelper.joinQQGroup(mContext, serviceCenterQQListBean.qq_group_url);
                        AnalyticsTracker.trackServiceCenterClick(mContext, "加官方QQ群", "");
                    } else if (serviceCenterQQListBean.type == 1) {
                        CommonHelper.callPhoneReady(mContext, serviceCenterQQListBean.number);
                        AnalyticsTracker.trackServiceCenterClick(mContext, "拨打客服电话", "");
                    } else {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(serviceCenterQQListBean.number); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                        AnalyticsTracker.trackServiceCenterClick(mContext, "复制号码", "");
                        ToastUtils.show(mContext, "复制成功");
                    }
                }
            });
            // Rows are appended in list order; an empty list leaves the container empty, and a
            // null list throws in the loop above.
            mLinearLayout.addView(linearLayout);
        }
    }
}
