/*
 * One of the top three entries in the ranking header; it shows only the game name in a centered
 * TextView added in code.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.bean.game.BaseGameInfoBean;

/**
 * 排行榜头部前三名中的一名：游戏名
 */
public class RankingFragmentItemSingle extends LinearLayout {
    private TextView mNameText;

    public RankingFragmentItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNameText = new TextView(context);
        mNameText.setGravity(Gravity.CENTER);
        addView(mNameText);
    }

    public void setData(BaseGameInfoBean bean) {
        // Only the name is read from the bean; other fields are ignored.
        mNameText.setText(bean.gameName);
    }
}
