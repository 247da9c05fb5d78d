/*
 * Search screen with four content areas that showPart shows one at a time, plus a separate loading
 * view. The action bar reports typed text and submitted searches. Typing shows matching history at
 * once, then appends server suggestions only if the text has not changed in the meantime. The hot
 * view, the suggestion adapter and the result view all call back here through SearchItemListener.
 * An item click writes its keyword into the action bar, and the result view reports empty results
 * and the end of loading. The hot list is fetched once in loadData, and a keyword extra prefills
 * the search box.
 */
package com.sysavik.speed.activities.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.adapter.SearchSuggestAdapter;
import com.sysavik.speed.bean.GameListItem;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolHotSearch;
import com.sysavik.speed.protocol.ProtocolSearchGame;
import com.sysavik.speed.widget.LayoutSearchActionBar;
import com.sysavik.speed.widget.LayoutSearchMainHeaderView;
import com.sysavik.speed.widget.LayoutSearchResultGame;

import java.util.ArrayList;

/**
 * 搜索页: 空输入显示热门搜索, 输入时显示搜索历史和联想游戏, 搜索后显示结果
 */
public class SearchActivity extends BaseActivity implements LayoutSearchActionBar.OnActionbarListener, SearchItemListener {
    private LayoutSearchActionBar mActionBar;
    private LayoutSearchMainHeaderView mHotView;
    private RecyclerView mSuggestView;
    private LayoutSearchResultGame mResultView;
    private TextView mEmptyView;
    private View mLoadingView;

    private SearchSuggestAdapter mSuggestAdapter;
    private ArrayList<GameListItem> mSuggestItems = new ArrayList<>();
    /**
     * Holds only the latest suggestion request; each keystroke replaces it.
     */
    private ProtocolSearchGame mSuggestProtocol;
    private ProtocolHotSearch mHotProtocol;
    /** 最后一次输入的关键字, 联想结果只用于这个词 */
    private String mTypedKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        mActionBar = (LayoutSearchActionBar) findViewById(R.id.activity_search_action_bar);
        mHotView = (LayoutSearchMainHeaderView) findViewById(R.id.activity_search_hot);
        mSuggestView = (RecyclerView) findViewById(R.id.activity_search_suggest);
        mResultView = (LayoutSearchResultGame) findViewById(R.id.activity_search_result);
        mEmptyView = (TextView) findViewById(R.id.activity_search_empty);
        mLoadingView = findViewById(R.id.activity_search_loading);

        mSuggestAdapter = new SearchSuggestAdapter(this, mSuggestItems);
        mSuggestAdapter.setClickListener(this);
        mSuggestView.setLayoutManager(new LinearLayoutManager(this));
        mSuggestView.setAdapter(mSuggestAdapter);

        mActionBar.setOnActionbarListener(this);
        mHotView.setSearchListener(this);
        mResultView.setOnClickItemListener(this);
        // The screen starts on the hot list.
        showPart(mHotView);
    }

    @Override
    protected void loadData() {
        super.loadData();
        mHotProtocol = new ProtocolHotSearch(this, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (!isFinishing()) {
                    // A failed hot request leaves the hot view unchanged.
                    mHotView.setData(mHotProtocol.mHotSearchBeans);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        mHotProtocol.postRequest();
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            // The box is prefilled only after the hot request has been sent.
            mActionBar.setSearchContent(keyword);
        }
    }

    /** 热门, 联想, 结果, 无结果 只显示一个 */
    private void showPart(View part) {
        // Passing a view that is none of the four, such as null, hides all four.
        mHotView.setVisibility(part == mHotView ? View.VISIBLE : View.GONE);
        mSuggestView.setVisibility(part == mSuggestView ? View.VISIBLE : View.GONE);
        mResultView.setVisibility(part == mResultView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(part == mEmptyView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void search(String key) {
        // Clearing mTypedKey makes any pending suggestion response fail its key check, so late
        // suggestions are not added after a search.
        mTypedKey = "";
        mActionBar.addHistory(key);
        showPart(mResultView);
        // The loading view stays visible until the result view calls onHideLoadingView.
        mLoadingView.setVisibility(View.VISIBLE);
        mResultView.searchAct(key, mActionBar.requestMode(key));
    }

    @Override
    public void textLengthChangeListener(final String key) {
        mTypedKey = key;
        // Empty input returns to the hot list and sends no request. A pending response for earlier
        // text is then dropped, because its key no longer equals "".
        if (TextUtils.isEmpty(key)) {
            showPart(mHotView);
            return;
        }
        mSuggestItems.clear();
        // History matches come first and server suggestions are appended after them. For example,
        // two history entries are followed by the server's games.
        for (History history : History.find(key)) {
            GameListItem item = new GameListItem();
            item.gameName = history.getKeyword();
            mSuggestItems.add(item);
        }
        mSuggestAdapter.setKeyword(key);
        mSuggestAdapter.notifyDataSetChanged();
        showPart(mSuggestView);
        mSuggestProtocol = new ProtocolSearchGame(this, key, 0, 5, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Typing "w" and then "wa" sends two requests; if the "w" response arrives after
                // "wa" was typed, "w" does not equal "wa" and it is dropped.
                ProtocolSearchGame protocol = mSuggestProtocol;
                // 只用最后输入的词的联想
                if (isFinishing() || protocol == null || !key.equals(mTypedKey)) {
                    return;
                }
                mSuggestItems.addAll(protocol.mGameInfoBeans);
                mSuggestAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        mSuggestProtocol.postRequest();
    }

    @Override
    public void clearAll() {
        // Clearing the box returns to the hot list.
        showPart(mHotView);
    }

    @Override
    public void onClickItemListener(final String keyword) {
        // 点击还在读联想列表, 改搜索词(会清空列表)放到点击之后
        mSuggestView.post(new Runnable() {
            @Override
            public void run() {
                mActionBar.setSearchContent(keyword);
            }
        });
    }

    @Override
    public void onEmpty(BaseGameInfoBean adGame) {
        // Shows only the empty view; adGame is not used here.
        showPart(mEmptyView);
    }

    @Override
    public void onHideLoadingView() {
        // Called for both results and empty results, so the loading view never stays after a
        // search finishes.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public String setPagerName() {
        return "搜索界面";
    }
}
