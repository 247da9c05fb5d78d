/*
 * Title bar for a gift detail screen: the back icon finishes the hosting activity, and the share
 * icon opens the share screen for the gift set through setBean. onFinishInflate looks up the
 * views, attaches the listeners and registers for the activity destroy callback. On destroy, the
 * bar unregisters and drops its views, context and bean.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;

public class LayoutTitleShareAndDown extends RelativeLayout implements View.OnClickListener, ActivityObserver.ActivityDestroyListener {
    private ImageView mIvBack;
    private ImageView mIvShare;
    private GiftDetailBean mBean;
    private TextView mTitle;
    /**
     * Constructor context, cast to Activity by the back button and cleared on destroy.
     */
    private Context mContext;

    public LayoutTitleShareAndDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onActivityDestory() {
        // Unregisters before releasing fields; after this method mContext is null, so the click
        // handlers can no longer run usefully.
        ActivityObserver.getInstance().unregister(mContext,this);
        if (mIvBack != null) {
            mIvBack.setImageBitmap(null);
            mIvBack = null;
        }
        if (mIvShare != null) {
            mIvShare.setOnClickListener(null);
            mIvShare.setImageBitmap(null);
            mIvShare = null;
        }
        mTitle = null;
        mContext = null;
        mBean = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvBack = (ImageView) findViewById(R.id.layout_title_down_and_share_back);
        mTitle = (TextView) findViewById(R.id.layout_title_down_and_share_title);
        mIvShare = (ImageView) findViewById(R.id.layout_title_down_and_share_share);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        mIvShare.setOnClickListener(this);
        ActivityObserver.getInstance().register(getContext(),this);
    }

    public void setTitle(String title){
        // Null or empty titles keep whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void setBean(GiftDetailBean bean) {
        // Must be called before the share icon is tapped, because onClick reads the gift id, name,
        // share URL and icon from it.
        mBean = bean;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_down_and_share_share:
                // The argument 1 and the fixed share title are passed unchanged to openShare
                // together with the bean's fields.
                ActivityNavigator.openShare(mContext, 1, mBean.gId, "示例应用礼包分享", mBean.giftName, mBean.shareUrl, mBean.gameIconUrl);
                break;
            default:
                break;
        }
    }
}
