/*
 * Game-detail activities section that rebuilds its rows on every setContent call: a title and one
 * TextView per activity string. It hides itself when there are no activities.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 详情页：游戏活动，没有活动时隐藏
 */
public class LayoutGameDetailActivities extends LinearLayout {

    public LayoutGameDetailActivities(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContent(List<String> activities) {
        // Old rows are removed first, so calling this again replaces the list instead of adding to
        // it. A null list is treated like an empty one.
        removeAllViews();
        if (activities == null || activities.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        TextView title = new TextView(getContext());
        title.setText("游戏活动");
        addView(title);
        for (String activity : activities) {
            TextView text = new TextView(getContext());
            text.setText(activity);
            addView(text);
        }
    }
}
