/*
 * Checks rules around the download table rather than transfers. It covers SysaVikSqliteObserver's
 * change notices, filtered by each listener's contains; the download-manager badge count, read
 * from row states; SignatureUtils' decision from package signatures; and FileDownloader's
 * all-or-nothing write. Rows are written and deleted through ApkFileName on fresh singletons, and
 * tearDown drops the singletons again.
 */
package com.sysavik.speed.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.network.download.FileDownloader;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.view.download.DownloadManagerButton1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The download table's change notices, the badge count and the speed-up signature rules. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        DownloadTesting.freshApp();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        DownloadTesting.dropSingletons();
    }

    /**
     * A minimal row: only the unique key, the game id and the state are set.
     */
    private static DownloadGameInfoBean row(String unique, int state) {
        DownloadGameInfoBean b = new DownloadGameInfoBean();
        b.gameUnique = unique;
        b.gameId = unique;
        b.setState(state);
        return b;
    }

    @Test
    public void tableTellsOnlyListenersThatContainTheRow_addThenUpdateThenDelete() {
        final List<String> seen = new ArrayList<>();
        // The listener accepts only the unique key "a", so every notice about "b" must be
        // withheld.
        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(new SysaVikSqliteObserver.DataChangeListener() {
            public void onAdd(DownloadGameInfoBean b) { seen.add("add " + b.getState()); }
            public void onUpdate(DownloadGameInfoBean b) { seen.add("update " + b.getState()); }
            public void onDelete(DownloadGameInfoBean b) { seen.add("delete " + b.getGameUnique()); }
            public boolean contains(String unique) { return unique.equals("a"); }
        });
        // Trace: the first write of "a" is an add and the second an update carrying state 1. "b"
        // is added and deleted unseen. The first delete of "a" is reported, while the second finds
        // no row and reports nothing.
        ApkFileName.updateDownloadInfo(row("a", 2));
        ApkFileName.updateDownloadInfo(row("a", 1));
        ApkFileName.updateDownloadInfo(row("b", 2));
        ApkFileName.deleteByGameUnique("b");
        ApkFileName.deleteByGameUnique("a");
        ApkFileName.deleteByGameUnique("a");
        assertEquals("[add 2, update 1, delete a]", seen.toString());
        // No row with state 1 survives the deletes.
        assertTrue(ApkFileName.findByState(1).isEmpty());
    }

    @Test
    public void badgeCountsWaitingRunningPausedAndFailed() {
        String[] rows = {"w", "r", "p", "f", "done"};
        // Of the five states only 3 is left out of the count, so the badge shows 4; deleting the
        // row at state 5 and idling the looper for the posted update gives 3.
        int[] states = {2, 1, 4, 5, 3};
        for (int i = 0; i < rows.length; i++) {
            ApkFileName.updateDownloadInfo(row(rows[i], states[i]));
        }
        DownloadManagerButton1 badge = new DownloadManagerButton1(DownloadTesting.app(), null);
        // Child 1 of the badge is the count text.
        TextView count = (TextView) badge.getChildAt(1);
        assertEquals("4", count.getText().toString());
        ApkFileName.deleteByGameUnique("f");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void speedUpNeededOnlyForASpeedBuildOverACopyNotSignedLikeThisApp() {
        String own = DownloadTesting.app().getPackageName();
        // The app's own signature is replaced so the test controls which packages are signed
        // alike.
        shadowOf(DownloadTesting.app().getPackageManager()).getInternalMutablePackageInfo(own).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo game = new PackageInfo();
        game.packageName = "g.plain";
        game.applicationInfo = new ApplicationInfo();
        game.signatures = new Signature[]{new Signature("0c0d")};
        shadowOf(DownloadTesting.app().getPackageManager()).installPackage(game);
        // With a different signature the game is not a JiaSu game, and isNoNeedSpeed depends on
        // its third argument: false for 2, true for 1. A package that is not installed gives
        // false.
        assertFalse(SignatureUtils.isJiaSuGame(DownloadTesting.app(), "g.plain"));
        assertFalse(SignatureUtils.isNoNeedSpeed(DownloadTesting.app(), "g.plain", 2));
        assertTrue(SignatureUtils.isNoNeedSpeed(DownloadTesting.app(), "g.plain", 1));
        assertFalse(SignatureUtils.isNoNeedSpeed(DownloadTesting.app(), "g.missing", 2));

        // Once reinstalled with the app's own signature, both checks turn true for 2.
        game.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(DownloadTesting.app().getPackageManager()).installPackage(game);
        assertTrue(SignatureUtils.isJiaSuGame(DownloadTesting.app(), "g.plain"));
        assertTrue(SignatureUtils.isNoNeedSpeed(DownloadTesting.app(), "g.plain", 2));
    }

    @Test
    public void fileDownloaderWritesTheWholeFileOrNothing() throws Exception {
        File dir = DownloadTesting.app().getCacheDir();
        File ok = new File(dir, "ad.png");
        File missing = new File(dir, "missing.png");
        FileDownloader.download(rule.server().fileUrl("icon/1.png"), ok.getPath());
        FileDownloader.download(rule.server().fileUrl("icon/none.png"), missing.getPath());
        // The good file is awaited and must equal the stub server's source file byte for byte.
        ServerRule.waitFor(ok::exists);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/files/icon/1.png").toPath()),
                Files.readAllBytes(ok.toPath())));
        // The failing download is given 300 ms, after which neither its target nor its ".tmp" file
        // may exist.
        Thread.sleep(300);
        assertFalse(missing.exists());
        assertFalse(new File(missing.getPath() + ".tmp").exists());
    }
}
