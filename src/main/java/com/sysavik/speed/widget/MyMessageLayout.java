/*
 * One message row that scrolls sideways to reveal a red delete button. The layout must give this
 * scroll view a single horizontal LinearLayout child, and onFinishInflate appends an 80dp button
 * to that child. showRemoveIcon and hideRemoveIcon scroll the row to reveal or hide the button. A
 * tap on the button scrolls the row back and notifies the OnRemoveListener.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.utils.DensityUtils;

/**
 * 消息列表的一行：向左滑出“删除”，点删除移除这条消息。编辑模式下“删除”一直显示。
 * 布局里它唯一的子view是横向的LinearLayout，内容在其中，删除按钮加在内容右边。
 */
public class MyMessageLayout extends HorizontalScrollView {

    public interface OnRemoveListener {
        void onRemove(int remain);
    }

    private OnRemoveListener removeListener;
    private TextView removeView;

    public MyMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast needs the only child to be a LinearLayout; the button goes after the existing
        // content, past the right edge.
        LinearLayout row = (LinearLayout) getChildAt(0);
        removeView = new TextView(getContext());
        removeView.setText("删除");
        removeView.setTextColor(Color.WHITE);
        removeView.setBackgroundColor(Color.parseColor("#E53935"));
        removeView.setGravity(Gravity.CENTER);
        row.addView(removeView, new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 80),
                ViewGroup.LayoutParams.MATCH_PARENT));
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back first, so if the row view is reused it does not stay open.
                scrollTo(0, 0);
                if (removeListener != null) {
                    // Always reports 0 as the argument.
                    removeListener.onRemove(0);
                }
            }
        });
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }

    public void showRemoveIcon() {
        // Scrolling by the button's width shows exactly the button. Before the row has been laid
        // out the width is 0, so nothing moves.
        scrollTo(removeView.getWidth(), 0);
    }

    public void hideRemoveIcon() {
        scrollTo(0, 0);
    }
}
