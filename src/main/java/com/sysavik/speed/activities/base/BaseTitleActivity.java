/*
 * Wraps each subclass layout in a shared title layout with an action bar. setContentView(int)
 * inflates the layout and hands it to setContentView(View), which places the view under the bar
 * and wires the back button to goBack and menu taps to onActionMenuClick. It then runs
 * onTitleGroupReady and initContent, and only after that installs the wrapper as the window
 * content. The title, menu and visibility helpers all use actionBar, so setContentView must run
 * first; releaseResources clears it before the base release.
 */
package com.sysavik.speed.activities.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.LayoutInflateUtil;
import com.sysavik.speed.widget.ActionBarLayout;

/**
 * 带标题栏的Activity
 *
 */
public abstract class BaseTitleActivity extends BaseActivity {

    private ActionBarLayout actionBar;

    /**
     * 绑定actionbar
     *
     * @param view actionbar的view的根布局
     */
    private void bindActionBar(View view) {
        // The view passed in already has this id, and findViewById on a view checks the view
        // itself first, so the action bar is the same container the content was just added to.
        actionBar = (ActionBarLayout) view.findViewById(R.id.layout_title_layout);
        actionBar.setOnBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        actionBar.setOnActionBarMenuAction(new ActionBarLayout.OnActionBarMenuAction() {
            @Override
            public void onMenuAction(int index) {
                onActionMenuClick(index);
            }
        });
    }

    /**
     * 子类初始化自己的内容，在setContentView时调用
     */
    protected abstract void initContent();

    /**
     * Empty default; receives the index reported by the action bar menu.
     */
    protected void onActionMenuClick(int index) {

    }

    /**
     * 添加自定义菜单view或者布局
     *
     * @param menuIndex 要显示的菜单
     * @param view      根布局
     */
    protected void addMenuView(int menuIndex, View view) {
        actionBar.addMenu(menuIndex, view);
    }

    /**
     * 添加动作菜单
     *
     * @param menuIndex 菜单索引
     */
    protected View addMenu(int menuIndex) {
        actionBar.addMenu(menuIndex);
        return null;
    }

    /**
     * 设置标题区域的可见性
     *
     * @param visibility 可见性
     */
    protected void setTitleVisibility(int visibility) {
        View titleContainer = actionBar.findViewById(R.id.layout_title);
        titleContainer.setVisibility(visibility);
    }

    /**
     * 设置标题包含区域的可见性
     *
     * @param visibility 可见性
     */
    protected void setTitleIncludeVisibility(int visibility) {
        if (actionBar != null) {
            View include = actionBar.findViewById(R.id.layout_title_include);
            include.setVisibility(visibility);
        }
    }

    /**
     * 标题布局创建后，可以自定义添加自己的view
     */
    protected void onTitleGroupReady(ViewGroup contenViewGroup) {

    }

    @Override
    protected void releaseResources() {
        if (actionBar != null) {
            actionBar.removeAllViews();
            actionBar = null;
        }
        super.releaseResources();
    }

    @Override
    protected void goBack() {
        finish();
    }

    /**
     * Subclasses return false to hide the back icon; the answer is applied on each setTitle call,
     * not when the bar is bound.
     */
    protected boolean shouldShowBackIcon() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout id goes through the View overload, so each subclass gets the title wrapper.
        setContentView(LayoutInflateUtil.inflate(this, layoutResID));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup titleLayout = (ViewGroup) LayoutInflateUtil.inflate(this, R.layout.layout_title);
        LinearLayout contentView = (LinearLayout) titleLayout.findViewById(R.id.layout_title_layout);
        // 添加view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The content fills the container's full width and height below the bar.
        contentView.addView(view, layoutParams);
        bindActionBar(contentView);
        // Runs before initContent and before the wrapper becomes the window content, so subclasses
        // can still add views to it and their initContent finds them ready.
        onTitleGroupReady(titleLayout);
        initContent();
        super.setContentView(titleLayout);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);

        // The back icon is checked again on every setTitle, so shouldShowBackIcon may give a
        // different answer between calls.
        if (shouldShowBackIcon()) {
            actionBar.showBackIcon(View.VISIBLE);
        } else {
            actionBar.showBackIcon(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
        if (shouldShowBackIcon()) {
            actionBar.showBackIcon(View.VISIBLE);
        } else {
            actionBar.showBackIcon(View.GONE);
        }
    }
}
