/*
 * Shows a list of one-line texts one at a time. Each startWithList replaces the children, and the
 * lines flip upward every 3 seconds when there is more than one. Each child text view captures its
 * own index, and clicks go to the single listener together with that view.
 */
package com.sysavik.speed.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖直滚动的公告: 每条一行,每3秒向上翻到下一条; 点击回调该条在列表中的位置
 */
public class ViewFlipperText extends ViewFlipper {

    private OnItemClickListener mOnItemClickListener;

    public ViewFlipperText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // The new line slides in from one view height below and the old one slides out one height
        // above; with a 500ms animation and a 3000ms interval each line rests about 2.5 seconds.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * 用新的公告替换旧的,多于一条时开始翻动
     */
    public void startWithList(List<String> list) {
        // Stopping and removing first means old lines never keep flipping or stay among the new
        // ones; an empty list leaves the flipper empty.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#666666"));
            // The float overload reads the size in sp.
            textView.setTextSize(13);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after the
                    // list.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView tv);
    }
}
