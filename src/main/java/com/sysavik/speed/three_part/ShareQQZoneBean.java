/*
 * Holds the content for a QQ Zone share; unlike the QQ bean, the image goes into a list, which
 * stays empty when imageUrl is null or empty. The app name is read from resources, so a Context is
 * needed.
 */
package com.sysavik.speed.three_part;

import android.content.Context;
import android.text.TextUtils;

import com.sysavik.speed.R;

import java.util.ArrayList;

/**
 * 分享到QQ空间的内容
 */
public class ShareQQZoneBean {
    public String mTitle;
    public String mSummary;
    public String mTarget;
    public ArrayList<String> mImageUrl = new ArrayList<>();
    public String mAppName;

    public ShareQQZoneBean(Context context, String title, String summary, String target, String imageUrl) {
        mTitle = title;
        mSummary = summary;
        mTarget = target;
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageUrl.add(imageUrl);
        }
        mAppName = context.getString(R.string.app_name);
    }
}
