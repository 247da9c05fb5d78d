/*
 * Title bar with a back button, a title and a row of menu items. The child views are looked up in
 * onFinishInflate, so every setter and addMenu call needs inflation to have finished first. Menu
 * clicks are routed to the single OnActionBarMenuAction callback with the index given when the
 * item was added.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.DensityUtils;

/**
 * 标题栏（layout_title 中的 layout_title_layout）：返回键、标题、右侧菜单。
 * 页面内容添加在标题栏下方。
 */
public class ActionBarLayout extends LinearLayout {

    public interface OnActionBarMenuAction {
        /**
         * @param menuIndex addMenu 时传入的菜单索引
         */
        void onMenuAction(int menuIndex);
    }

    private TextView backView;
    private TextView titleView;
    private LinearLayout menuLayout;
    private OnActionBarMenuAction menuAction;

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = (TextView) findViewById(R.id.layout_title_back);
        titleView = (TextView) findViewById(R.id.layout_title_text);
        menuLayout = (LinearLayout) findViewById(R.id.layout_title_menu);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnActionBarMenuAction(OnActionBarMenuAction action) {
        this.menuAction = action;
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
     */
    public void showBackIcon(int visibility) {
        backView.setVisibility(visibility);
    }

    /**
     * 添加文字菜单，menuIndex 为菜单文字的字符串资源id
     */
    public void addMenu(int menuIndex) {
        TextView textView = new TextView(getContext());
        // The same int is used as the string resource for the label and as the index reported on
        // click.
        textView.setText(menuIndex);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // 12dp horizontal padding with full parent height makes the whole bar height clickable for
        // each menu item.
        int padding = DensityUtils.dp2px(getContext(), 12);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addMenu(menuIndex, textView);
    }

    /**
     * 添加自定义菜单view，点击时回调 menuIndex
     */
    public void addMenu(final int menuIndex, View view) {
        // The view is appended after any earlier menus, so items appear in the order they were
        // added.
        menuLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuAction is read at click time, so the callback may be set after menus are
                // added; until it is set, clicks do nothing.
                if (menuAction != null) {
                    menuAction.onMenuAction(menuIndex);
                }
            }
        });
    }
}
