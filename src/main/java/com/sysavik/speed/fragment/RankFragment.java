/*
 * A tab page that holds four ranking lists as child fragments in one container. Each list is
 * created only the first time its tab is selected, and later switches hide and show it, so its
 * loaded data and scroll position survive. current tracks the visible index and starts at -1, so
 * the first selection skips the hide step. All lists share one roll listener that toggles the
 * shadow under the tab bar.
 */
package com.sysavik.speed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.fragment.rank.OnlineGameFragment;
import com.sysavik.speed.view.MyRecyclerView;

/**
 * 排行tab：插件、福利、新游、畅销四个榜单（OnlineGameFragment，type 11–14），
 * 第一次选中某个榜单时才创建并加载，切换时显示/隐藏
 */
public class RankFragment extends BaseFragment implements View.OnClickListener {
    /**
     * TYPES and TAB_IDS are parallel arrays: index i links tab button i to list type i and to slot
     * i of tabs and lists.
     */
    private static final int[] TYPES = {11, 12, 13, 14};
    private static final int[] TAB_IDS = {R.id.fragment_rank_tab_one, R.id.fragment_rank_tab_two,
            R.id.fragment_rank_tab_three, R.id.fragment_rank_tab_four};

    private TextView[] tabs = new TextView[TYPES.length];
    private OnlineGameFragment[] lists = new OnlineGameFragment[TYPES.length];
    private View shadow;
    /**
     * -1 means no list has been shown yet.
     */
    private int current = -1;

    // 列表滚离顶部时在tab下显示阴影
    private MyRecyclerView.OnRollListener rollListener = new MyRecyclerView.OnRollListener() {
        @Override
        public void onRoll(int position, int top) {
            if (shadow != null) {
                // For example, the first item at offset 0 hides the shadow, while position 0 with
                // top -5, or any position above 0, shows it.
                shadow.setVisibility(position > 0 || top < 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_tab;
    }

    @Override
    protected void initView(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        shadow = view.findViewById(R.id.fragment_rank_tab_shadow);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first tab opens only when the page is first lazily loaded, not when its view is
        // built.
        selectTab(0);
    }

    @Override
    public void loadData(Context context) {
        // Reloads only the visible list, and does nothing before any tab has been selected.
        if (current >= 0) {
            lists[current].loadData(context);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                // The loop does not stop at a match, but the tab ids differ, so at most one index
                // matches.
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Tapping the tab that is already selected does nothing, so its list is never added twice.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(lists[current]);
            tabs[current].setSelected(false);
        }
        if (lists[index] == null) {
            // The list type reaches the child only through its arguments, which must be set before
            // the transaction adds it.
            lists[index] = new OnlineGameFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", TYPES[index]);
            lists[index].setArguments(bundle);
            lists[index].setOnRollListener(rollListener);
            transaction.add(R.id.fragment_rank_tab_content, lists[index]);
        } else {
            transaction.show(lists[index]);
        }
        // commitAllowingStateLoss lets a switch go ahead even after state has been saved; the
        // change may then not be restored.
        transaction.commitAllowingStateLoss();
        tabs[index].setSelected(true);
        current = index;
    }

    @Override
    public String setPagerName() {
        return "排行Fragment";
    }
}
