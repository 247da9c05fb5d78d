/*
 * Robolectric tests of the market: the market tab's paged list, pull-to-refresh, category pages,
 * game filter and deal opening, then ProtocolBusinessList called directly, deal detail with
 * collecting, and My Collection. Each test drives the UI or a protocol object and polls with
 * waitFor until the fake server's answer has rendered or its callback has run. Collect toggling is
 * checked against the server's "collections" store with the collected helper, and tearDown logs
 * out so that logins stay within one test.
 */
package com.sysavik.speed.market;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.MarketTabInnerActivity;
import com.sysavik.speed.activities.market.MarketDealDetailActivity;
import com.sysavik.speed.activities.user.MyCollectionActivity;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.fragment.MarketFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolBusinessList;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Issue 7: the market tab, deal detail with collect, my collection. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    /**
     * The server behind this rule holds the deals, ads and collections that the tests list and
     * change.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs after every test, so the logins made in the collect and collection tests do not carry
     * over.
     */
    @After
    public void tearDown() {
        Ui.logout();
    }

    @Test
    public void marketTab_listsPagesAndOpensDeal_emptyFilterSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_buttom_tab_market).performClick();
        // The first answer fills a header, 10 deals and a footer, for 12 adapter rows.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_market_layout_recyclerview);
        // header + first page of 10 + footer
        waitFor(() -> Ui.count(list) == 12);
        assertEquals(12, Ui.count(list));
        // newest first: the banner header, then deal 206
        assertNotNull(Ui.findText(Ui.row(list, 0), "找代练"));
        assertNotNull(Ui.findText(Ui.row(list, 1), "三国群英传 满级账号 卖号"));

        // a pull while a reload is pending: the list ends with the latest answer
        MarketFragment market = null;
        // The last MarketFragment found is kept so that onRefresh can be called on it directly.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) market = (MarketFragment) f;
        }
        SwipeRefreshLayout pull = (SwipeRefreshLayout) main.findViewById(R.id.fragment_market_layout_swipeRefreshlayout);
        // Two reloads are started back to back while the spinner is showing. The count must stay
        // at 12 after the spinner stops, so the answers replace the list instead of appending to
        // it.
        pull.setRefreshing(true);
        market.onRefresh();
        market.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(12, Ui.count(list));

        // a header category opens its page, listing only that trade type
        Ui.findText(Ui.row(list, 0), "找代练").performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        // The category tap passes trade type "4" to MarketTabInnerActivity, which is then built
        // from that intent.
        assertEquals("4", category.getStringExtra(MarketTabInnerActivity.TAB_TYPE));
        MarketTabInnerActivity inner = Robolectric.buildActivity(MarketTabInnerActivity.class, category).setup().get();
        final RecyclerView innerList = (RecyclerView) inner.findViewById(R.id.activity_market_tab_inner_recyclerview);
        waitFor(() -> Ui.count(innerList) == 3);
        assertNotNull(Ui.findText(Ui.row(innerList, 1), "代练"));

        // Row 1 is the newest deal, 206, so its click must pass that id to the detail screen.
        Ui.row(list, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketDealDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("206", detail.getStringExtra(MarketDealDetailActivity.ID_VALUE));

        // Scrolling to the end loads page two: 14 rows minus the header and footer leaves 12
        // deals, so the second page added 2.
        list.scrollBy(0, 3000);
        waitFor(() -> Ui.count(list) == 14);
        assertEquals("second page appended", 14, Ui.count(list));

        // typing suggests games with "显示所有" first; a pick filters the list by it
        EditText game = (EditText) main.findViewById(R.id.fragment_market_layout_game);
        // Typing opens a suggestion popup, which is found through the application's latest popup
        // window. Its 2 rows are "显示所有" and the single matching game.
        game.setText("三");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView notices = (RecyclerView) popup.getContentView().findViewById(R.id.market_selector_popwindow_recyclerview);
        waitFor(() -> Ui.count(notices) == 2);
        assertNotNull(Ui.findText(Ui.row(notices, 0), "显示所有"));
        // Picking the suggestion writes the game's name into the field and reloads the list
        // filtered by it, 4 rows in all, header and footer included.
        Ui.row(notices, 1).performClick();
        assertEquals("三国群英传", game.getText().toString());
        waitFor(() -> Ui.count(list) == 4);
        assertEquals(4, Ui.count(list));

        // The field gets a name that matches no game, and a manual refresh then has to show the
        // empty-list text.
        game.setText("没有这个游戏");
        market.onRefresh();
        waitFor(() -> Ui.findText(main.getWindow().getDecorView(), "没有该类信息") != null);
        assertNotNull(Ui.findText(main.getWindow().getDecorView(), "没有该类信息"));
    }

    @Test
    public void businessList_filtersByTradeTypeAndOrdersByPriceOnTheServer() {
        // One-element arrays let the callback and the lambdas write results that the test can read
        // afterwards.
        final ProtocolBusinessList[] p = new ProtocolBusinessList[1];
        final boolean[] done = new boolean[1];
        // trade type 3 (IOS代充), order 3 (price low to high)
        p[0] = new ProtocolBusinessList(RuntimeEnvironment.getApplication(), "", "3", "3", 0, 10, new Callback(done));
        p[0].postRequest();
        waitFor(() -> done[0]);
        List<MarketItemBean> items = p[0].mMarketItemBeans;
        // Only the two type-3 deals come back, the cheaper game first, along with 2 ads.
        assertEquals(2, items.size());
        assertEquals("IOS代充", items.get(0).tradeTypeName);
        assertEquals("消消乐园", items.get(0).gameName);
        assertEquals("王者征途", items.get(1).gameName);
        assertEquals(2, p[0].mMarkeyAds.size());
    }

    @Test
    public void dealDetail_showsDeal_collectNeedsLoginThenToggles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDealDetailActivity.class)
                .putExtra(MarketDealDetailActivity.ID_VALUE, "201");
        MarketDealDetailActivity a = Robolectric.buildActivity(MarketDealDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> Ui.findText(root, "￥88") != null);
        assertNotNull(Ui.findText(root, "三国群英传 满V10 开局号 送元宝"));
        assertNotNull(Ui.findText(root, "卖家微信 : seller_sg"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_market_deal_detail_img_view).getVisibility());

        // Collecting while signed out must start a LoginActivity; the class name is matched by
        // suffix only.
        View collect = a.findViewById(R.id.market_collect);
        collect.performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        // Once logged in, each click flips the collection. The toast marks the server's answer,
        // and the store is then checked for the deal.
        Ui.login("zhangsan", "123456");
        collect.performClick();
        waitFor(() -> Ui.toast("收藏成功"));
        assertTrue(collected("10001", "201"));
        collect.performClick();
        waitFor(() -> Ui.toast("已取消收藏"));
        assertFalse(collected("10001", "201"));
    }

    @Test
    public void myCollection_listsTheUsersDeals() {
        // A different account logs in, so the list shows only that user's collected deal.
        Ui.login("lisi", "abc12345");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> Ui.findText(root, "王者征途 IOS代充 九折") != null);
        assertNotNull(Ui.findText(root, "王者征途 IOS代充 九折"));
    }

    /**
     * Scans every record in "collections". String.valueOf makes ids stored as numbers or as
     * strings compare the same way.
     */
    private boolean collected(String userId, String dealId) {
        for (Map<String, Object> c : server.server().store().list("collections")) {
            if (userId.equals(String.valueOf(c.get("userId"))) && dealId.equals(String.valueOf(c.get("dealId")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag on both success and failure, so waitFor always ends and a failed request shows
     * up in the asserts that follow instead of hanging the test.
     */
    static class Callback implements ProtocolBaseSign.ProtocolCallback {
        final boolean[] done;

        Callback(boolean[] done) {
            this.done = done;
        }

        @Override
        public void onSuccess(int code, String msg, String data) {
            done[0] = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            done[0] = true;
        }
    }
}
