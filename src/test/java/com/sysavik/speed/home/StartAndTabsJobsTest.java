/*
 * Robolectric tests of app start: WelcomeActivity with a cached splash ad, deep links and a
 * game-SDK start, the version check, and switching the five main tabs. Robolectric only records
 * the activities that get started, so each test takes the intent recorded from WelcomeActivity and
 * builds MainActivity from it by hand. It then checks what MainActivity starts in turn. The
 * version test changes the fake server's stored version record between two launches, and pump
 * waits a fixed time wherever the expected result is that nothing happens.
 */
package com.sysavik.speed.home;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.RankingActivity;
import com.sysavik.speed.activities.WelcomeActivity;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.WelcomeAdHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Issue 4: the start (cached splash ad, deep links, version check) and the five main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsJobsTest {
    /**
     * The server behind this rule supplies the ad image URL, the version records and the game list
     * that the tests read or change.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void cachedSplashAd_skipOpensMain_tapOpensTheAdsGame() throws Exception {
        // The ad is saved before WelcomeActivity is built, so on create it finds a cached ad with
        // an image served by the fake server and game 105.
        JSONObject ad = new JSONObject().put("img", server.server().fileUrl("ad/splash.png"))
                .put("gameId", "105").put("gameName", "王者征途");
        WelcomeAdHelper.saveWelcomeAd(RuntimeEnvironment.getApplication(), ad);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.actity_welcome_ad_layout).getVisibility());
        // The skip control must open MainActivity with EXTRA_FROM_AD false; the default of true
        // makes a missing extra fail the check.
        welcome.findViewById(R.id.activity_welcome_ad_time).performClick();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra(MainActivity.EXTRA_FROM_AD, true));

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.activity_welcome_ad_image).performClick();
        main = shadowOf(welcome).getNextStartedActivity();
        // The default here is false, so the check passes only when the extra is really set to
        // true.
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_FROM_AD, false));
        // Given the ad-tap intent, MainActivity itself goes on to open the detail of the ad's
        // game, id 105.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent detail = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(GameDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("gameId"));
    }

    @Test
    public void deepLinkAndSdkStart_openNamedScreenOrDownloads_tooShortNameIsIgnored() {
        String page = RankingActivity.class.getName();
        // page_name carries the full class name, and page_params carries URL-encoded JSON whose
        // "source" key turns into a string extra on the screen that opens.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sysavikspeed://open?start_from=1&page_name=" + page
                + "&page_params=" + Uri.encode("{\"source\":\"push\"}")));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Intent main = shadowOf(welcome).getNextStartedActivity();
        // start_from=1 in the link reaches MainActivity as the int extra "from" = 1.
        assertEquals(1, main.getIntExtra("from", 0));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent opened = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(page, opened.getComponent().getClassName());
        assertEquals("push", opened.getStringExtra("source"));

        // A bare "MainActivity" is not a full class name; a default of -1 shows that "from" is
        // explicitly set to 0, so the link is treated as a plain start.
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("sysavikspeed://open?start_from=1&page_name=MainActivity"));
        welcome = Robolectric.buildActivity(WelcomeActivity.class, shortLink).setup().get();
        main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(0, main.getIntExtra("from", -1));

        // a game SDK start (extra from=3) goes on to the download manager with its game info
        Intent sdk = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("from", 3).putExtra("sdk_game_info", "{\"gameId\":\"101\"}");
        welcome = Robolectric.buildActivity(WelcomeActivity.class, sdk).setup().get();
        // The intent recorded from WelcomeActivity is passed straight into a new MainActivity,
        // which then opens the download manager with the same sdk_game_info string.
        mainActivity = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        opened = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"gameId\":\"101\"}", opened.getStringExtra("sdk_game_info"));
    }

    @Test
    public void versionCheck_newerVersionShowsForcedDialog_sameVersionShowsNothing() {
        // With the stored version left as it is, nothing should appear; pump gives the check's
        // answer 1.5 seconds to arrive first.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        pump(1500);
        assertNull(ShadowDialog.getLatestDialog());

        // The first app_versions record is changed in place, so the next launch reads the new
        // values. minVersionCode is raised along with versionCode, and the dialog is expected to
        // be impossible to cancel.
        Map<String, Object> version = server.server().store().list("app_versions").get(0);
        version.put("versionCode", 20190801);
        version.put("minVersionCode", 20190801);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse("a forced update cannot be cancelled", shadowOf(dialog).isCancelable());
    }

    @Test
    public void mainTabs_startTabFromExtra_switchByButtonsAndLoadLazily() {
        // "main_tab" 3 selects the super tab on start, which the selected state below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("main_tab", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View decor = main.getWindow().getDecorView();
        assertTrue(main.findViewById(R.id.activity_main_buttom_tab_super).isSelected());
        // super tab: rebate header lists and the subject card from the server
        waitFor(() -> Ui.findText(decor, "返利游戏") != null);
        assertNotNull(Ui.findText(decor, "返利游戏"));
        assertNotNull(Ui.findText(decor, "三国专题"));
        // the rank tab loads only once it is selected
        assertNull(main.findViewById(R.id.fragment_online_game_layout_recycler));
        // The expected header game is read from the same store the server answers from, so the
        // test holds no fixed name.
        String plugin = pluginGameName(server.server().store().list("games"));
        main.findViewById(R.id.activity_main_buttom_tab_rank).performClick();
        assertTrue(main.findViewById(R.id.activity_main_buttom_tab_rank).isSelected());
        assertFalse(main.findViewById(R.id.activity_main_buttom_tab_super).isSelected());
        // The list view appears first and its data later, so the wait needs both conditions before
        // row 0 is searched.
        waitFor(() -> main.findViewById(R.id.fragment_online_game_layout_recycler) != null && Ui.findText(
                Ui.row((RecyclerView) main.findViewById(R.id.fragment_online_game_layout_recycler), 0), plugin) != null);
        RecyclerView rank = (RecyclerView) main.findViewById(R.id.fragment_online_game_layout_recycler);
        // 插件榜: the three games with a speed-up build sit in the header
        assertNotNull(Ui.findText(Ui.row(rank, 0), plugin));
    }

    /** The name of a game with a speed-up (插件) build, which the 插件榜 lists. */
    @SuppressWarnings("unchecked")
    private static String pluginGameName(java.util.List<Map<String, Object>> games) {
        for (Map<String, Object> game : games) {
            for (Map<String, Object> channel : (java.util.List<Map<String, Object>>) game.get("downloadDiliverGames")) {
                if (String.valueOf(channel.get("isAcceleration")).startsWith("2")) {
                    return (String) game.get("gameName");
                }
            }
        }
        return null;
    }

    /** Lets answers that are expected not to change anything arrive. */
    static void pump(long millis) {
        // waitFor is given a condition that becomes true only at the deadline, so whatever it does
        // while polling goes on for the full span. The loop calls it again if it returns before
        // then.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> System.currentTimeMillis() >= end);
        }
    }
}
