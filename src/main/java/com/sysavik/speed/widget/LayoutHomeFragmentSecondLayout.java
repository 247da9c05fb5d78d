/*
 * Holds two LayoutHomeFragmentGameLayout sections that are looked up when inflation finishes.
 * setDatas shows a section only when its data is non-null, giving it a fixed title drawable and a
 * position number (4 or 5) for setData. A section with null data is hidden instead.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ListAndAdBean;

public class LayoutHomeFragmentSecondLayout extends LinearLayout {

    private LayoutHomeFragmentGameLayout mLayoutFour;
    private LayoutHomeFragmentGameLayout mLayoutFive;


    public LayoutHomeFragmentSecondLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutFour = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_home_game_four);
        mLayoutFive = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_home_game_five);
    }


    /**
     * Both section fields are set in onFinishInflate, so this must be called after inflation.
     */
    public void setDatas(ListAndAdBean datasFour, ListAndAdBean datasFive) {
        if (datasFour == null) {
            // A null bean only hides the section; the content it showed earlier stays in the
            // hidden view.
            mLayoutFour.setVisibility(View.GONE);
        } else {
            mLayoutFour.setVisibility(View.VISIBLE);
            mLayoutFour.setTextDrawables(R.mipmap.home_fragment_title_four);
            mLayoutFour.setData(datasFour, 4);
        }
        if (datasFive == null) {
            mLayoutFive.setVisibility(View.GONE);
        } else {
            mLayoutFive.setVisibility(View.VISIBLE);
            mLayoutFive.setTextDrawables(R.mipmap.home_fragment_title_five);
            mLayoutFive.setData(datasFive, 5);
        }
    }

}
