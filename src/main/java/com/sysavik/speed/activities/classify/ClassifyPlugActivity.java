/*
 * Builds a tabbed category screen from the JSON tab extra. Each entry becomes one tab name and one
 * LayoutTypeGameList page, added at the same index in names, views and lists. The ScrollTabLayout
 * and the ViewPager are kept in step by two listeners. A tab click moves the pager, and the
 * pager's page change calls showPage. showPage highlights exactly one tab and asks that page's
 * list to load its first page.
 */
package com.sysavik.speed.activities.classify;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.adapter.PagerViewsAdapter;
import com.sysavik.speed.widget.LayoutTypeGameList;
import com.sysavik.speed.widget.ScrollTabLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页：标题、tab数据和类型来自路由（extra_title、extra_tab_data、extra_tab_type、extra_tab_index）。
 * tab数据是 [{"name":..,"type":..}] ，每项一个tab，内容是该 type 的游戏列表。
 * tab类型为2时 extra_tab_index 是要打开的tab的 type，否则是tab的位置。
 */
public class ClassifyPlugActivity extends BaseTitleActivity {
    private ScrollTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in tab order, so index i is both page i and tab i.
     */
    private List<LayoutTypeGameList> lists = new ArrayList<LayoutTypeGameList>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_plug;
    }

    @Override
    protected void initContent() {
        setTitle(getIntent().getStringExtra("extra_title"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (ScrollTabLayout) findViewById(R.id.activity_classify_plug_tabs);
        viewPager = (ViewPager) findViewById(R.id.activity_classify_plug_pager);
        int tabType = getIntent().getIntExtra("extra_tab_type", 0);
        int tabIndex = getIntent().getIntExtra("extra_tab_index", 0);
        // For tab type 2, startPage starts at 0 and the loop replaces it with the position whose
        // type equals tabIndex. For any other type, tabIndex is used directly as the position.
        // Example: type 2, tabIndex 7 and types [3,7,9] give startPage 1. If no type matches,
        // startPage stays 0; if several match, the last one wins.
        int startPage = tabType == 2 ? 0 : tabIndex;
        List<String> names = new ArrayList<String>();
        List<View> views = new ArrayList<View>();
        try {
            String tabData = getIntent().getStringExtra("extra_tab_data");
            // A missing or empty extra is parsed as an empty array, which gives no tabs.
            JSONArray array = new JSONArray(TextUtils.isEmpty(tabData) ? "[]" : tabData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tab = array.getJSONObject(i);
                int type = tab.optInt("type");
                if (tabType == 2 && type == tabIndex) {
                    startPage = i;
                }
                names.add(tab.optString("name"));
                LayoutTypeGameList list = new LayoutTypeGameList(this, type, "分类-" + tab.optString("name"));
                lists.add(list);
                views.add(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clamps an out-of-range start to the first tab; for example, tabIndex 5 with 3 tabs, or a
        // negative index, gives 0.
        if (startPage < 0 || startPage >= lists.size()) {
            startPage = 0;
        }
        tabLayout.setTabs(names);
        viewPager.setAdapter(new PagerViewsAdapter(views));
        tabLayout.setOnTabSeletedListener(new ScrollTabLayout.OnTabSeletedListener() {
            @Override
            public void onSeletedTab(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // showPage indexes lists, so it is skipped when there are no pages.
        if (!lists.isEmpty()) {
            viewPager.setCurrentItem(startPage);
            // Called directly so the start page is highlighted and loaded without relying on the
            // pager to report the initial selection.
            showPage(startPage);
        }
    }

    private void showPage(int position) {
        for (int i = 0; i < lists.size(); i++) {
            // Only the tab at position is marked selected; every other tab is cleared.
            tabLayout.setTab(i == position, i);
        }
        // Each list loads only when its page is shown.
        lists.get(position).loadFirst();
    }

    @Override
    public String setPagerName() {
        return "分类页";
    }
}
