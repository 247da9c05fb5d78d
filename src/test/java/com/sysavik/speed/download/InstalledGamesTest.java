/*
 * Robolectric tests that drive installed-game handling end to end against the ServerRule test
 * server. Fake packages go into the shadow PackageManager with a chosen signature, and the package
 * broadcasts the system would send are replayed on the main looper. The assertions then read
 * AppChangeObserver's game map, the screens' lists and the intents that were started. Every test
 * starts from DownloadTesting.freshApp, with the app's own package signed OWN. tearDown stops
 * downloads, then the slow file server if one was made, then drops the singletons, so no state
 * carries into the next test.
 */
package com.sysavik.speed.download;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameUpdateActivity;
import com.sysavik.speed.activities.game.MyPluginGameActivity;
import com.sysavik.speed.activities.user.MyGameListActivity;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.fragment.MyGameListFragment;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.AppChangeObserver;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.view.download.DownloadProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 8 jobs 4, 5, 7, 8: installed games, speed-up builds, the download manager, updates, the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class InstalledGamesTest {
    /**
     * Given to the app's own package in setUp; a game installed with OWN matches the app, which is
     * what makes SignatureUtils.isJiaSuGame hold for it in the first test, while OTHER never
     * matches.
     */
    private static final Signature OWN = new Signature("0a0b0c0d");
    private static final Signature OTHER = new Signature("01020304");
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Set only by tests that need a throttled download; null otherwise, which is why tearDown
     * checks it before stopping it.
     */
    private DownloadTesting.SlowFiles slow;

    @Before
    public void setUp() throws Exception {
        DownloadTesting.freshApp();
        PackageManager pm = DownloadTesting.app().getPackageManager();
        // The app's package info is edited in place, so every signature comparison made by the
        // code under test sees OWN as the app's signature.
        shadowOf(pm).getInternalMutablePackageInfo(DownloadTesting.app().getPackageName()).signatures = new Signature[]{OWN};
    }

    @After
    public void tearDown() throws Exception {
        // Running downloads are stopped before the slow server and the singletons go, so no task
        // of this test is still writing when the next test's fresh app starts.
        DownloadTesting.stopDownloads();
        if (slow != null) slow.stop();
        DownloadTesting.dropSingletons();
    }

    /**
     * Builds the smallest PackageInfo the code reads: versionName is versionCode as text (110
     * gives "110") and there is exactly one signature. The shadow package manager takes it at
     * once, but nothing is broadcast, so observers learn of it only through broadcast() or a fresh
     * init().
     */
    private static void install(String pkg, int versionCode, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.signatures = new Signature[]{sig};
        shadowOf(DownloadTesting.app().getPackageManager()).installPackage(info);
    }

    /** What the system sends after an install or an uninstall. */
    private static void broadcast(String action, String pkg) {
        // The package name travels in a "package:" data URI, as in the system's own package
        // broadcasts; idling the main looper delivers the broadcast to registered receivers before
        // this method returns.
        DownloadTesting.app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * init rescans the installed packages; the wait ends only once the map holds at least one
     * game, so a test must install a game the server knows before calling this.
     */
    private static void loadLocalGames() {
        AppChangeObserver.getInstance().init();
        waitFor(() -> !AppChangeObserver.getInstance().getGameMap().isEmpty());
    }

    /** Lays a list out as a 1000x2000 screen would, so its rows exist. */
    private static void layOut(View v) {
        // EXACTLY specs fix the size whatever the content, so a RecyclerView inside creates child
        // views for the rows that fit and getChildAt and findViewById can reach them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 2000);
    }

    private static String label(View v) {
        // Button states are read from the content description; String.valueOf turns a missing
        // description into the text "null" instead of throwing.
        return String.valueOf(v.getContentDescription());
    }

    /** The speed-up build (isAcceleration 2) of game 101. */
    private DownloadGameNeedChannelBean speedBuild() throws Exception {
        // isAcceleration may arrive as a number or as a string in the server map; comparing its
        // String.valueOf with "2" covers both.
        for (Map<String, Object> c : DownloadTesting.channels(rule.server(), "101")) {
            if ("2".equals(String.valueOf(c.get("isAcceleration")))) {
                DownloadGameNeedChannelBean b = new DownloadGameNeedChannelBean(new org.json.JSONObject(c));
                // The server lists URLs with a {base} placeholder; it is replaced with the running
                // server's base URL so the download reaches this test's server.
                b.gameDownloadUrl = b.gameDownloadUrl.replace("{base}", rule.server().baseUrl());
                return b;
            }
        }
        // Reached only when the server's data for game 101 has no channel with isAcceleration 2.
        throw new AssertionError("no speed-up build of game 101");
    }

    @Test
    public void speedUp_replacesInstalledCopyWithDownloadedBuild_andBack() throws Exception {
        // Version 110 signed OTHER: the installed copy does not match the app, so it counts as the
        // one plugin game and fills the one row of the plugin list.
        install("com.sysavik.demo.sanguo", 110, OTHER);
        DownloadGameNeedChannelBean speed = speedBuild();
        loadLocalGames();
        assertEquals(1, AppChangeObserver.getInstance().getPluginGameCount());
        MyPluginGameActivity plugins = Robolectric.buildActivity(MyPluginGameActivity.class).setup().get();
        RecyclerView list = plugins.findViewById(R.id.activity_my_plugin_game_content_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        // The button is built outside any layout and given the speed-up channel directly; the idle
        // lets its state settle before the label is read.
        DownloadProgressButton b = new DownloadProgressButton(plugins, null);
        b.setSingleChannel(speed, "测试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("插件化", label(b));
        // Over a copy signed by someone else the button must first ask the system to delete that
        // copy, so the test waits for the ACTION_DELETE intent naming the package.
        b.performClick();
        waitFor(() -> DownloadTesting.startedWith(Intent.ACTION_DELETE, "com.sysavik.demo.sanguo") != null);
        // The save path is looked up under the same gameId, channel and URL key the download
        // manager stores the task under, so the installer intent can be matched by that path.
        String apk = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(speed.gameId, speed.channel,
                speed.gameDownloadUrl)).getSavePath();

        // the user confirms the system uninstaller; the downloaded build is installed next
        shadowOf(DownloadTesting.app().getPackageManager()).removePackage("com.sysavik.demo.sanguo");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.sysavik.demo.sanguo");
        // After the removal broadcast the downloaded apk is handed to the system installer as an
        // ACTION_VIEW intent carrying the apk MIME type.
        Intent installer = DownloadTesting.startedWith(Intent.ACTION_VIEW, apk);
        assertNotNull(installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Reinstalled at 112 with OWN, the game now matches the app: the plugin count drops to 0,
        // and the list adapter created earlier follows without the activity being reopened.
        install("com.sysavik.demo.sanguo", 112, OWN);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.sysavik.demo.sanguo");
        assertTrue(SignatureUtils.isJiaSuGame(DownloadTesting.app(), "com.sysavik.demo.sanguo"));
        waitFor(() -> AppChangeObserver.getInstance().getGameMap().containsKey("com.sysavik.demo.sanguo"));
        assertEquals(0, AppChangeObserver.getInstance().getPluginGameCount());
        assertEquals(0, list.getAdapter().getItemCount());

        // the plain build over the speed-up copy: uninstall first again
        DownloadGameNeedChannelBean plain = DownloadTesting.offer("101");
        DownloadProgressButton p = new DownloadProgressButton(plugins, null);
        p.setSingleChannel(plain, "测试");
        shadowOf(Looper.getMainLooper()).idle();
        // A plain build over a speed-up copy shows "下载", yet a click still begins with an
        // uninstall request.
        assertEquals("下载", label(p));
        p.performClick();
        waitFor(() -> DownloadTesting.startedWith(Intent.ACTION_DELETE, "com.sysavik.demo.sanguo") != null);
    }

    @Test
    public void gameUpdates_listNewerVersions_updateAllQueuesThem() throws Exception {
        // A throttled file server keeps the update download running long enough for the button
        // texts to be observed mid-download.
        slow = new DownloadTesting.SlowFiles(256 * 1024);
        // Only one of these two installed games is counted in the header below; farm at 160 gets
        // no update row.
        install("com.sysavik.demo.xianjian", 100, OTHER);
        install("com.sysavik.demo.farm", 160, OTHER);
        Map<String, Object> channel = DownloadTesting.channels(rule.server(), "102").get(0);
        // The map comes from the live server store, so this put redirects game 102's download to
        // the slow file.
        channel.put("gameDownloadUrl", slow.url("xianjian.apk"));
        loadLocalGames();
        // The screen is opened the way a deep link would be: ActivityNavigator starts an intent,
        // and that same intent is replayed into Robolectric.
        ActivityNavigator.openActivityByClassName(DownloadTesting.app(), GameUpdateActivity.class.getName(), "");
        Intent deepLink = shadowOf((Application) DownloadTesting.app()).getNextStartedActivity();
        GameUpdateActivity screen = Robolectric.buildActivity(GameUpdateActivity.class, deepLink).setup().get();
        // Laying out the list creates the row whose button is found next by id.
        layOut(screen.findViewById(R.id.activity_game_update_recyclerview));
        TextView header = screen.findViewById(R.id.layout_game_update_header_count);
        TextView all = screen.findViewById(R.id.activity_game_update_all);
        assertEquals("有1款游戏可以更新", header.getText().toString());
        assertTrue(all.getText().toString().startsWith("一口气更新"));

        // the row's own button updates its game (the installed copy is older)
        View rowButton = screen.findViewById(R.id.item_game_update_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("更新", label(rowButton));
        rowButton.performClick();
        // While a download runs, the update-all button reads "查看更新进度"; deleting the task by its
        // key turns it back to "一口气更新…", so the same game can be queued again through update-all.
        waitFor(() -> "查看更新进度".contentEquals(all.getText()));
        DownloadManager.getInst().deleteDownloadTask(ApkFileName.createGameUnique("102",
                String.valueOf(channel.get("channel")), slow.url("xianjian.apk")));
        waitFor(() -> all.getText().toString().startsWith("一口气更新"));

        all.performClick();
        waitFor(() -> "查看更新进度".contentEquals(all.getText()));
        // Update-all queued exactly one download, for the only game with a newer version.
        assertEquals(1, DownloadManager.getInst().getDownloadingCount());
        // With updates in progress, a second click opens DownloadManagerActivity instead of
        // queuing again; the first started intent is taken to be that launch.
        all.performClick();
        Intent manager = DownloadTesting.started().get(0);
        assertEquals(DownloadManagerActivity.class.getName(), manager.getComponent().getClassName());
    }

    @Test
    public void mineTab_listsKnownInstalledGames_keptLiveByInstallAndRemove() throws Exception {
        install("com.sysavik.demo.xianjian", 100, OTHER);
        // A package the server does not know is left out of the game map, so only xianjian gets a
        // row.
        install("com.example.notagame", 1, OTHER);
        loadLocalGames();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be looked up right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyGameListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.activity_mygame_list_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        View row = list.getChildAt(0);
        TextView launch = row.findViewById(R.id.item_mygame_list_ll_launch);
        // Version 100 is older than what the server offers, so the row's action reads "更新" instead
        // of a launch label.
        assertEquals("更新", launch.getText().toString());
        // Delete only asks the system uninstaller; the row stays until the removal broadcast
        // arrives.
        row.findViewById(R.id.item_mygame_list_ll_delet).performClick();
        assertNotNull(DownloadTesting.startedWith(Intent.ACTION_DELETE, "com.sysavik.demo.xianjian"));

        install("com.sysavik.demo.farm", 160, OTHER);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.sysavik.demo.farm");
        // The add is handled off the broadcast call, hence the wait; the remove below is checked
        // right after the broadcast's idle.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(DownloadTesting.app().getPackageManager()).removePackage("com.sysavik.demo.xianjian");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.sysavik.demo.xianjian");
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(AppChangeObserver.getInstance().getGameMap().containsKey("com.sysavik.demo.xianjian"));

        // the next start finds the last game gone: its row goes too
        shadowOf(DownloadTesting.app().getPackageManager()).removePackage("com.sysavik.demo.farm");
        // A fresh init with no known game installed empties the map, and the fragment's list,
        // still attached, loses its last row.
        AppChangeObserver.getInstance().init();
        waitFor(() -> AppChangeObserver.getInstance().getGameMap().isEmpty());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void myGamesScreen_showsTheInstalledGames() {
        install("com.sysavik.demo.xianjian", 100, OTHER);
        loadLocalGames();
        // The games were loaded before the activity starts, so the list is full at setup with no
        // further wait.
        MyGameListActivity screen = Robolectric.buildActivity(MyGameListActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.activity_mygame_list_recyclerview)).getAdapter().getItemCount());
        assertFalse("the loading view is gone", screen.findViewById(R.id.layout_loading_progress).isShown());
    }

    @Test
    public void downloadManager_tabsDeleteRunningTaskAndDownloadedFile() throws Exception {
        // Game 106 downloads at full speed and finishes, while 104 goes through the throttled
        // server and stays DOWNLOADING, giving one entry to each tab.
        slow = new DownloadTesting.SlowFiles(512 * 1024);
        DownloadGameNeedChannelBean done = DownloadTesting.offer("106");
        DownloadGameNeedChannelBean running = DownloadTesting.offer("104");
        running.gameDownloadUrl = slow.url("run.apk");
        DownloadManager.getInst().addDownloadTask(new android.os.Handler(), done, "测试");
        DownloadManager.getInst().addDownloadTask(new android.os.Handler(), running, "测试");
        String runningKey = ApkFileName.createGameUnique(running.gameId, running.channel, running.gameDownloadUrl);
        // Both conditions must hold together, so the tab counts read next are settled.
        waitFor(() -> ApkFileName.findByState(DownloadManager.DOWNLOADED).size() == 1
                && ApkFileName.findByGameUnique(runningKey).getState() == DownloadManager.DOWNLOADING);

        // current_tab 0 opens the activity on the downloading tab.
        Intent open = new Intent(DownloadTesting.app(), DownloadManagerActivity.class).putExtra("current_tab", 0);
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView downloadingTab = screen.findViewById(R.id.activity_download_manager_tab_downloading);
        TextView downloadedTab = screen.findViewById(R.id.activity_download_manager_tab_downloaded);
        assertEquals("下载中(1)", downloadingTab.getText().toString());
        assertEquals("已下载(1)", downloadedTab.getText().toString());

        RecyclerView downloading = screen.findViewById(R.id.layout_downloading_recyclerview);
        layOut(downloading);
        // Deleting a running task goes through a confirmation dialog; only its OK button removes
        // the task record, after which the downloading tab count falls to 0.
        downloading.getChildAt(0).findViewById(R.id.downloading_item_delete_task).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_download_confirm_ok).performClick();
        waitFor(() -> ApkFileName.findByGameUnique(runningKey) == null && "下载中(0)".contentEquals(downloadingTab.getText()));

        downloadedTab.performClick();
        RecyclerView downloaded = screen.findViewById(R.id.activity_download_manager_downloaded);
        assertEquals(View.VISIBLE, downloaded.getVisibility());
        layOut(downloaded);
        // The file path is read before deletion so the file's removal can be checked afterwards.
        String apk = ApkFileName.findByState(DownloadManager.DOWNLOADED).get(0).getSavePath();
        downloaded.getChildAt(0).findViewById(R.id.layotu_download_complete_btn_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_confirm_ok).performClick();
        // Deleting a downloaded entry removes both its record and the apk on disk, empties the
        // adapter, updates the tab count and shows the empty view.
        assertTrue(ApkFileName.findByState(DownloadManager.DOWNLOADED).isEmpty());
        assertFalse(new java.io.File(apk).exists());
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertEquals("已下载(0)", downloadedTab.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_download_manager_downloaded_empty).getVisibility());
    }

    @Test
    public void downloadManagerStartedByAGameSdk_downloadsItById() {
        // from 3 together with sdk_game_info carrying a gameId makes the activity fetch and
        // download that game by itself, with no channel bean given by the caller.
        Intent open = new Intent(DownloadTesting.app(), DownloadManagerActivity.class)
                .putExtra("current_tab", 1).putExtra("from", 3).putExtra("sdk_game_info", "{\"gameId\":\"105\"}");
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
        final List<com.sysavik.speed.bean.table.DownloadGameInfoBean> done = new ArrayList<>();
        // addAll returns true only when it added something, so the wait ends on the first
        // non-empty result and done keeps it for the checks.
        waitFor(() -> done.addAll(ApkFileName.findByState(DownloadManager.DOWNLOADED)));
        assertEquals("105", done.get(0).getGameId());
        // Although current_tab is 1, the downloading tab is the selected one when started this
        // way.
        assertTrue(screen.findViewById(R.id.activity_download_manager_tab_downloading).isSelected());
    }
}
