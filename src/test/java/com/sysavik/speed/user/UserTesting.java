package com.sysavik.speed.user;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;

import org.robolectric.RuntimeEnvironment;

/** Logs in through the app's own login protocol (a callback is needed: without one nothing is parsed). */
public final class UserTesting {
    public static void login(String name, String pwd) {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, name, pwd,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int statusCode, String msg, String data) {
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                    }
                }).postRequest();
        waitFor(() -> UserManager.getInst().isLogined());
        assertTrue("login failed", UserManager.getInst().isLogined());
    }
}
