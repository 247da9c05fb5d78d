/*
 * One test walks UserManager through login, expiry, automatic login at launch and logout, using
 * ProtocolLogin against the ServerRule server. The callback ignores the outcome because every
 * check reads UserManager's own state.
 */
package com.sysavik.speed.foundation;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysavik.speed.activities.WelcomeActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;
import com.sysavik.speed.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4, launch: a remembered user (logged in before, token since expired) logs in by itself when
 * WelcomeActivity starts; after a logout the account is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void rememberedUserLogsInByItselfAtLaunch_untilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        final UserManager um = UserManager.getInst();
        // Logging out first clears any session, so the login below is the only one that counts.
        um.logout(app);
        new ProtocolLogin(app, ProtocolLogin.TYPE_NORMAL, "zhangsan", "123456", new ProtocolBaseSign.ProtocolCallback() {
            @Override public void onSuccess(int code, String msg, String data) { }
            @Override public void onFailure(int code, String msg) { }
        }).postRequest();
        waitFor(um::isLogined);
        // Marking the login out of date clears isLogined but keeps canAutoLogin, which is what
        // lets WelcomeActivity log in again without the user.
        um.setLoginOutOfDate();
        assertFalse(um.isLogined());
        assertTrue(um.canAutoLogin());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(um::isLogined);
        // The id must be the one the server returns for this account, proving the login at launch
        // used the remembered user.
        assertEquals("10001", um.getUserId());

        // Logout clears both flags, so a later launch no longer logs in by itself.
        um.logout(app);
        assertFalse(um.isLogined());
        assertFalse(um.canAutoLogin());
    }
}
