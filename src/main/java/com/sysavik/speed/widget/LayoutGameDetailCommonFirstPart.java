/*
 * Screenshot section that wraps one inflated GalleryLayout and forwards the image URL list to it.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sysavik.speed.R;

import java.util.ArrayList;

/**
 * 详情页：游戏截图条
 */
public class LayoutGameDetailCommonFirstPart extends LinearLayout {
    private GalleryLayout mGalleryLayout;

    public LayoutGameDetailCommonFirstPart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent but without attaching keeps the layout params from the
        // XML, and addView then adds the gallery as the only child.
        mGalleryLayout = (GalleryLayout) LayoutInflater.from(context).inflate(R.layout.layout_game_detail_gallery, this, false);
        addView(mGalleryLayout);
    }

    public void setImageList(ArrayList<String> imgs) {
        mGalleryLayout.setImageList(imgs);
    }
}
