/*
 * Header for the game-update list that shows how many games can be updated. The text is looked up
 * after inflation and set from a count.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 游戏更新列表的头部：可更新的游戏数
 */
public class GameUpdateHeaderLayout extends LinearLayout {
    private TextView mCountText;

    public GameUpdateHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCountText = (TextView) findViewById(R.id.layout_game_update_header_count);
    }

    public void setCanUpdateGameCounts(int count) {
        // Zero or any negative count shows the "all up to date" message; 3 shows the count message
        // with 3.
        mCountText.setText(count > 0 ? "有" + count + "款游戏可以更新" : "所有游戏都是最新版本");
    }
}
