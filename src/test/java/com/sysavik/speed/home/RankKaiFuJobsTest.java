/*
 * Robolectric tests that drive the rank tab inside MainActivity, RankingActivity and the
 * open-server table in KaiFuKaiCeActivity against the fake server that ServerRule supplies.
 * Answers arrive asynchronously, so each step polls with waitFor until the expected rows or text
 * have rendered, and only then asserts. The helpers visibleRankList and kaifuList find the
 * RecyclerView of whichever fragment is currently shown, and return null until it exists so the
 * polling simply keeps waiting. The reminder test reads the server's store back to prove that
 * records are written and deleted, and tearDown logs out so that its login never leaks into
 * another test.
 */
package com.sysavik.speed.home;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.RankingActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.activities.kaifukaice.KaiFuKaiCeActivity;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.fragment.kaifukaice.KaiFuListFragment;
import com.sysavik.speed.fragment.kaifukaice.KaiFuMoreFragment;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 6: the rank tab, RankingActivity, the open-server table with reminders. */
@RunWith(RobolectricTestRunner.class)
public class RankKaiFuJobsTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for every test method; server().store()
     * is read later to see what the app actually sent.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs after every test, failed ones included, so the login made in the open-server test
     * cannot leave later tests already signed in.
     */
    @After
    public void tearDown() {
        Ui.logout();
    }

    @Test
    public void rankTab_topThreeInHeader_restNumberedFromFour_tabsSwitchLists() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked right away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_buttom_tab_rank).performClick();
        main.findViewById(R.id.fragment_rank_tab_three).performClick();
        // Both the fragment and its answer arrive later, so the helper is called again on every
        // poll instead of being cached. The count of 8 is one header view, 6 numbered rows and a
        // footer.
        waitFor(() -> visibleRankList(main) != null && Ui.count(visibleRankList(main)) == 8);
        RecyclerView list = visibleRankList(main);
        // type 13 (新游): 9 games newest first; 3 in the header, 6 rows, a footer
        assertEquals(8, Ui.count(list));
        View header = Ui.row(list, 0);
        assertNotNull(Ui.findText(header, "坦克世界"));
        // Row 1 is the first numbered row; ranks 1 to 3 sit in the header, so its number must read
        // 4.
        TextView number = (TextView) Ui.row(list, 1).findViewById(R.id.fragment_ranking_item_number);
        assertEquals("4", number.getText().toString());
        assertTrue(main.findViewById(R.id.fragment_rank_tab_three).isSelected());
        assertFalse(main.findViewById(R.id.fragment_rank_tab_one).isSelected());

        // Robolectric records the started intent instead of launching it, so the next started
        // activity shows where the click led.
        Ui.row(list, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * Takes the last RankFragment among MainActivity's fragments, then the first of its child
     * fragments that is not hidden and already has a view. It returns null when either is missing,
     * which waitFor treats as not ready yet.
     */
    private static RecyclerView visibleRankList(MainActivity main) {
        Fragment rank = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.sysavik.speed.fragment.RankFragment) {
                rank = f;
            }
        }
        if (rank == null) {
            return null;
        }
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.fragment_online_game_layout_recycler);
            }
        }
        return null;
    }

    @Test
    public void rankingActivity_selectedTabBoldAndLoadedLazily() {
        // Tab styling is checked by identity against Typeface.DEFAULT_BOLD, so any other bold
        // typeface would fail these checks.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        TextView two = (TextView) ranking.findViewById(R.id.fragment_ranking_within_page_two);
        assertFalse(two.getTypeface() == Typeface.DEFAULT_BOLD);
        two.performClick();
        assertTrue(two.getTypeface() == Typeface.DEFAULT_BOLD);
        assertFalse(((TextView) ranking.findViewById(R.id.fragment_ranking_within_page_one)).getTypeface() == Typeface.DEFAULT_BOLD);
        // 福利榜 (type 12) holds only the welfare games
        waitFor(() -> Ui.findText(ranking.getWindow().getDecorView(), "球球大作战") != null);
        assertNotNull(Ui.findText(ranking.getWindow().getDecorView(), "球球大作战"));
    }

    /**
     * The exact class must match and the fragment must be visible. For KaiFuListFragment the
     * "type" argument must also equal day (0 is today, 1 is tomorrow); for any other class, day is
     * ignored.
     */
    private static RecyclerView kaifuList(KaiFuKaiCeActivity activity, Class<?> type, int day) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getClass() == type && f.getView() != null && f.isVisible()
                    && (type != KaiFuListFragment.class || f.getArguments().getInt("type") == day)) {
                return (RecyclerView) f.getView().findViewById(R.id.u_list_recycler);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void kaifuTable_todayFirst_tomorrowPages_remindToggles_moreOpensServerTab() {
        // The reminder toggle is tied to a user, so the test logs in before the activity starts.
        Ui.login("zhangsan", "123456");
        KaiFuKaiCeActivity kaifu = Robolectric.buildActivity(KaiFuKaiCeActivity.class).setup().get();
        // No tab is clicked first, so finding today's rows shows that today is the default tab.
        waitFor(() -> kaifuList(kaifu, KaiFuListFragment.class, 0) != null
                && Ui.findText(kaifuList(kaifu, KaiFuListFragment.class, 0), "S88 龙腾") != null);
        assertNotNull("today is the default tab", Ui.findText(kaifuList(kaifu, KaiFuListFragment.class, 0), "S12 王者"));

        kaifu.findViewById(R.id.kaifukaice_tab_tomorrow_text).performClick();
        // The tomorrow page loads its data only on selection; 11 is a first page of 10 rows plus a
        // footer.
        waitFor(() -> kaifuList(kaifu, KaiFuListFragment.class, 1) != null && Ui.count(kaifuList(kaifu, KaiFuListFragment.class, 1)) == 11);
        RecyclerView tomorrow = kaifuList(kaifu, KaiFuListFragment.class, 1);
        assertEquals("10 rows + footer", 11, Ui.count(tomorrow));
        // Scrolling 20000 pixels reaches the footer and loads the next page; a count of 12 means
        // that page added a single row. The second scroll finds nothing more and shows the toast.
        tomorrow.scrollBy(0, 20000);
        waitFor(() -> Ui.count(tomorrow) == 12);
        tomorrow.scrollBy(0, 20000);
        waitFor(() -> Ui.toast("没有更多数据了"));
        assertTrue(Ui.toast("没有更多数据了"));

        // Scrolling back to the top makes sure row 0 is bound again before it is read.
        tomorrow.scrollToPosition(0);
        View row = Ui.row(tomorrow, 0);
        TextView remind = (TextView) row.findViewById(R.id.item_kaifukaice_fragment_layout_remind_btn);
        assertEquals("提醒", remind.getText().toString());
        remind.performClick();
        waitFor(() -> "取消".equals(remind.getText().toString()));
        // The store holds no reminders before this click, so entry 0 must be the one just created;
        // after the second click the list must be empty again.
        Map<String, Object> reminder = server.server().store().list("reminders").get(0);
        assertEquals("10001", reminder.get("userId"));
        remind.performClick();
        waitFor(() -> "提醒".equals(remind.getText().toString()));
        assertTrue(server.server().store().list("reminders").isEmpty());

        // The "more" control opens game detail on tab index 1, with a bean whose mIsWelfare flag
        // is false.
        row.findViewById(R.id.item_kaifukaice_layout_more).performClick();
        Intent detail = shadowOf(kaifu).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("tabIndex", 0));
        assertFalse("no 福利 tab, so tab 1 is 开服",
                ((GameDetailDeliverBean) detail.getSerializableExtra("extra_game_diliver_bean")).mIsWelfare);

        // Day 2 only fills kaifuList's argument here, because the type check is skipped for
        // KaiFuMoreFragment.
        kaifu.findViewById(R.id.kaifukaice_tab_more_text).performClick();
        waitFor(() -> kaifuList(kaifu, KaiFuMoreFragment.class, 2) != null
                && Ui.findText(kaifuList(kaifu, KaiFuMoreFragment.class, 2), "S89 虎啸") != null);
        assertNotNull(Ui.findText(kaifuList(kaifu, KaiFuMoreFragment.class, 2), "不删档测试"));

        // remind tapped, then the row is rebound to another game before the answer comes
        RecyclerView more = kaifuList(kaifu, KaiFuMoreFragment.class, 2);
        // The holder for position 0 is taken directly, so that after the click it can be rebound
        // by hand.
        RecyclerView.ViewHolder holder = more.findViewHolderForAdapterPosition(0);
        View remindArea = holder.itemView.findViewById(R.id.item_kaifukaice_layout_remind_btn_layout);
        TextView moreRemind = (TextView) holder.itemView.findViewById(R.id.item_kaifukaice_layout_remind_btn);
        // The toast count is taken before the click, so the wait below ends only on the toast from
        // this request's answer.
        int toasts = ShadowToast.shownToastCount();
        remindArea.performClick();
        more.getAdapter().onBindViewHolder(holder, 1);
        // the answer's toast: binding alone makes the area clickable again
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The holder now shows item 1, which stays at the remind label. Rebinding it to item 0
        // shows the cancel label, so the answer was stored on the item and not on the recycled
        // view.
        assertEquals("提醒", moreRemind.getText().toString());
        more.getAdapter().onBindViewHolder(holder, 0);
        assertEquals("取消", moreRemind.getText().toString());
    }
}
