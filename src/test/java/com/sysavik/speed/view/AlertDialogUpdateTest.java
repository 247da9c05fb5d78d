/*
 * Robolectric test of the forced update path. It raises the version numbers in the first
 * app_versions row of the ServerRule's store, starts MainActivity, and waits for the update
 * dialog. It then clicks the right button and polls with waitFor until a downloaded row for game
 * id "0" appears, checking its APK URL. Last, it clicks the left button and expects the activity
 * to be finishing. The right click has to come first, because the left one ends the activity.
 */
package com.sysavik.speed.view;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.ApkFileName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Issue 4, version check: the forced update dialog's update button downloads the new APK through
 * the download engine (CommonHelper.appSelfUpdate), its left button quits.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogUpdateTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void forcedUpdate_updateDownloadsNewApk_leftButtonQuits() {
        Map<String, Object> version = server.server().store().list("app_versions").get(0);
        // The expected name com.sysavik.speed_20190801.apk comes from this number. The server's
        // checkUpdate builds the URL as package_versionCode.apk.
        version.put("versionCode", 20190801);
        version.put("minVersionCode", 20190801);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.dialog_alert_update_right).performClick();
        waitFor(() -> downloadedApk() != null);
        assertTrue(downloadedApk().getGameDownloadUrl().endsWith("com.sysavik.speed_20190801.apk"));

        dialog.findViewById(R.id.dialog_alert_update_left).performClick();
        assertTrue(main.isFinishing());
    }

    private static DownloadGameInfoBean downloadedApk() {
        for (DownloadGameInfoBean row : ApkFileName.findByState(DownloadManager.DOWNLOADED)) {
            // Game id "0" is the id that checkUpdate gives the app's own update, so downloads of
            // other games are skipped.
            if ("0".equals(row.getGameId())) {
                return row;
            }
        }
        return null;
    }
}
