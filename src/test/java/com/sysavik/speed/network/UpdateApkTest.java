/*
 * Seeds the server's app_versions list with one record and runs ProtocolCheckUpdate against it. It
 * waits for either callback, then downloads the URL from the parsed bean and has the package
 * manager read the file as an archive. The same version code has to appear three times: in the
 * seeded record, in the parsed bean and in the downloaded archive's package info.
 */
package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.testing.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check's download is a real APK the package manager reads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void updateOffersTheNewVersionAsAnApkThePackageManagerReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("name", "加速盒子");
        v.put("versionCode", 20190801);
        v.put("versionName", "1.0.5");
        v.put("minVersionCode", 20190801);
        rule.server().store().list("app_versions").add(v);
        // A one-element array lets the anonymous callback set a flag the test thread polls. Both
        // success and failure set it, so the wait ends either way and the next assertion tells the
        // two apart.
        final boolean[] done = new boolean[1];
        ProtocolCheckUpdate check = new ProtocolCheckUpdate(app, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                done[0] = true;
            }
        });
        check.postRequest();
        ServerRule.waitFor(() -> done[0]);
        assertEquals(20190801, check.mCheckUpdateBean.mDownloadGameNeedChannelBean.versionCode);

        // getPackageArchiveInfo takes a file path, so the download is written to a file in the
        // app's cache dir first.
        File apk = new File(app.getCacheDir(), "update.apk");
        try (InputStream in = new URL(check.mCheckUpdateBean.mDownloadGameNeedChannelBean.gameDownloadUrl).openStream();
             FileOutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until the stream is exhausted.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // Flags 0 ask for basic package info only; a null result means the file could not be read
        // as a package archive.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        assertNotNull(info);
        assertEquals("com.sysavik.speed", info.packageName);
        assertEquals(20190801, info.versionCode);
    }
}
