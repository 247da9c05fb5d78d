/*
 * Holds the title, summary, target link and image address for a QQ share and adds the app name
 * read from resources, so the Context must be non-null.
 */
package com.sysavik.speed.three_part;

import android.content.Context;

import com.sysavik.speed.R;

/**
 * 分享到QQ的内容
 */
public class ShareQQBean {
    public String mTitle;
    public String mSummary;
    public String mTarget;
    public String mImageUrl;
    public String mAppName;

    public ShareQQBean(Context context, String title, String summary, String target, String imageUrl) {
        mTitle = title;
        mSummary = summary;
        mTarget = target;
        mImageUrl = imageUrl;
        mAppName = context.getString(R.string.app_name);
    }
}
