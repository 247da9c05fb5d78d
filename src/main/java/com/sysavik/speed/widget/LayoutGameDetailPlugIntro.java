/*
 * Builds a plugin-intro section for a game detail page out of text rows added at run time.
 * setContent decides visibility from three feature flags on a NormalGameDetailBean. If it shows
 * the section, it appends one general row and then one row per enabled flag, in a fixed order.
 * Each row is a pair of TextViews added to the content layout found at inflation.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.DensityUtils;

public class LayoutGameDetailPlugIntro extends LinearLayout {
    private LinearLayout mContentLayout;

    public LayoutGameDetailPlugIntro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds two TextViews, a heading styled in download_open color with 15dp top and 5dp bottom
     * padding, then gray body text. Both are 13sp with font padding off so the spacing comes only
     * from the set padding.
     */
    private void setTextView(String leftText, String rightText) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(getContext().getResources().getColor(R.color.download_open));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tv.setText(leftText);
        tv.setIncludeFontPadding(false);
        tv.setPadding(0, DensityUtils.dp2px(getContext(), 15f),0, DensityUtils.dp2px(getContext(), 5f));
        TextView tv2 = new TextView(getContext());
        tv2.setTextColor(getContext().getResources().getColor(R.color.color_gray_text));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tv2.setText(rightText);
        tv2.setIncludeFontPadding(false);
        mContentLayout.addView(tv);
        mContentLayout.addView(tv2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentLayout = (LinearLayout) findViewById(R.id.layout_game_detail_plug_intro_content);
    }

    public void setContent(NormalGameDetailBean normalGameDetailBean) {
        // && binds tighter than ||, so the section hides when the bean is null or when all three
        // flags are false. For example, only isBattlesSkip true gives the general row plus the
        // battle row.
        if (normalGameDetailBean == null ||
                !normalGameDetailBean.isNoneedRoot && !normalGameDetailBean.isGlobalAcceleration && !normalGameDetailBean.isBattlesSkip) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
            // Rows are appended without clearing mContentLayout, so each call adds to any rows
            // from an earlier call.
            setTextView("", "无需root尽享插件功能。");
            if (normalGameDetailBean.isGlobalAcceleration) {
                setTextView("", "启动游戏，打开示例助手悬浮窗，可随心调整倍数。");
            }
            if (normalGameDetailBean.isBattlesSkip) {
                setTextView("", "战斗页面可跳过战斗，包括尚未攻打过的副本。");
            }
            if (normalGameDetailBean.isNoneedRoot) {
                setTextView("", "无需root手机即可使用示例助手功能，绿色又安全。");
            }
        }
    }
}
