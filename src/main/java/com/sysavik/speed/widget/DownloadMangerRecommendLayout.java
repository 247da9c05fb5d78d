/*
 * Recommended-game list that requests games as soon as it is inflated. On success it replaces its
 * rows with one LayoutHomeGameItemNoAds per result. It hides itself when the result is empty or
 * the request fails. mFrom is read when the rows are built, so setFrom must be called before the
 * response arrives for the rows to receive it.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;

/**
 * 推荐游戏（最新上线的前 4 款），用在下载相关页面的底部
 */
public class DownloadMangerRecommendLayout extends LinearLayout {
    private View mHeaderLine;
    private LinearLayout mListLayout;
    private String mFrom = "";
    private ProtocolGameList mProtocol;

    public DownloadMangerRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderLine = findViewById(R.id.layout_download_manager_recommend_line);
        mListLayout = (LinearLayout) findViewById(R.id.layout_download_manager_recommend_list);
        // The request is created and posted only once per inflation. The callback reads the parsed
        // games from mProtocol.mListData.
        mProtocol = new ProtocolGameList(getContext(), 6, 0, 4, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Old rows are cleared first so that a repeated success does not duplicate items.
                mListLayout.removeAllViews();
                for (BaseGameInfoBean bean : mProtocol.mListData) {
                    LayoutHomeGameItemNoAds item = (LayoutHomeGameItemNoAds) LayoutInflater.from(getContext())
                            .inflate(R.layout.game_item_layout_no_ads, mListLayout, false);
                    item.setData(bean, mFrom);
                    mListLayout.addView(item);
                }
                setVisibility(mProtocol.mListData.isEmpty() ? GONE : VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
                setVisibility(GONE);
            }
        });
        mProtocol.postRequest();
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setHeaderLineVisiable(boolean visible) {
        // Needs onFinishInflate to have run, because that is where mHeaderLine is looked up.
        mHeaderLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
