/*
 * Opens ShareActivity with extras from share() and clicks its share targets. Each test checks
 * whether the activity finishes, which toast appears, and the share marks the server stores for a
 * logged-in user. It also calls ThirdPartUtil's QQ, Weibo and WeChat helpers directly, and
 * AnalyticsTracker, reading UMADplus.TRACKED for events and the server's actions list for protocol
 * requests. tearDown logs out of both the app and QQ so no session reaches the next test.
 */
package com.sysavik.speed.share;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.game.ShareActivity;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.three_part.AccessTokenKeeper;
import com.sysavik.speed.three_part.OnQQLoginListener;
import com.sysavik.speed.three_part.OnWeiBoLoginListener;
import com.sysavik.speed.three_part.ThirdPartUtil;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.weibo.WBShareActivity;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;
import com.umeng.analytics.dplus.UMADplus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 11: sharing from ShareActivity, the third-party calls of ThirdPartUtil, analytics. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        Ui.logout();
        ThirdPartUtil.getInstance().qqLogout();
    }

    /**
     * A null title leaves the title extra out entirely; the content id is always 101 and the
     * description is fixed.
     */
    private static ShareActivity share(int type, String title, String url, String img) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        i.putExtra(ShareActivity.EXTRA_TYPE, type);
        i.putExtra(ShareActivity.EXTRA_CONTENT_ID, "101");
        if (title != null) {
            i.putExtra(ShareActivity.EXTRA_TITLE, title);
        }
        i.putExtra(ShareActivity.EXTRA_DISCRIPTION, "一键加速");
        i.putExtra(ShareActivity.EXTRA_JUMP_URL, url);
        i.putExtra(ShareActivity.EXTRA_IMG_URL, img);
        return Robolectric.buildActivity(ShareActivity.class, i).setup().get();
    }

    private List<Map<String, Object>> marks() {
        return server.server().store().list("share_marks");
    }

    @Test
    public void shareToQQ_loggedIn_marksOnServer_andCloses() {
        Ui.login("zhangsan", "123456");
        ShareActivity a = share(ShareActivity.TYPE_GAME, null, "http://example.com/g/101", "http://example.com/i.png");
        a.findViewById(R.id.activity_share_qq).performClick();
        // A successful share finishes the activity and shows its toast right away, while the mark
        // reaches the server later, hence the wait.
        assertTrue(a.isFinishing());
        assertTrue(Ui.toast("分享成功"));
        waitFor(() -> !marks().isEmpty());
        assertEquals("10001", marks().get(0).get("userId"));
        // The mark records the logged-in user's id, the share type number and the content id.
        assertEquals(1, ((Number) marks().get(0).get("type")).intValue());
        assertEquals("101", marks().get(0).get("contentId"));
    }

    @Test
    public void shareRefusedByTheCodesOwnChecks_missingTitleOrImage_andNoMarkWhenLoggedOut() {
        // a gift share keeps the title it is given: none here, so QQ refuses it
        ShareActivity gift = share(ShareActivity.TYPE_GIFT, null, "http://example.com/gift", "http://example.com/i.png");
        gift.findViewById(R.id.activity_share_qq).performClick();
        assertFalse(gift.isFinishing());
        // With an empty image URL, both QQ zone and QQ refuse the share and leave the activity
        // open.
        ShareActivity noImage = share(ShareActivity.TYPE_GAME, null, "http://example.com/g/101", "");
        noImage.findViewById(R.id.activity_share_qqzone).performClick();
        assertFalse(noImage.isFinishing());
        // logged out: the share completes but nothing is marked
        noImage.findViewById(R.id.activity_share_qq).performClick();
        assertFalse("QQ needs the image as well", noImage.isFinishing());
        // Logged out, a market share to QQ zone still finishes, but no mark is stored.
        ShareActivity loggedOut = share(ShareActivity.TYPE_MARKET, null, "http://example.com/d/1", "http://example.com/i.png");
        loggedOut.findViewById(R.id.activity_share_qqzone).performClick();
        assertTrue(loggedOut.isFinishing());
        assertTrue(marks().isEmpty());
    }

    @Test
    public void shareToWeibo_resultThroughWBShareActivity_tokenSaved_marked() {
        Ui.login("lisi", "abc12345");
        ShareActivity a = share(ShareActivity.TYPE_MARKET, null, "http://example.com/d/1", "http://example.com/i.png");
        a.findViewById(R.id.activity_share_sina_weibo).performClick();
        // The Weibo click stores an access token at once, then starts an activity whose intent is
        // replayed into WBShareActivity to deliver the result.
        assertNotNull("a new token is kept", AccessTokenKeeper.readAccessToken(a));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertNotNull(result);
        // Delivering the result finishes WBShareActivity and also ShareActivity, after which the
        // mark with type 3 is awaited.
        Activity wb = Robolectric.buildActivity(WBShareActivity.class, result).setup().get();
        assertTrue(wb.isFinishing());
        assertTrue(a.isFinishing());
        waitFor(() -> !marks().isEmpty());
        assertEquals(3, ((Number) marks().get(0).get("type")).intValue());
    }

    @Test
    public void shareToWeChat_notInstalledSaysSo_cancelCloses() {
        ShareActivity a = share(ShareActivity.TYPE_SELF, null, "http://example.com/", "http://example.com/i.png");
        // With no WeChat installed, both WeChat targets leave the activity open, and only cancel
        // or a tap on the content area closes it.
        a.findViewById(R.id.activity_share_webchat).performClick();
        assertTrue(Ui.toast("您未安装微信"));
        a.findViewById(R.id.activity_share_webchat_moment).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.activity_share_cancel).performClick();
        assertTrue(a.isFinishing());
        ShareActivity b = share(ShareActivity.TYPE_SELF, null, "http://example.com/", "http://example.com/i.png");
        b.findViewById(R.id.activity_share_content).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void thirdPartCalls_reachTheirListeners() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> qq = new ArrayList<>();
        OnQQLoginListener qqListener = new OnQQLoginListener() {
            @Override
            public void onComplete(Object o) {
                qq.add(o);
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        };
        // The QQ login completes within the call, so the listener has already fired once when it
        // returns.
        ThirdPartUtil.getInstance().qqLogin(a, qqListener);
        assertEquals(1, qq.size());
        assertTrue(ThirdPartUtil.getInstance().getTencent().isSessionValid());
        ThirdPartUtil.getInstance().qqLogout();
        assertFalse(ThirdPartUtil.getInstance().getTencent().isSessionValid());

        final List<Bundle> wb = new ArrayList<>();
        ThirdPartUtil.getInstance().weiboLogin(a, new OnWeiBoLoginListener() {
            @Override
            public void onComplete(Bundle bundle) {
                wb.add(bundle);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals(1, wb.size());
        assertNotNull(ThirdPartUtil.getInstance().getSsoHandler());

        ThirdPartUtil.getInstance().weixinLogin();
        assertTrue(Ui.toast("您未安装微信"));
        // qqJoinGroup reports success and starts an intent whose data string ends with the
        // URL-encoded key parameter.
        assertTrue(ThirdPartUtil.getInstance().qqJoinGroup(a, "GROUPKEY"));
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("%26k%3DGROUPKEY"));
    }

    @Test
    public void analytics_eventsReachUmeng_requestReachesServerWithAction() {
        // TRACKED is cleared first, so the last entry is the event tracked on the next line.
        UMADplus.TRACKED.clear();
        AnalyticsTracker.trackRegisterClick(RuntimeEnvironment.getApplication(), "登录-马上登录");
        Object[] last = UMADplus.TRACKED.get(UMADplus.TRACKED.size() - 1);
        assertEquals("登录注册", last[0]);
        assertEquals("登录-马上登录", ((Map<?, ?>) last[1]).get("点击位置"));

        Ui.login("zhangsan", "123456");
        boolean loginTracked = false;
        // Login may track several events, so all of them are scanned for the login event carrying
        // the user id.
        for (Object[] e : UMADplus.TRACKED) {
            if ("登录成功".equals(e[0]) && "10001".equals(((Map<?, ?>) e[1]).get("用户Id"))) {
                loginTracked = true;
            }
        }
        assertTrue(loginTracked);

        AnalyticsTracker.sendProtocolRequest(RuntimeEnvironment.getApplication(), "jiasu_share");
        // The request is sent in the background, so the actions list is polled until the record
        // naming the action arrives.
        waitFor(() -> !server.server().store().list("actions").isEmpty());
        Map<String, Object> action = server.server().store().list("actions").get(0);
        assertTrue(action.toString().contains("jiasu_share"));
    }
}
