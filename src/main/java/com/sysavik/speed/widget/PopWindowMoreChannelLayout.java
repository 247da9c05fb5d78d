/*
 * Filters a channel list by a typed keyword and shows the matches in a RecyclerView inside a
 * PopupWindow supplied from outside. setGameMoreChannelBeans loads the full list. setKeyWord
 * passes the keyword to the adapter and reruns the filter, which rebuilds the displayed list with
 * exact matches first and partial matches after. setPopWindow and setPopWindowParent must be
 * called before a keyword arrives, since filtering opens or closes that popup anchored at that
 * view.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameMoreChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopWindowMoreChannelLayout extends LinearLayout {

    private RecyclerView mRecyclerView;
    private PopupWindow mPopupWindow;
    private GameMoreChannelAdapter mPopMoreChannelAdapter;
    private ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<>();
    /**
     * The adapter is bound to this list, not to mGameMoreChannelBeans, so it holds whatever rows
     * are currently displayed.
     */
    private ArrayList<GameMoreChannelBean> mSortGameMoreChannelBeans = new ArrayList<>();
    private CharSequence mKeyWord;
    private View mParentview;

    public PopWindowMoreChannelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void sortData(String keyword) {
        // An empty keyword closes the popup without touching the displayed list.
        if (TextUtils.isEmpty(keyword)) {
            mPopupWindow.dismiss();
        } else {
            mSortGameMoreChannelBeans.clear();
            // the keyword is matched literally, ignoring case
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            // Stays true only when no channel name contains the keyword. The popup is then closed
            // and the adapter is not notified.
            boolean isDismiss = true;


            for (GameMoreChannelBean bean : mGameMoreChannelBeans) {
                Matcher matcher = pattern.matcher(bean.channel_name);
                // sortVale ranks each bean: 0 when the whole name equals the keyword ignoring
                // case, 1 when it only contains it, and 2 when it doesn't, in which case the bean
                // is left out. For keyword "ab", "AB" gets 0, "xabx" gets 1 and "cd" gets 2.
                if (matcher.matches()) {
                    bean.sortVale = 0;
                    mSortGameMoreChannelBeans.add(bean);
                    isDismiss = false;
                } else if (matcher.find()) {
                    bean.sortVale = 1;
                    mSortGameMoreChannelBeans.add(bean);
                    isDismiss = false;
                } else {
                    bean.sortVale = 2;
                }
            }


            if (isDismiss) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            } else {
                if (mPopupWindow != null) {
                    mPopupWindow.showAsDropDown(mParentview);
                }

                // Values here are only 0 or 1, so the subtraction can't overflow. Collections.sort
                // is stable, so names keep their original order within each rank.
                Collections.sort(mSortGameMoreChannelBeans, new Comparator<GameMoreChannelBean>() {
                    @Override
                    public int compare(GameMoreChannelBean bean1, GameMoreChannelBean bean2) {
                        return bean1.sortVale - bean2.sortVale;
                    }
                });

                mPopMoreChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = (RecyclerView) findViewById(R.id.pop_window_more_channel_recyclerview);
        mPopMoreChannelAdapter = new GameMoreChannelAdapter(getContext(), mSortGameMoreChannelBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPopMoreChannelAdapter);

    }

    /**
     * Both lists receive every bean, so until a keyword is set the displayed rows are the whole
     * list in the given order.
     */
    public void setGameMoreChannelBeans(ArrayList<GameMoreChannelBean> gameMoreChannelBeans) {
        mGameMoreChannelBeans.clear();
        mGameMoreChannelBeans.addAll(gameMoreChannelBeans);

        mPopMoreChannelAdapter.notifyDataSetChanged();

        mSortGameMoreChannelBeans.clear();
        mSortGameMoreChannelBeans.addAll(gameMoreChannelBeans);
    }

    public void setKeyWord(CharSequence keyWord) {
        mKeyWord = keyWord;
        mPopMoreChannelAdapter.setKeyword(mKeyWord.toString());
        sortData(mKeyWord.toString());
    }

    public void setOnChannleItemClickListener(GameMoreChannelAdapter.ChannelClickListener listener) {
        mPopMoreChannelAdapter.setClickListener(listener);
    }

    public void setPopWindow(PopupWindow popWindow) {
        mPopupWindow = popWindow;
    }

    public void setPopWindowParent(View view) {
        this.mParentview = view;
    }
}
