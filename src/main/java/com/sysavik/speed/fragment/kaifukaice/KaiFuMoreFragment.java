/*
 * Subclass of KaiFuListFragment that only swaps in an AdapterKaiFuKaiCe over the inherited rows
 * and reports its own page name.
 */
package com.sysavik.speed.fragment.kaifukaice;

import com.sysavik.speed.adapter.AdapterKaiFuKaiCe;
import com.sysavik.speed.adapter.base.BaseRecyclerAdapter;

/**
 * 开服表“更多”：明日以后的开服开测（无参数时 KaiFuListFragment 取 day 2）
 */
public class KaiFuMoreFragment extends KaiFuListFragment {

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new AdapterKaiFuKaiCe(getContext(), rows);
    }

    @Override
    public String setPagerName() {
        return "开服表-更多";
    }
}
