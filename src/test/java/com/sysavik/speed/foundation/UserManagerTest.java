package com.sysavik.speed.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Login state rules the account jobs and auto-login rest on: a login through ProtocolLogin makes
 * the user logged in with the server's token and remembers the account; an expired token keeps the
 * account for auto-login, a logout forgets it; a refused login leaves the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final List<String> events = new ArrayList<>();
    private final UserManager.LoginListener listener = new UserManager.LoginListener() {
        @Override public void onLogining() { events.add("logining"); }
        @Override public void onLogined() { events.add("logined"); }
        @Override public void onLoginedFailed() { events.add("failed"); }
    };

    @Before
    public void setUp() {
        UserManager.getInst().logout(RuntimeEnvironment.getApplication());
        UserManager.getInst().addLoginListener(listener);
    }

    private final ProtocolBaseSign.ProtocolCallback ignored = new ProtocolBaseSign.ProtocolCallback() {
        @Override public void onSuccess(int code, String msg, String data) { }
        @Override public void onFailure(int code, String msg) { }
    };

    private void login(String user, String pwd) {
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, user, pwd, ignored).postRequest();
        ServerRule.waitFor(() -> events.contains("logined") || events.contains("failed"));
    }

    @Test
    public void loginRemembersAccountForAutoLoginUntilLogout() {
        UserManager um = UserManager.getInst();
        login("zhangsan", "123456");
        assertEquals("[logining, logined]", events.toString());
        assertTrue(um.isLogined());
        assertEquals("10001", um.getUserId());
        assertFalse(um.getToken().isEmpty());
        // LoginActivity calls setLogining after the protocol stored the user: stays logged in.
        um.setLogining();
        assertTrue(um.isLogined());
        assertFalse(um.canAutoLogin());

        final List<String> outs = new ArrayList<>();
        um.addLoginOutListener(() -> outs.add("out"));
        um.setLoginOutOfDate();
        assertFalse(um.isLogined());
        assertEquals("", um.getToken());
        assertTrue(um.canAutoLogin());

        events.clear();
        um.createLoginProtocol(RuntimeEnvironment.getApplication(), ignored).postRequest();
        ServerRule.waitFor(() -> events.contains("logined"));
        assertTrue(um.isLogined());
        assertEquals("10001", um.getUserId());

        um.logout(RuntimeEnvironment.getApplication());
        assertFalse(um.isLogined());
        assertFalse(um.canAutoLogin());
        assertEquals("[out, out]", outs.toString());
    }

    @Test
    public void refusedLoginLeavesUserLoggedOut() {
        login("zhangsan", "wrong");
        assertEquals("[logining, failed]", events.toString());
        assertFalse(UserManager.getInst().isLogined());
        assertFalse(UserManager.getInst().canAutoLogin());
    }
}
