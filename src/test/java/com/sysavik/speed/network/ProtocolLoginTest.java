package com.sysavik.speed.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.protocol.ProtocolShareMark;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.protocol_comp.ProtocolServiceCenterData;
import com.sysavik.speed.testing.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests made by the app's own protocols against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Application app;

    /** Records the last callback. */
    static class Result implements ProtocolBaseSign.ProtocolCallback {
        int code = Integer.MIN_VALUE;
        String msg;

        @Override
        public void onSuccess(int statusCode, String MSG, String data) {
            code = statusCode;
            msg = MSG;
        }

        @Override
        public void onFailure(int statusCode, String MSG) {
            code = statusCode;
            msg = MSG;
        }

        boolean done() {
            return code != Integer.MIN_VALUE;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInst().logout(app);
    }

    private Result login(String user, String pwd) {
        final Result r = new Result();
        new ProtocolLogin(app, "normal", user, pwd, r).postRequest();
        ServerRule.waitFor(r::done);
        return r;
    }

    @Test
    public void loginIsAnsweredWithTheUserAndAWrongPasswordIsRefused() {
        Result wrong = login("zhangsan", "654321");
        assertEquals(0, wrong.code);
        assertEquals("用户名或密码错误", wrong.msg);
        assertFalse(UserManager.getInst().isLogined());

        Result ok = login("zhangsan", "123456");
        assertEquals(1, ok.code);
        assertTrue(UserManager.getInst().isLogined());
        assertEquals("10001", UserManager.getInst().getUserId());
        Map<String, Object> user = rule.server().store().find("users", "userId", "10001");
        assertEquals(user.get("token"), UserManager.getInst().getToken());
    }

    @Test
    public void aStaleTokenOpensLoginAndMarksTheUserOutOfDate() {
        login("lisi", "abc12345");
        assertTrue(UserManager.getInst().isLogined());
        // the account logs in on another device: the server now knows another token
        rule.server().store().find("users", "userId", "10002").put("token", "another-device");
        final boolean[] called = {false};
        new ProtocolShareMark(app, 1, "10002", "101", new ProtocolBase.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                called[0] = true;
            }

            @Override
            public void onFailure(int errorCode, boolean socketFailure, String errorMsg) {
                called[0] = true;
            }
        }).postRequest();
        ServerRule.waitFor(() -> !UserManager.getInst().isLogined());
        assertFalse(UserManager.getInst().isLogined());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(called[0]);
        assertTrue(rule.server().store().list("share_marks").isEmpty());
    }

    @Test
    public void batchPartsAreParsedInTheirOrder() {
        Result r = new Result();
        ProtocolServiceCenterData batch = new ProtocolServiceCenterData(app, r);
        batch.postRequest();
        ServerRule.waitFor(r::done);
        assertEquals(1, r.code);
        assertEquals(rule.server().store().list("kefu").size(), batch.mQQDatas.size());
        assertEquals("客服电话", batch.mQQDatas.get(0).title);
        assertEquals(3, batch.mDatas.size());
        assertEquals("下载安装", batch.mDatas.get(1).title);
        assertEquals("安装失败怎么办？", batch.mDatas.get(1).strList.get(1));
    }

    @Test
    public void updateOffersTheNewVersionAsAnApkThePackageManagerReads() throws Exception {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("name", "加速盒子");
        v.put("versionCode", 20190801);
        v.put("versionName", "1.0.5");
        v.put("minVersionCode", 20190801);
        rule.server().store().list("app_versions").add(v);
        Result r = new Result();
        ProtocolCheckUpdate check = new ProtocolCheckUpdate(app, r);
        check.postRequest();
        ServerRule.waitFor(r::done);
        assertEquals(1, r.code);
        assertEquals(20190801, check.mCheckUpdateBean.mDownloadGameNeedChannelBean.versionCode);
        assertEquals(1, check.mCheckUpdateBean.mustUpdate);

        File apk = new File(app.getCacheDir(), "update.apk");
        try (InputStream in = new URL(check.mCheckUpdateBean.mDownloadGameNeedChannelBean.gameDownloadUrl).openStream();
             FileOutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        assertNotNull(info);
        assertEquals("com.sysavik.speed", info.packageName);
        assertEquals(20190801, info.versionCode);
    }
}
