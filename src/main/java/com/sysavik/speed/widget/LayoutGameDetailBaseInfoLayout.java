/*
 * Game-detail header built in code: a 60dp square icon beside a vertical column of name, tag and
 * intro text. Two setBaseInfo overloads fill it from either the light bean passed from a list or
 * the full detail bean. setTuiTag and setTags share one tag field.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;

import java.util.List;

/**
 * 游戏详情页头部：图标、名称、标签、简介
 */
public class LayoutGameDetailBaseInfoLayout extends LinearLayout {
    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mTagText;
    private TextView mIntroText;

    public LayoutGameDetailBaseInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconImage = new ImageView(context);
        int size = DensityUtils.dp2px(context, 60);
        // The default horizontal orientation puts the icon to the left of the text column.
        addView(mIconImage, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mNameText = new TextView(context);
        texts.addView(mNameText);
        mTagText = new TextView(context);
        texts.addView(mTagText);
        mIntroText = new TextView(context);
        texts.addView(mIntroText);
        addView(texts);
    }

    /**
     * 列表传来的游戏（可能为 null）
     */
    public void setBaseInfo(GameDetailDeliverBean bean) {
        // A null bean leaves the header unchanged. This overload only sets the name and icon; the
        // intro waits for the full detail bean.
        if (bean != null) {
            mNameText.setText(bean.gameName);
            ImageLoader.displayImage(getContext(), bean.gameIconUrl, mIconImage, ImageLoader.getDefaultOptions());
        }
    }

    public void setBaseInfo(NormalGameDetailBean bean) {
        mNameText.setText(bean.gameName);
        mIntroText.setText(bean.gameIntroduce);
        ImageLoader.displayImage(getContext(), bean.gameIcon, mIconImage, ImageLoader.getDefaultOptions());
    }

    public void setTuiTag(String tuiTag) {
        // setTuiTag and setTags write the same TextView, so whichever is called last wins.
        mTagText.setText(tuiTag);
    }

    public void setTags(List<String> tags) {
        // Tags are joined with single spaces, for example ["RPG", "Online"] becomes "RPG Online".
        mTagText.setText(TextUtils.join(" ", tags));
    }
}
