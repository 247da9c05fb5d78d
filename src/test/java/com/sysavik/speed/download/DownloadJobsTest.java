/*
 * Exercises the download flow end to end under Robolectric: download buttons bound to offers
 * fetched from the stub server, the DownloadManager queue and its rows, the foreground service,
 * notifications, network prompts, channel pickers and resuming after network changes. Each test
 * starts from fresh singletons on Wi-Fi. Afterwards, running downloads are stopped before the
 * singletons are dropped, so no thread writes into the next test. Rows are looked up by the unique
 * key built from game id, channel and URL, and a missing row reads as state -1. Slow or breaking
 * files come from a local SlowFiles server.
 */
package com.sysavik.speed.download;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.DialogActivity;
import com.sysavik.speed.activities.game.SubmitGameMoreChannelActivity;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.NetworkChangeObserver;
import com.sysavik.speed.service.DownloadApkService;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.view.download.DownloadProgressButton;
import com.sysavik.speed.view.download.GameChannelProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Issue 8 jobs 1, 2, 3, 6: download buttons, queue, pause/resume/delete, channels, network regain. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * A plain activity that gives the buttons a context and records the activities and dialogs
     * they start.
     */
    private Activity activity;
    /**
     * Set only by tests that need a slow source; tearDown stops its server when it is present.
     */
    private DownloadTesting.SlowFiles slow;

    @Before
    public void setUp() throws Exception {
        DownloadTesting.freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Downloads are paused and their threads awaited before the singletons are dropped, so no
        // task touches the new instances.
        DownloadTesting.stopDownloads();
        if (slow != null) slow.stop();
        DownloadTesting.dropSingletons();
    }

    private DownloadProgressButton button(DownloadGameNeedChannelBean bean) {
        // Bound to a single channel; idling the looper lets the button's label update, posted on
        // the main thread, take effect before it is read.
        DownloadProgressButton b = new DownloadProgressButton(activity, null);
        b.setSingleChannel(bean, "测试");
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    private static String label(View v) {
        // The button's state is read from its content description, e.g. "下载" before any download
        // and "安装" once the file is complete.
        return String.valueOf(v.getContentDescription());
    }

    private static DownloadGameInfoBean row(DownloadGameNeedChannelBean b) {
        // Uses the same key the manager stores under, so a changed URL or channel gives a
        // different row.
        return ApkFileName.findByGameUnique(ApkFileName.createGameUnique(b.gameId, b.channel, b.gameDownloadUrl));
    }

    private static int state(DownloadGameNeedChannelBean b) {
        DownloadGameInfoBean r = row(b);
        return r == null ? -1 : r.getState();
    }

    private static void click(View v) throws InterruptedException {
        Thread.sleep(550); // the button ignores clicks within 500 ms
        v.performClick();
        // After the click the looper is idled so the button's posted reactions run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadFromButton_fetchesApkReportsAndAsksInstaller() throws Exception {
        DownloadGameNeedChannelBean game = DownloadTesting.offer("102");
        DownloadProgressButton b = button(game);
        assertEquals("下载", label(b));

        b.performClick();
        // Robolectric records the service start instead of running it, so the service is built
        // here from that intent to check that it went foreground.
        Intent start = shadowOf((Application) DownloadTesting.app()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, start).create().get();
        assertEquals(9999998, shadowOf(service).getLastForegroundNotificationId());
        waitFor(() -> state(game) == DownloadManager.DOWNLOADED && "安装".equals(label(b)));
        // A stop of the service must have been requested once the download finished.
        Intent stop = shadowOf((Application) DownloadTesting.app()).getNextStoppedService();
        assertEquals(DownloadApkService.class.getName(), stop.getComponent().getClassName());

        DownloadGameInfoBean r = row(game);
        assertEquals(DownloadManager.DOWNLOADED, r.getState());
        File apk = new File(r.getSavePath());
        assertTrue(apk.length() > 0);
        assertEquals(apk.length(), r.getEndPos());
        // Statistics reach the stub server asynchronously, so the complete report is awaited; by
        // then start must have been reported exactly once.
        waitFor(() -> stats("complete", "102") == 1);
        assertEquals(1, stats("start", "102"));
        boolean installer = false;
        // Drains every activity started so far; the installer request is an ACTION_VIEW with the
        // APK MIME type on the saved file's path.
        for (Intent i : DownloadTesting.started()) {
            installer |= Intent.ACTION_VIEW.equals(i.getAction())
                    && "application/vnd.android.package-archive".equals(i.getType())
                    && apk.getAbsolutePath().equals(i.getData().getPath());
        }
        assertTrue("system installer asked", installer);
    }

    private int stats(String type, String gameId) {
        int n = 0;
        // Counts the reports the stub server stored under download_stats that match both the type
        // and the game id.
        for (Map<String, Object> m : rule.server().store().list("download_stats")) {
            if (type.equals(m.get("type")) && gameId.equals(m.get("gameId"))) n++;
        }
        return n;
    }

    private DownloadGameNeedChannelBean slowGame(String gameId, String file) {
        DownloadGameNeedChannelBean b = DownloadTesting.offer(gameId);
        // Keeps the offer's id and channel but points it at the slow local server.
        b.gameDownloadUrl = slow.url(file);
        return b;
    }

    @Test
    public void twoAtOnce_pauseResume_delete_andEmptyAddress() throws Exception {
        // At 1 KB per 10 ms, 256 KB takes about 2.6 s per file, long enough to pause one download
        // and delete the other mid-way.
        slow = new DownloadTesting.SlowFiles(256 * 1024);
        DownloadGameNeedChannelBean a = slowGame("103", "a.apk");
        DownloadGameNeedChannelBean c = slowGame("104", "c.apk");
        DownloadProgressButton ba = button(a);
        DownloadProgressButton bc = button(c);
        click(ba);
        click(bc);
        // Both rows must be at state 1 with some bytes of a already written, so both downloads are
        // in flight together.
        waitFor(() -> state(a) == 1 && state(c) == 1 && row(a).getCurrentPos() > 0);
        assertEquals(2, DownloadManager.getInst().getDownloadingCount());
        NotificationManager nm = (NotificationManager) DownloadTesting.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One progress notification per running download.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());

        click(ba); // 暂停
        waitFor(() -> state(a) == DownloadManager.DOWNLOAD_PAUSE && label(ba).equals("继续"));
        // The row's position must equal the bytes on disk, since resuming continues from it.
        long pausedAt = row(a).getCurrentPos();
        assertTrue(pausedAt > 0 && pausedAt < slow.data.length);
        assertEquals(pausedAt, new File(row(a).getSavePath()).length());

        // Deletion goes through the manager, not the button; the row must vanish and the task
        // stop, and the button then falls back to "下载".
        DownloadManager.getInst().deleteDownloadTask(row(c).getGameUnique());
        waitFor(() -> state(c) == -1 && !DownloadManager.getInst().isApkDownloading(
                ApkFileName.createGameUnique(c.gameId, c.channel, c.gameDownloadUrl)));
        assertEquals("下载", label(bc));
        // With a paused and c deleted, no notification is left.
        waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());

        click(ba); // 继续
        waitFor(() -> state(a) == DownloadManager.DOWNLOADED);
        // The first requests of a and c carried no Range header and are not recorded, so the only
        // entry is the resume of a from the paused position; the finished file must match the
        // source byte for byte.
        assertEquals(Arrays.asList("bytes=" + pausedAt + "-"), slow.ranges);
        assertArrayEquals(slow.data, Files.readAllBytes(new File(row(a).getSavePath()).toPath()));

        // An empty URL is refused with a toast before any row is made.
        a.gameDownloadUrl = "";
        assertFalse(DownloadManager.getInst().addDownloadTask(new Handler(), a, "测试"));
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenDownloadShowsRetry_retryResumesFromItsPosition() throws Exception {
        // The 30 KB file breaks once at a third: 30720 / 3 = 10240 bytes, where the row must stop
        // in the error state with nothing counted as downloading.
        slow = new DownloadTesting.SlowFiles(30 * 1024);
        DownloadGameNeedChannelBean game = slowGame("105", "fail.apk");
        DownloadProgressButton b = button(game);
        click(b);
        waitFor(() -> state(game) == DownloadManager.DOWNLOAD_ERROR && "重试".equals(label(b)));
        long at = row(game).getCurrentPos();
        assertEquals(slow.data.length / 3, at);
        assertEquals(0, DownloadManager.getInst().getDownloadingCount());

        click(b);
        waitFor(() -> state(game) == DownloadManager.DOWNLOADED);
        // The retry asks for "bytes=10240-", and the joined file must equal the source.
        assertEquals(Arrays.asList("bytes=" + at + "-"), slow.ranges);
        assertArrayEquals(slow.data, Files.readAllBytes(new File(row(game).getSavePath()).toPath()));
    }

    @Test
    public void mobileNetworkAsks_noNetworkOffersSettings() throws Exception {
        DownloadGameNeedChannelBean game = DownloadTesting.offer("106");
        DownloadProgressButton b = button(game);

        // Offline, the click opens a dialog whose confirm button opens system settings; no row is
        // created.
        DownloadTesting.offline();
        click(b);
        Dialog none = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.dialog_download_confirm_ok).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(-1, state(game));

        // On mobile data a second, different dialog asks. Ticking its check box and cancelling
        // stores download_method as false and still adds no row.
        DownloadTesting.mobile();
        click(b);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != none && ask.isShowing());
        ((CheckBox) ask.findViewById(R.id.dialog_download_confirm_check)).setChecked(true);
        ask.findViewById(R.id.dialog_download_confirm_cancel).performClick();
        assertEquals(-1, state(game));
        assertFalse(new PreferenceWrapper().getBoolean("download_method", true));

        click(b); // "don't ask" stored: queued at once on mobile data
        assertNotNull(row(game));
        assertTrue(ShadowDialog.getLatestDialog() == ask);
        waitFor(() -> state(game) == DownloadManager.DOWNLOADED);
    }

    @Test
    public void multiChannelButtonOpensPickerAndDownloadsChosenChannel() throws Exception {
        List<DownloadGameNeedChannelBean> offers = new ArrayList<>();
        // Offers are built from the server's channel maps, and the "{base}" in each URL is
        // replaced with the stub server's address so the downloads reach it.
        for (Map<String, Object> m : DownloadTesting.channels(rule.server(), "103")) {
            offers.add(new DownloadGameNeedChannelBean(new org.json.JSONObject(m)));
        }
        for (DownloadGameNeedChannelBean o : offers) {
            o.gameDownloadUrl = o.gameDownloadUrl.replace("{base}", rule.server().baseUrl());
        }
        DownloadProgressButton b = new DownloadProgressButton(activity, null);
        b.setMultiChannel(new ArrayList<>(offers), "测试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", label(b));
        click(b);
        // The picker lists one row per channel.
        Dialog picker = ShadowDialog.getLatestDialog();
        LinearLayout list = picker.findViewById(R.id.dialog_channel_select_list);
        assertEquals(offers.size(), list.getChildCount());
        picker.findViewById(R.id.layout_more_channel_i_want_image).performClick(); // 我要端口
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitGameMoreChannelActivity.class.getName(), more.getComponent().getClassName());
        // The more-channel activity receives the game's id as an extra.
        assertEquals("103", more.getStringExtra("game_id"));
        // Only the second channel is downloaded; the first has no row, and the multi-channel
        // button still ends up showing "安装".
        click(list.getChildAt(1).findViewById(R.id.item_channel_select_btn));
        waitFor(() -> state(offers.get(1)) == DownloadManager.DOWNLOADED);
        assertEquals(-1, state(offers.get(0)));
        waitFor(() -> "安装".equals(label(b)));

        // the button is bound to another game: its picker lists that game's channels
        offers.clear();
        for (Map<String, Object> m : DownloadTesting.channels(rule.server(), "107")) {
            offers.add(new DownloadGameNeedChannelBean(new org.json.JSONObject(m)));
        }
        // Rebinding the same button to game 107 must rebuild the picker from the new list, here
        // two channels.
        b.setMultiChannel(new ArrayList<>(offers), "测试");
        click(b);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_channel_select_list);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void channelIconButtonDownloadsItsChannel() throws Exception {
        DownloadGameNeedChannelBean game = DownloadTesting.offer("109");
        GameChannelProgressButton b = new GameChannelProgressButton(activity, null);
        // One button comes from the attribute constructor and one from the code constructor, both
        // bound to the same offer; clicking only the first must update both labels.
        GameChannelProgressButton coded = new GameChannelProgressButton(activity);
        b.setDownloadGameNeedBean(game, "测试");
        coded.setDownloadGameNeedBean(game, "测试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", label(b));
        assertEquals("下载", label(coded));
        b.performClick();
        waitFor(() -> state(game) == DownloadManager.DOWNLOADED && "安装".equals(label(b)) && "安装".equals(label(coded)));
        assertEquals("安装", label(coded));
    }

    @Test
    public void regainingNetworkResumesFailedDownloads_onMobileAfterAsking() throws Exception {
        slow = new DownloadTesting.SlowFiles(30 * 1024);
        DownloadGameNeedChannelBean wifiGame = slowGame("107", "fail-1.apk");
        DownloadGameNeedChannelBean mobileGame = slowGame("108", "fail-2.apk");
        // Queued straight through the manager without a button; the "fail-1.apk" source breaks the
        // first transfer, leaving the row in the error state.
        DownloadManager.getInst().addDownloadTask(new Handler(), wifiGame, "测试");
        waitFor(() -> state(wifiGame) == DownloadManager.DOWNLOAD_ERROR);

        NetworkChangeObserver.getInstance().notifyNetChange(true, true); // Wi-Fi back: resumed at once
        waitFor(() -> state(wifiGame) == DownloadManager.DOWNLOADED);

        DownloadManager.getInst().addDownloadTask(new Handler(), mobileGame, "测试");
        waitFor(() -> state(mobileGame) == DownloadManager.DOWNLOAD_ERROR);
        // Drains the activities started so far, so the next started activity seen is the one the
        // network change causes.
        DownloadTesting.started();
        DownloadTesting.mobile(); // the row says "ask": the pending downloads go to DialogActivity
        NetworkChangeObserver.getInstance().notifyNetChange(true, false);
        // The prompt is started from the application context, so it is read from the application's
        // shadow; the row stays in error until the prompt is confirmed.
        waitFor(() -> shadowOf((Application) DownloadTesting.app()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf((Application) DownloadTesting.app()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(DownloadManager.DOWNLOAD_ERROR, state(mobileGame));
        DialogActivity confirm = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // Confirming closes the prompt and resumes the download.
        confirm.findViewById(R.id.activity_dialog_ok).performClick();
        assertTrue(confirm.isFinishing());
        waitFor(() -> state(mobileGame) == DownloadManager.DOWNLOADED);
        // Each broken file was resumed once with a Range header, giving two entries.
        assertEquals(2, slow.ranges.size());
    }
}
