/*
 * Shows a dropdown popup that lists strings in a RecyclerView through a KeywordAdapter. By default
 * it is one third of the screen wide. Callers fill it with setNoticeBean, register a listener with
 * setOnItemClickListener and then call showAsDropDown. A tapped row is handed to that listener,
 * and then the popup closes itself. mNotices is never reassigned and is only changed in place, so
 * every refresh goes through notifyDataSetChanged.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.KeywordAdapter;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 市场筛选控件
 *
 */
public class MarketSelectorPopWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;

    private KeywordAdapter mMarketPopAdapter;
    private ArrayList<String> mNotices = new ArrayList<>();
    private KeywordAdapter.KeywordClickListener mOnItemClickListener;

    public MarketSelectorPopWindow(Context context) {
        mContext = context;
        int screenWidth = CommonHelper.getScreenWidth(context);
        int width;
        // resetWidth is a hook: 0 keeps the default width, and any other value is used as the
        // width in pixels. Because it runs inside this constructor, an override sees its own
        // class's fields before they are initialised. Example: a 1080 px screen at density 3 gives
        // 360 - 24 = 336 px.
        if (resetWidth() == 0) {
            width = screenWidth / 3 - DensityUtils.dp2px(mContext, 8f);
        } else {
            width = resetWidth();
        }
        mPopupWindow = new PopupWindow(width, WindowManager.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_market_selector_popwindown, null, false);
        mPopupWindow.setContentView(contentView);

        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.market_selector_border));

        //设置各个控件的点击响应
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.market_selector_popwindow_recyclerview);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMarketPopAdapter = new KeywordAdapter(mContext, mNotices, new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onItemClick(String s) {
                // With no listener registered, a tap does nothing and the popup stays open.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(s);
                    mPopupWindow.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mMarketPopAdapter);
    }

    /**
     * 隐藏消失
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    protected int resetWidth() {
        return 0;
    }

    public void setNoticeBean(ArrayList<String> list, String name) {
        mNotices.clear();
        mNotices.addAll(list);
        mMarketPopAdapter.setKeyword(name);
        mMarketPopAdapter.notifyDataSetChanged();
        // An empty list closes the popup. A non-empty one does not open it; that is left to
        // showAsDropDown.
        if (mNotices.size() == 0) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnItemClickListener(KeywordAdapter.KeywordClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 显示
     *
     * @param parent
     * @param xoff
     * @param yoff
     */
    public void showAsDropDown(View parent, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(parent, xoff, yoff);
    }
}
