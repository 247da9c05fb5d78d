/*
 * Wraps each page layout inside the shared layout_title. It inflates layout_title and appends the
 * page layout to the ActionBarLayout at full width and height. It then makes the back button call
 * finish, sets the whole tree as the content, and calls initData. Because actionBar is assigned
 * before initData runs, setTitle and addMenu already work inside initData.
 */
package com.sysavik.speed.activities.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.LayoutInflateUtil;
import com.sysavik.speed.widget.ActionBarLayout;

/**
 * 带标题栏的fragment页面。布局放在 layout_title 的标题栏下方，
 * 标题栏就绪后调用 initData()。
 */
public abstract class BaseFragmentTitleActivity extends BaseFragmentActivity {

    /**
     * Null before setContentView and after releaseViews. setTitle checks for null but addMenu does
     * not, so addMenu must only be called between those two points.
     */
    private ActionBarLayout actionBar;

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup titleLayout = (ViewGroup) LayoutInflateUtil.inflate(this, R.layout.layout_title);
        actionBar = (ActionBarLayout) titleLayout.findViewById(R.id.layout_title_layout);
        // The page layout is added as a child of the title layout, after the children it already
        // has.
        actionBar.addView(LayoutInflateUtil.inflate(this, layoutResID),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        actionBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.setContentView(titleLayout);
        // initData runs inside setContentView, which means before initViews and loadData in the
        // base onCreate.
        initData();
    }

    /**
     * 标题栏就绪后调用，可设置标题、菜单
     */
    protected void initData() {
    }

    @Override
    public void setTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * 添加标题栏菜单：搜索和下载管理两个按钮（见 bindTitleButtons）
     */
    protected void addMenu(int menuIndex) {
        View menu = LayoutInflateUtil.inflate(this, R.layout.layout_title_search_download);
        // menuIndex is passed through to ActionBarLayout.addMenu unchanged.
        actionBar.addMenu(menuIndex, menu);
        bindTitleButtons(menu.findViewById(R.id.layout_search_download_view_search),
                menu.findViewById(R.id.layout_search_download_view_downmanager));
    }

    /**
     * 搜索、下载管理按钮创建后调用，子类设置点击事件
     */
    protected void bindTitleButtons(View search, View download) {
    }

    @Override
    protected void releaseViews() {
        // Cleared before the parent's release, so later setTitle calls are ignored.
        actionBar = null;
        super.releaseViews();
    }
}
