/*
 * Robolectric tests for the user center, personal info, settings, feedback, service center,
 * message list and gift list screens, each driven against the stub server. The tests log in
 * through Ui.login, click views, and use waitFor until answers from the server appear on screen or
 * in the store. The shared helpers dialog and started read Robolectric's latest dialog and the
 * queue of started intents. started removes one intent on each call. MessageManager's static
 * instance is cleared before each test, so no message data comes from an earlier test's
 * application.
 */
package com.sysavik.speed.user;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.activities.game.ShareActivity;
import com.sysavik.speed.activities.user.FeedbackActivity;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.activities.user.MyGiftListActivity;
import com.sysavik.speed.activities.user.MyMessageDetailsActivity;
import com.sysavik.speed.activities.user.MyMessageListActivity;
import com.sysavik.speed.activities.user.PersonalInfoActivity;
import com.sysavik.speed.activities.user.ServiceCenterActivity;
import com.sysavik.speed.activities.user.ServiceCenterProblemDetailsActivity;
import com.sysavik.speed.activities.user.SettingsActivity;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.search.Ui;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.PreferenceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** Issue 9, jobs 5-11: user center, personal info, settings, feedback, service center, messages, my gifts. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * This is a new rule and a new server for each test, so changes to users, feedback and
     * messages never leak between tests.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshMessageTable() throws Exception {
        // the singleton keeps the database of an earlier test's application
        Field f = MessageManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // Setting the private static mInstance to null by reflection drops the earlier instance
        // before the next getInstance call.
        f.set(null, null);
    }

    @After
    public void tearDown() {
        // Logging out keeps the UserManager singleton from carrying one test's login into the
        // next.
        Ui.logout();
    }

    private Map<String, Object> user(String id) {
        return server.server().store().find("users", "userId", id);
    }

    private String codeFor(String account) {
        waitFor(() -> server.server().store().find("codes", "account", account) != null);
        return String.valueOf(server.server().store().find("codes", "account", account).get("code"));
    }

    private static Dialog dialog() {
        // This is the most recently shown dialog; the assert makes a missing dialog fail here, not
        // as a NullPointerException later.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) {
        // Each call removes one intent from the queue, so calls made one after another see the
        // screens in the order they were started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void userCenter_needsLogin_updateCheck_unsubscribe() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.activity_user_center_tv_my_gift).performClick();
        // The gift entry sends a logged-out user to the login screen.
        assertEquals(LoginActivity.class.getName(), started(center).getComponent().getClassName());

        Ui.login("zhangsan", "123456");
        // The screen is already open when the login happens, so its nickname must follow the
        // change in login state without being rebuilt.
        assertEquals("张三", text(center, R.id.activity_user_center_nickname));
        center.findViewById(R.id.activity_user_center_tv_my_gift).performClick();
        assertEquals(MyGiftListActivity.class.getName(), started(center).getComponent().getClassName());
        center.findViewById(R.id.activity_user_center_tv_share_app).performClick();
        // the app itself: no game share is marked for it
        assertEquals(ShareActivity.TYPE_SELF, started(center).getIntExtra(ShareActivity.EXTRA_TYPE, 0));

        center.findViewById(R.id.activity_user_center_tv_update).performClick();
        // a second tap before the answer: one check, one answer
        center.findViewById(R.id.activity_user_center_tv_update).performClick();
        // The pause lets any answer to the doubled tap arrive before the toast is checked.
        Thread.sleep(500);
        waitFor(() -> Ui.toast("暂时没有更新!"));
        assertTrue(Ui.toast("暂时没有更新!"));

        assertEquals("注销", text(center, R.id.activity_user_center_tv_unsubscribe));
        center.findViewById(R.id.activity_user_center_tv_unsubscribe).performClick();
        // Confirming in the dialog sends the request that deletes the account.
        dialog().findViewById(R.id.dialog_confirm_ok).performClick();
        waitFor(() -> !UserManager.getInst().isLogined());
        // null means the store no longer has a row for user 10001.
        assertNull("account removed on the server", user("10001"));
        // The next queued start after the deletion is the login screen.
        assertEquals(LoginActivity.class.getName(), started(center).getComponent().getClassName());
    }

    /** A loading screen that starts its first load from initContent. */
    public static class LoadsInContentActivity extends BaseLoadingActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_my_collection;
        }

        @Override
        public int getLoadingViewParentId() {
            return R.id.activity_my_collection_root;
        }

        @Override
        protected void initContent() {
            // showLoading is called while setup is still building the screen, which is the case
            // the test below covers.
            showLoading();
        }

        @Override
        public String setPagerName() {
            return "";
        }
    }

    @Test
    public void loadingScreen_showLoadingFromInitContentShows() {
        LoadsInContentActivity a = Robolectric.buildActivity(LoadsInContentActivity.class).setup().get();
        // isShown needs the view and every ancestor to be visible and attached, so a loading view
        // that was never added fails this check.
        assertTrue(a.findViewById(R.id.layout_loading_progress).isShown());
    }

    @Test
    public void personalInfo_maskedBinds_qq_unbindMail_wrongPasswordShowsServerMessage() {
        Ui.login("zhangsan", "123456");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Masking keeps the first 3 and last 4 digits of the phone number, so 13800000001 becomes
        // 138****0001. In the mail address the local part keeps its first and last letter, so
        // zhangsan becomes z****n.
        waitFor(() -> text(info, R.id.activity_personal_info_tv_phone).contains("****"));
        assertEquals("138****0001", text(info, R.id.activity_personal_info_tv_phone));
        assertEquals("z****n@example.com", text(info, R.id.activity_personal_info_tv_email));

        info.findViewById(R.id.activity_personal_info_rl_qq).performClick();
        Dialog qq = dialog();
        ((EditText) qq.findViewById(R.id.dialog_edit_text_edt)).setText("55667788");
        qq.findViewById(R.id.dialog_edit_text_ok).performClick();
        // The store is updated first and the text view changes when the response is handled, so
        // the two are waited for one after the other.
        waitFor(() -> "55667788".equals(user("10001").get("qq")));
        waitFor(() -> text(info, R.id.activity_personal_info_tv_qq).equals("55667788"));
        assertEquals("55667788", text(info, R.id.activity_personal_info_tv_qq));
        // The new QQ number is also kept in UserManager, not only shown on screen.
        assertEquals("55667788", UserManager.getInst().getmQQ());

        // both bound: the chooser, then unbind the mail with its code and the password
        info.findViewById(R.id.activity_personal_info_rl_email).performClick();
        // With both phone and mail bound, a chooser comes first, and its unbind choice opens the
        // dialog that asks for the code.
        dialog().findViewById(R.id.dialog_choose_unbind).performClick();
        Dialog unbind = dialog();
        unbind.findViewById(R.id.dialog_bind_account_tv_code).performClick();
        ((EditText) unbind.findViewById(R.id.dialog_bind_account_edt_code)).setText(codeFor("zhangsan@example.com"));
        ((EditText) unbind.findViewById(R.id.dialog_bind_account_edt_password)).setText("bad-password");
        unbind.findViewById(R.id.dialog_bind_account_ok).performClick();
        // The code is valid but the password is wrong, so the failure text must be the server's
        // message.
        waitFor(() -> Ui.toast("密码错误"));
        assertTrue(Ui.toast("密码错误"));
        unbind.findViewById(R.id.dialog_bind_account_tv_code).performClick();
        // A new code is sent after the failure, and it is read only after its toast shows the send
        // was handled.
        waitFor(() -> Ui.toast("验证码已发送"));
        ((EditText) unbind.findViewById(R.id.dialog_bind_account_edt_code)).setText(codeFor("zhangsan@example.com"));
        ((EditText) unbind.findViewById(R.id.dialog_bind_account_edt_password)).setText("123456");
        unbind.findViewById(R.id.dialog_bind_account_ok).performClick();
        waitFor(() -> text(info, R.id.activity_personal_info_tv_email).equals("绑定邮箱"));
        // Unbinding leaves the mail field as an empty string, not a deleted field.
        assertEquals("", user("10001").get("email"));
        assertTrue(Ui.toast("解绑成功"));
    }

    @Test
    public void personalInfo_bindPhoneForMailOnlyUser_nicknameSetOnceWhenEmpty() {
        // The seeded nickname is cleared before login, so the nickname dialog starts from an empty
        // name.
        user("10003").put("nickName", "");
        Ui.login("wangwu", "wangwu888");
        // The user center is opened first so that it is alive when the nickname changes later.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // A user with only a mail address sees the bind prompt in place of a masked number.
        waitFor(() -> text(info, R.id.activity_personal_info_tv_phone).equals("绑定手机"));
        info.findViewById(R.id.activity_personal_info_rl_phone).performClick();
        Dialog bind = dialog();
        ((EditText) bind.findViewById(R.id.dialog_bind_account_edt_account)).setText("13900000003");
        bind.findViewById(R.id.dialog_bind_account_tv_code).performClick();
        ((EditText) bind.findViewById(R.id.dialog_bind_account_edt_code)).setText(codeFor("13900000003"));
        ((EditText) bind.findViewById(R.id.dialog_bind_account_edt_password)).setText("wangwu888");
        bind.findViewById(R.id.dialog_bind_account_ok).performClick();
        waitFor(() -> text(info, R.id.activity_personal_info_tv_phone).equals("139****0003"));
        assertEquals("13900000003", user("10003").get("phone"));
        assertEquals("13900000003", UserManager.getInst().getmPhoneNum());

        info.findViewById(R.id.activity_personal_info_rl_nickname).performClick();
        Dialog nick = dialog();
        // An empty nickname is refused at once, with no request.
        nick.findViewById(R.id.dialog_edit_text_ok).performClick();
        assertTrue(Ui.toast("请填写用户名"));
        ((EditText) nick.findViewById(R.id.dialog_edit_text_edt)).setText("小五");
        nick.findViewById(R.id.dialog_edit_text_ok).performClick();
        waitFor(() -> text(info, R.id.activity_personal_info_tv_nicname).equals("小五"));
        assertEquals("小五", user("10003").get("nickName"));
        assertFalse(nick.isShowing());
        // The user center was not rebuilt, so it must have picked up the change from the shared
        // user state.
        assertEquals("the user center follows the new nickname", "小五", text(center, R.id.activity_user_center_nickname));
        info.findViewById(R.id.activity_personal_info_rl_nickname).performClick();
        ((EditText) dialog().findViewById(R.id.dialog_edit_text_edt)).setText("小五");
        dialog().findViewById(R.id.dialog_edit_text_ok).performClick();
        // Submitting the current nickname again is refused without a request.
        assertTrue(Ui.toast("用户名未改变"));
    }

    @Test
    public void settings_writeThePreferencesTheDownloadsRead() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox ask = (CheckBox) settings.findViewById(R.id.activity_settings_cb_download_method);
        CheckBox install = (CheckBox) settings.findViewById(R.id.activity_settings_cb_alert_install);
        // Both options start checked when no preference has been written.
        assertTrue(ask.isChecked() && install.isChecked());
        ask.performClick();
        install.performClick();
        // The reads default to true, so false can come only from the value the click wrote.
        assertFalse(new PreferenceWrapper().getBoolean("download_method", true));
        assertFalse(new PreferenceWrapper().getBoolean("is_alert_install", true));
    }

    @Test
    public void feedback_emptyRefused_textReachesServer() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.activity_feedback_edt_content)).setText("   ");
        feedback.findViewById(R.id.activity_feedback_tv_submit).performClick();
        assertTrue(Ui.toast("请输入反馈内容"));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.activity_feedback_edt_content)).setText("下载太慢了");
        feedback.findViewById(R.id.activity_feedback_tv_submit).performClick();
        waitFor(feedback::isFinishing);
        // The first feedback row in the store must carry the exact text that was submitted.
        assertEquals("下载太慢了", server.server().store().list("feedback").get(0).get("content"));
    }

    @Test
    public void serviceCenter_problemTagOpensDetailsAtIt() {
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        // The problem list is loaded from the server, so the test waits until the problem's text
        // is drawn.
        waitFor(() -> Ui.findText(center.getWindow().getDecorView(), "如何绑定手机号？") != null);
        Ui.findText(center.getWindow().getDecorView(), "如何绑定手机号？").performClick();
        Intent next = started(center);
        assertEquals(ServiceCenterProblemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("problem_id"));
        // The problem is passed twice: as a string id and as an int position, both here for the
        // same problem.
        assertEquals(1, next.getIntExtra("problem_index", -1));

        Activity details = Robolectric.buildActivity(ServiceCenterProblemDetailsActivity.class, next).setup().get();
        waitFor(() -> Ui.findText(details.getWindow().getDecorView(), "如何绑定手机号？") != null);
        // The details screen lists the other problems as well as the chosen one.
        assertNotNull(Ui.findText(details.getWindow().getDecorView(), "忘记密码怎么办？"));
    }

    @Test
    public void messages_thisDevicesList_tapReadsAndMarks_swipeDeletes() {
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.activity_my_message_list_recyclerview);
        waitFor(() -> Ui.count(rv) == 2);
        // The store holds messages for more than one device; only this device's two rows are
        // listed.
        assertEquals("the other device's message is not listed", 2, Ui.count(rv));
        assertNotNull(Ui.findText(Ui.row(rv, 0), "三国群英传新版本上线"));
        assertNotNull(Ui.findText(Ui.row(rv, 0), "最新"));

        Ui.row(rv, 0).performClick();
        Intent next = started(list);
        // The first row is m2, and tapping it opens the details screen for that id.
        assertEquals("m2", next.getStringExtra("message_activity_id"));
        // The row shows it was read as soon as it is tapped, before the details screen is built.
        assertNotNull(Ui.findText(Ui.row(rv, 0), "已阅读"));
        Activity details = Robolectric.buildActivity(MyMessageDetailsActivity.class, next).setup().get();
        assertEquals("三国群英传1.1.0已上线，快来体验。", text(details, R.id.activity_my_message_details_content));

        Ui.findText(Ui.row(rv, 1), "删除").performClick();
        assertEquals(1, Ui.count(rv));
        // The delete removes the message from the manager as well as from the adapter.
        assertEquals(1, MessageManager.getInstance().getMessages().size());
        // opened again, the list is fetched again and the deleted message stays deleted
        boolean[] fetched = {false};
        // The listener sets the flag when the manager reports a change, which shows the new
        // screen's fetch was answered.
        MessageManager.getInstance().addListener(() -> fetched[0] = true);
        MyMessageListActivity again = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        waitFor(() -> fetched[0]);
        // After the new fetch only one message is shown, so the delete was not undone.
        assertEquals(1, Ui.count((RecyclerView) again.findViewById(R.id.activity_my_message_list_recyclerview)));
    }

    @Test
    public void myGifts_theUsersCodes_copy_noneSaysSo() {
        Ui.login("lisi", "abc12345");
        MyGiftListActivity gifts = Robolectric.buildActivity(MyGiftListActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) gifts.findViewById(R.id.activity_my_gift_list_recyclerview);
        // This account has claimed exactly one gift, so the list has one row.
        waitFor(() -> Ui.count(rv) == 1);
        assertNotNull(Ui.findText(Ui.row(rv, 0), "SG-VIP-0002"));
        Ui.row(rv, 0).findViewById(R.id.item_gift_mine_tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the row's code as the first item of the primary clip.
        assertEquals("SG-VIP-0002", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The first account is logged out before the second logs in, so the gift list is read for
        // the second account only.
        Ui.logout();
        Ui.login("zhangsan", "123456");
        MyGiftListActivity none = Robolectric.buildActivity(MyGiftListActivity.class).setup().get();
        // An account with no gifts gets a message in place of the list rows.
        waitFor(() -> Ui.findText(none.getWindow().getDecorView(), "您还没有领取礼包") != null);
        assertNotNull(Ui.findText(none.getWindow().getDecorView(), "您还没有领取礼包"));
    }
}
