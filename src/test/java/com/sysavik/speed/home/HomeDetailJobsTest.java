/*
 * Robolectric tests of the home tab, game detail and its tabs, comments, screenshots, subjects and
 * classify pages against the ServerRule test server. Views are found by their visible text through
 * the Ui helpers, and lists are paged by scrolling far down and waiting for the row count to
 * change or for the no-more toast. Several tests change the server's store in place to force a
 * failure or a given list size. tearDown logs out through Ui.logout, because the comments test
 * logs in.
 */
package com.sysavik.speed.home;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.activities.classify.home.HomeClassInsideActivity;
import com.sysavik.speed.activities.game.BigImageBrowseActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.activities.subject.MoreSubjectListActivity;
import com.sysavik.speed.activities.subject.SubjectContentActivity;
import com.sysavik.speed.fragment.game.CommentsFragment;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.widget.LayoutGameGalleryItem;
import com.sysavik.speed.widget.LayoutTypeGameList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Issue 5: home tab, game detail with its tabs and comments, big images, subjects, classify pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        Ui.logout();
    }

    @Test
    public void homeTab_headThenGamePagesUntilNoMore_noticeOpensGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        waitFor(() -> Ui.findText(decor, "王者征途 新服今日开启") != null);
        assertNotNull(Ui.findText(decor, "热门推荐"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_home_layout_recycler);
        int before = Ui.count(list);
        // At most eight scrolls to the bottom, each waiting until the row count changes or the
        // no-more toast shows; the loop stops early on the toast, so a server with more pages than
        // that fails the assertion below.
        for (int i = 0; i < 8 && !Ui.toast("没有更多数据"); i++) {
            list.scrollBy(0, 20000);
            final int count = Ui.count(list);
            waitFor(() -> Ui.count(list) != count || Ui.toast("没有更多数据"));
        }
        assertTrue("the server ran out of games", Ui.toast("没有更多数据"));
        assertTrue(Ui.count(list) > before);
        // the "最新上线" part came first, right after the head
        list.scrollToPosition(1);
        // Row 0 is the head; row 1 must hold the "最新上线" part.
        assertNotNull(Ui.findText(Ui.row(list, 1), "最新上线"));

        list.scrollToPosition(0);
        // Tapping the notice in the head starts the game detail activity for game 105, checked
        // through the started intent.
        Ui.findText(Ui.row(list, 0), "王者征途 新服今日开启").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("gameId"));
    }

    @Test
    public void homeTab_failedHeadShowsRetry_retryLoads() {
        Map<String, Object> block = server.server().store().find("home_blocks", "part", "one");
        Object gameIds = block.get("gameIds");
        // The block is a live map from the store; its ids are swapped so the server refuses the
        // head, and the saved ids are put back before retry so the retry loads normally.
        block.put("gameIds", java.util.Arrays.asList("999"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fail = main.findViewById(R.id.fragment_home_layout_root).findViewById(R.id.layout_loading_fail);
        waitFor(fail::isShown);
        assertTrue("the server refused the head", fail.isShown());
        block.put("gameIds", gameIds);
        fail.performClick();
        waitFor(() -> Ui.findText(main.getWindow().getDecorView(), "王者征途 新服今日开启") != null);
        assertNotNull(Ui.findText(main.getWindow().getDecorView(), "热门推荐"));
    }

    /**
     * tabIndex picks the tab shown first; the wait on the title text means callers must open a
     * game with that title.
     */
    private GameDetailFragmentActivity openDetail(String gameId, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailFragmentActivity.class)
                .putExtra("gameId", gameId).putExtra("tabIndex", tab);
        GameDetailFragmentActivity activity = Robolectric.buildActivity(GameDetailFragmentActivity.class, intent).setup().get();
        waitFor(() -> Ui.findText(activity.findViewById(R.id.layout_game_detail_title_text), "三国群英传") != null);
        return activity;
    }

    /**
     * A fixed 480x300 size, small enough that a list shows only a few rows and further rows wait
     * for scrolling.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 300);
    }

    /**
     * Tabs are found by their title text inside the tab strip, not by position.
     */
    private static void clickTab(Activity activity, String title) {
        Ui.findText(activity.findViewById(R.id.layout_game_content_tabs), title).performClick();
    }

    @Test
    public void gameDetail_headerAndEachTabOnItsGamesData_commentButtonGoesToComments() {
        GameDetailFragmentActivity detail = openDetail("101", 0);
        View decor = detail.getWindow().getDecorView();
        waitFor(() -> Ui.findText(decor, "周末双倍经验") != null);
        assertNotNull(Ui.findText(decor, "公会联系 : QQ群 123456789"));
        clickTab(detail, "福利");
        waitFor(() -> Ui.findText(decor, "首充双倍") != null);
        assertNotNull(Ui.findText(decor, "单日充值满100元返10%。"));
        clickTab(detail, "开服");
        waitFor(() -> Ui.findText(decor, "S88 龙腾") != null);
        // The list is reached four parents up from the server name's text view, so this depends on
        // the row layout's nesting.
        RecyclerView servers = (RecyclerView) ((ViewGroup) Ui.findText(decor, "S88 龙腾").getParent().getParent().getParent()).getParent();
        // Game 101 has four servers, and the list counts one more row for its footer.
        assertEquals("game 101's four servers + footer", 5, Ui.count(servers));
        clickTab(detail, "礼包");
        waitFor(() -> Ui.findText(decor, "三国群英传 至尊礼包") != null);
        assertNotNull(Ui.findText(decor, "三国群英传 新手礼包"));
        detail.findViewById(R.id.layout_game_detail_comment_button).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.game_reply_layout).getVisibility());
        // past 41dp of collapse the title fades in
        detail.onOffsetChanged((AppBarLayout) detail.findViewById(R.id.activity_gamecontent_appbar), -DensityUtils.dp2px(detail, 43));
        float alpha = detail.findViewById(R.id.layout_game_detail_title_text).getAlpha();
        assertTrue(String.valueOf(alpha), alpha > 0.9f && alpha < 1f);
    }

    /**
     * Returns null until a CommentsFragment with a view exists; callers wait on it before using
     * the list.
     */
    private static RecyclerView commentList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.layout_game_detail_title_recyclerview);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void comments_pageToTheEnd_praiseOncePerUser_replyWithEmoji_emptyReplyRefused() {
        // Praise and reply both need a logged-in user.
        Ui.login("zhangsan", "123456");
        GameDetailFragmentActivity detail = openDetail("101", 4);
        // Row counts include the footer: 5 comments plus footer make 6, and after the second page
        // 7 plus footer make 8.
        waitFor(() -> commentList(detail) != null && Ui.count(commentList(detail)) == 6);
        RecyclerView list = commentList(detail);
        assertEquals("first page of 5 + footer", 6, Ui.count(list));
        list.scrollBy(0, 20000);
        waitFor(() -> Ui.count(list) == 8);
        assertEquals("7 comments in all", 8, Ui.count(list));
        list.scrollBy(0, 20000);
        waitFor(() -> Ui.toast("没有更多数据"));
        assertTrue(Ui.toast("没有更多数据"));

        // newest comment 207 has one praise (by lisi); zhangsan praises, then takes it back
        Map<String, Object> comment = server.server().store().find("comments", "commentId", "207");
        list.scrollToPosition(0);
        View row = Ui.row(list, 0);
        TextView number = (TextView) row.findViewById(R.id.layout_game_comment_item_praise_number);
        assertEquals("1", number.getText().toString());
        // A praise raises the count from 1 to 2 and selects it; a second tap takes it back to 1,
        // and the server list is back to its single entry.
        row.findViewById(R.id.layout_game_comment_item_img_praise).performClick();
        waitFor(() -> "2".equals(number.getText().toString()));
        assertEquals("2", number.getText().toString());
        assertTrue(number.isSelected());
        row.findViewById(R.id.layout_game_comment_item_img_praise).performClick();
        waitFor(() -> "1".equals(number.getText().toString()));
        assertEquals("1", number.getText().toString());
        assertEquals(1, ((List<Object>) comment.get("praisedBy")).size());

        List<Map<String, Object>> comments = server.server().store().list("comments");
        int stored = comments.size();
        detail.findViewById(R.id.layout_game_detail_reply_submit).performClick();
        // Pumping for a while gives an empty submit time to reach the server if it were sent; the
        // comment count must not change.
        StartAndTabsJobsTest.pump(800);
        assertEquals("an empty reply is not sent", stored, comments.size());

        ((EditText) detail.findViewById(R.id.layout_game_detail_reply_edit)).setText("好玩");
        // The face button opens the emoji grid; tapping its first cell appends that emoji's code
        // to the text, so the stored content is the typed text followed by the code, and the input
        // is cleared after sending.
        detail.findViewById(R.id.layout_game_detail_reply_face).performClick();
        waitFor(() -> detail.findViewById(R.id.layout_game_detail_reply_expression).findViewById(R.id.gridview) != null);
        GridView emoji = (GridView) detail.findViewById(R.id.layout_game_detail_reply_expression).findViewById(R.id.gridview);
        emoji.getAdapter().getView(0, null, emoji).performClick();
        detail.findViewById(R.id.layout_game_detail_reply_submit).performClick();
        waitFor(() -> Ui.findText(Ui.row(list, 0), "好玩") != null);
        assertEquals("好玩[微笑]", comments.get(comments.size() - 1).get("content"));
        assertNotNull(Ui.findText(Ui.row(list, 0), "好玩"));
        assertEquals("", ((EditText) detail.findViewById(R.id.layout_game_detail_reply_edit)).getText().toString());
    }

    @Test
    public void screenshots_openBigImageBrowseAtTheTappedImage() {
        GameDetailFragmentActivity detail = openDetail("101", 0);
        // The gallery holds three screenshots once loaded.
        waitFor(() -> detail.findViewById(R.id.layout_gallery_linearlayout) != null
                && ((ViewGroup) detail.findViewById(R.id.layout_gallery_linearlayout)).getChildCount() == 3);
        ViewGroup gallery = (ViewGroup) detail.findViewById(R.id.layout_gallery_linearlayout);
        LayoutGameGalleryItem second = (LayoutGameGalleryItem) gallery.getChildAt(1);
        // Tapping the second screenshot opens the browser with all three URLs, at index 1.
        second.performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(3, browse.getStringArrayListExtra("imgUrlList").size());
        BigImageBrowseActivity big = Robolectric.buildActivity(BigImageBrowseActivity.class, browse).setup().get();
        assertEquals(1, ((ViewPager) big.findViewById(R.id.activity_big_image_browse_pager)).getCurrentItem());
    }

    @Test
    public void subjects_listPagesAndOpensASubjectsGames() {
        MoreSubjectListActivity subjects = Robolectric.buildActivity(MoreSubjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) subjects.findViewById(R.id.fragment_subject_listview);
        // The first page is at least 10 rows; one more scroll must add exactly the two remaining
        // subjects.
        waitFor(() -> Ui.count(list) >= 10);
        int firstPage = Ui.count(list);
        list.scrollBy(0, 20000);
        waitFor(() -> Ui.count(list) == firstPage + 2);
        assertEquals("12 subjects in two pages", firstPage + 2, Ui.count(list));

        list.scrollToPosition(0);
        Ui.row(list, 0).performClick();
        Intent open = shadowOf(subjects).getNextStartedActivity();
        assertEquals(SubjectContentActivity.class.getName(), open.getComponent().getClassName());
        SubjectContentActivity content = Robolectric.buildActivity(SubjectContentActivity.class, open).setup().get();
        waitFor(() -> Ui.findText(content.getWindow().getDecorView(), "魔域传说") != null);
        assertNotNull(Ui.findText(content.getWindow().getDecorView(), "三国群英传"));
        assertNotNull(Ui.findText(content.getWindow().getDecorView(), "魔域传说"));
    }

    /** Pulls to refresh while the next page is on its way: the refreshed first page stays and pages on. */
    private static void refreshWhileLoadingMore(Activity screen, RecyclerView list, int all) throws Exception {
        // The scroll starts the next page's load; onRefresh fires before it arrives. After the
        // pause, only the refreshed first page may remain and no failure text may show; scrolling
        // back to the top and then to the bottom must then load the rest up to all.
        int firstPage = Ui.count(list);
        list.scrollBy(0, 20000);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(firstPage, Ui.count(list));
        assertNull(Ui.findText(screen.getWindow().getDecorView(), "加载失败"));
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.scrollBy(0, 20000);
        waitFor(() -> Ui.count(list) == all);
        assertEquals(all, Ui.count(list));
    }

    @Test
    public void subjects_refreshWhileAPageLoads_keepsTheFirstPageAndPaging() throws Exception {
        MoreSubjectListActivity subjects = Robolectric.buildActivity(MoreSubjectListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) subjects.findViewById(R.id.fragment_subject_listview);
        // 11 rows before paging and 13 after, for the 12 subjects plus one more row.
        waitFor(() -> Ui.count(list) == 11);
        refreshWhileLoadingMore(subjects, list, 13);

        // the first subject with 11 games: header, first page of 10, footer
        List<Object> ids = new ArrayList<>(Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108", "109", "101", "102"));
        // Subject 301 gets 11 game ids, repeats allowed; the games list shows header, first page
        // of 10 and footer as 12 rows, and 13 once the last game is paged in.
        server.server().store().find("subjects", "id", "301").put("gameIds", ids);
        list.scrollToPosition(0);
        Ui.row(list, 0).performClick();
        SubjectContentActivity content = Robolectric.buildActivity(SubjectContentActivity.class,
                shadowOf(subjects).getNextStartedActivity()).setup().get();
        RecyclerView games = (RecyclerView) content.findViewById(R.id.subject_listview);
        waitFor(() -> Ui.count(games) == 12);
        refreshWhileLoadingMore(content, games, 13);
    }

    @Test
    public void classifyPages_tabPerEntryOpenAtTheRoutedType_homeClassListsOneType() throws Exception {
        // The tab list's text serves only as the assertion message when the tab count is wrong.
        String tabs = server.server().store().list("classify_tabs").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyPlugActivity.class)
                .putExtra("extra_title", "分类").putExtra("extra_tab_type", 2).putExtra("extra_tab_index", 12)
                .putExtra("extra_tab_data", new org.json.JSONArray(new ArrayList<>(server.server().store().list("classify_tabs"))).toString());
        ClassifyPlugActivity classify = Robolectric.buildActivity(ClassifyPlugActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) classify.findViewById(R.id.activity_classify_plug_pager);
        assertEquals(tabs, 4, pager.getAdapter().getCount());
        assertEquals("the 福利 tab (type 12)", 1, pager.getCurrentItem());
        waitFor(() -> Ui.findText(classify.getWindow().getDecorView(), "球球大作战") != null);
        assertNotNull(Ui.findText(classify.getWindow().getDecorView(), "三国群英传"));

        Intent inside = new Intent(RuntimeEnvironment.getApplication(), HomeClassInsideActivity.class)
                .putExtra("extra_type", 13).putExtra("extra_title", "新游");
        HomeClassInsideActivity home = Robolectric.buildActivity(HomeClassInsideActivity.class, inside).setup().get();
        waitFor(() -> Ui.findText(home.getWindow().getDecorView(), "坦克世界") != null);
        assertNotNull(Ui.findText(home.getWindow().getDecorView(), "新游"));

        // a list whose first page arrives after its footer was laid out opens at its first row
        LayoutTypeGameList list = new LayoutTypeGameList(home, 13, "新游");
        // loadFirst runs before the first layout, so the footer is laid out before any data; after
        // the data arrives and a second layout, the first visible row must still be position 0.
        list.loadFirst();
        layOut(list);
        RecyclerView rows = (RecyclerView) list.getChildAt(0);
        waitFor(() -> Ui.count(rows) > 3);
        layOut(list);
        assertEquals(0, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());

        // a refused load offers a retry; the user taps it and leaves before the answer comes
        ActivityController<HomeClassInsideActivity> refused = Robolectric.buildActivity(
                HomeClassInsideActivity.class, inside.putExtra("extra_type", 7)).setup();
        View retry = refused.get().findViewById(R.id.layout_footerview_load_fail);
        waitFor(() -> retry.isShown());
        retry.performClick();
        refused.pause().stop().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
