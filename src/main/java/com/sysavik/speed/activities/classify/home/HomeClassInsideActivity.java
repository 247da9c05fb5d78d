/*
 * Shows the game list for one type, taken from extra_type (0 when absent), under the title from
 * extra_title. The list is created in code, added so it fills the content frame, and told to load
 * its first page right away.
 */
package com.sysavik.speed.activities.classify.home;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.widget.LayoutTypeGameList;

/**
 * 首页分类精品：一种类型（extra_type）的游戏列表，标题来自 extra_title
 */
public class HomeClassInsideActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_class_inside;
    }

    @Override
    protected void initContent() {
        setTitle(getIntent().getStringExtra("extra_title"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        String title = getIntent().getStringExtra("extra_title");
        // The same extra_title string is also passed to the list as its third argument, so it is
        // null there too when the extra is missing.
        LayoutTypeGameList list = new LayoutTypeGameList(this, getIntent().getIntExtra("extra_type", 0), title);
        FrameLayout content = (FrameLayout) findViewById(R.id.activity_home_class_inside_content);
        content.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.loadFirst();
    }

    @Override
    public String setPagerName() {
        return "首页分类精品";
    }
}
