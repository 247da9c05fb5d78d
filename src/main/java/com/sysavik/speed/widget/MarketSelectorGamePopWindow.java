/*
 * A popup list of market notice entries, shown below an anchor view, with a tag passed on to the
 * adapter. The constructor sizes the window, inflates its content and wires a RecyclerView to a
 * MarketNoticeAdapter that shares mData. setNoticeBean refills that list and closes the popup when
 * the list ends up empty. A tapped entry's keyword goes to the listener from
 * setOnItemClickListener, which also closes the popup.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.KeywordAdapter;
import com.sysavik.speed.adapter.MarketNoticeAdapter;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class MarketSelectorGamePopWindow {
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    private MarketNoticeAdapter mAdapter;
    private KeywordAdapter.KeywordClickListener mOnItemClickListener;
    /**
     * Shared by reference with mAdapter; setNoticeBean changes it in place.
     */
    private ArrayList<MarketNoticeBean> mData = new ArrayList<>();
    private Context mContext;

    public MarketSelectorGamePopWindow(Context context) {
        mContext = context;
        int screenWidth = CommonHelper.getScreenWidth(context);
        // 设置popwindow宽度为屏幕宽度的三分之一减8dp，自适应高
        int width = resetWidth() == 0 ? (screenWidth / 3 - DensityUtils.dp2px(context, 8)) : resetWidth();
        mPopupWindow = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = LayoutInflater.from(context).inflate(R.layout.layout_market_selector_popwindown, null, false);
        //设置popwindow内容
        mPopupWindow.setContentView(content);
        //设置popwindow边框
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.market_selector_border));

        mRecyclerView = (RecyclerView) content.findViewById(R.id.market_selector_popwindow_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MarketNoticeAdapter(mContext, mData, new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onItemClick(String keyword) {
                // Without a listener a tap does nothing and the popup stays open.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(keyword);
                    mPopupWindow.dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Subclasses override this to fix the width in pixels, and 0 keeps the screen-based width. It
     * is called from the constructor, so an override cannot rely on subclass fields, which are not
     * yet initialised at that point.
     */
    protected int resetWidth() {
        return 0;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setNoticeBean(ArrayList<MarketNoticeBean> datas, String tag) {
        mData.clear();
        // datas must be non-null; its items are copied into the shared list.
        mData.addAll(datas);
        mAdapter.setKeyword(tag);
        mAdapter.notifyDataSetChanged();


        // An empty list closes the popup, but a non-empty one does not open it; only
        // showAsDropDown does that.
        if (mData.size() == 0) {
            mPopupWindow.dismiss();
        }
    }

    public void showAsDropDown(View view, int x, int y) {
        mPopupWindow.showAsDropDown(view, x, y);
    }

    public void setOnItemClickListener(KeywordAdapter.KeywordClickListener listener) {
        mOnItemClickListener = listener;
    }
}
