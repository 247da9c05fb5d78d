/*
 * Screenshot image that loads its URL with ImageLoader and crops it to fill the view. It remembers
 * the URL so a shared click listener can find which image was tapped.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysavik.speed.utils.ImageLoader;

/**
 * 截图条中的一张图
 */
public class LayoutGameGalleryItem extends ImageView {
    private String mImageUrl;

    public LayoutGameGalleryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageUrl(String url, OnClickListener listener) {
        // Stored before loading so that getImageUrl returns this URL even if the load fails.
        mImageUrl = url;
        ImageLoader.displayImage(getContext(), url, this, ImageLoader.getDefaultOptions());
        setOnClickListener(listener);
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
