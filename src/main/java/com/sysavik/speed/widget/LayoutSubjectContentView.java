/*
 * Builds a vertical card in code: a 150dp center-cropped image, a title, an introduction and an
 * 8dp grey divider. The divider starts GONE and is a public field, so the host list decides which
 * cards show it. setData fills the three content views from a CardBean and can be called again
 * when a view is reused.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;

/**
 * 专题卡片：图片、标题、简介、底部分割线
 */
public class LayoutSubjectContentView extends LinearLayout {
    private ImageView mPicImage;
    private TextView mTitleText;
    private TextView mIntroduceText;
    /**
     * Public so the host can toggle it; it is hidden until the host sets it VISIBLE.
     */
    public View mLine;

    public LayoutSubjectContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPicImage = new ImageView(context);
        mPicImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is a fixed 150dp converted to pixels, and the width fills the card, so
        // CENTER_CROP trims the picture to fit rather than stretching it.
        addView(mPicImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 150)));
        mTitleText = new TextView(context);
        addView(mTitleText);
        mIntroduceText = new TextView(context);
        addView(mIntroduceText);
        mLine = new View(context);
        mLine.setBackgroundColor(0xFFE5E5E5);
        mLine.setVisibility(GONE);
        addView(mLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 8)));
    }

    public void setData(CardBean bean) {
        // Loads the picture asynchronously through ImageLoader with its default options, while the
        // text fields are set at once.
        ImageLoader.displayImage(getContext(), bean.pic, mPicImage, ImageLoader.getDefaultOptions());
        mTitleText.setText(bean.title);
        mIntroduceText.setText(bean.introduce);
    }
}
