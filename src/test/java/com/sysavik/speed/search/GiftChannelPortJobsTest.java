/*
 * Drives four screens under Robolectric against ServerRule's server: gift detail, voting on wanted
 * channels, the plug-in request form, and picture picking with upload. Assertions are made on
 * visible text, toasts, started intents and the records the server stores. gift() opens a gift
 * screen and button() waits for its action button to reach a given label. Ui supplies login, view
 * lookup and toast checks. tearDown logs out after every test, so a login made in one test is
 * never still active in the next.
 */
package com.sysavik.speed.search;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.ImgsActivity;
import com.sysavik.speed.activities.UploadGameResouceActivity;
import com.sysavik.speed.activities.game.SubmitGameMoreChannelActivity;
import com.sysavik.speed.activities.gift.GiftDetailActivity;
import com.sysavik.speed.dialog.GiftCodeDialog;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.widget.UploadImageItemLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/** Issue 10, jobs 3-6: gifts, wanted channels, plug-in request, picking and uploading pictures. */
@RunWith(RobolectricTestRunner.class)
public class GiftChannelPortJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        Ui.logout();
    }

    /**
     * setup() takes the activity through create, start and resume. The taohao_flag extra picks the
     * alternate mode used in the second gift test.
     */
    private static GiftDetailActivity gift(String id, boolean tao) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class)
                .putExtra("gift_id", id).putExtra("taohao_flag", tao);
        return Robolectric.buildActivity(GiftDetailActivity.class, i).setup().get();
    }

    /**
     * The label changes only after the server's answer arrives, so it is polled first. The assert
     * afterwards reports the actual text if the wait ended without a match.
     */
    private static TextView button(Activity a, String text) {
        final TextView b = (TextView) a.findViewById(R.id.item_gift_detail_tv_get);
        waitFor(() -> text.equals(b.getText().toString()));
        assertEquals(text, b.getText().toString());
        return b;
    }

    @Test
    public void giftDetail_getNeedsLogin_thenCodeToCopy_andRowFollows() {
        GiftDetailActivity a = gift("301", false);
        TextView get = button(a, "领取");
        // While logged out, the click starts the login screen instead of asking the server.
        get.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

        Ui.login("zhangsan", "123456");
        // The same button view is clicked again after login; the activity is not rebuilt.
        get.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SG-NEW-0001", ((TextView) dialog.findViewById(R.id.m_gift_dialog_code)).getText().toString());
        // Confirming copies the code to the clipboard, and the button's label then switches, which
        // the last button() call waits for.
        dialog.findViewById(R.id.m_gift_dialog_confirm).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SG-NEW-0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        button(a, "复制");
    }

    @Test
    public void giftDetail_noneLeftSaysSo_taoGivesAHandedOutCode() {
        Ui.login("zhangsan", "123456");
        // Gift 302 has none left, so normal mode shows the exhausted label, while the same gift
        // opened with the flag set offers the alternate action.
        button(gift("302", false), "已领完");
        GiftDetailActivity tao = gift("302", true);
        button(tao, "淘号").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftCodeDialog);
        String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_gift_dialog_code)).getText().toString();
        // Either of two handed-out codes may come back, so both are accepted.
        assertTrue(code, code.equals("SG-VIP-0001") || code.equals("SG-VIP-0002"));
    }

    @Test
    public void moreChannels_voteOncePerUser_emptyNameRefused() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SubmitGameMoreChannelActivity.class)
                .putExtra("game_id", "101").putExtra("game_name", "三国群英传");
        SubmitGameMoreChannelActivity a = Robolectric.buildActivity(SubmitGameMoreChannelActivity.class, i).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.activity_submit_game_more_channel);
        // Waits for the two channel rows the server returns for game 101 before reading the second
        // one.
        waitFor(() -> Ui.count(list) == 2);
        View second = Ui.row(list, 1);
        assertNotNull(Ui.findText(second, "小米版"));
        assertNotNull(Ui.findText(second, "1票"));

        Ui.findText(second, "投票").performClick();
        // The voted row is not assumed to stay at position 1, so both rows are checked for the
        // voted label and the voted one is then found by its name.
        waitFor(() -> Ui.findText(Ui.row(list, 0), "已投票") != null || Ui.findText(Ui.row(list, 1), "已投票") != null);
        View voted = Ui.findText(Ui.row(list, 0), "小米版") != null ? Ui.row(list, 0) : Ui.row(list, 1);
        assertNotNull(Ui.findText(voted, "2票"));
        // The voted label is disabled, so the same row cannot be voted on again from the list.
        assertFalse(Ui.findText(voted, "已投票").isEnabled());

        // the same person again: refused by the server, the count stays
        openAddChannelDialogAndConfirm(a, "小米版");
        // A repeat request for the same channel by the same user goes to the server and is refused
        // there, so the toast appears only after the reply.
        waitFor(() -> Ui.toast("您已经要过这个端口了"));
        assertTrue(Ui.toast("您已经要过这个端口了"));

        // An empty name is refused before any request, so the toast is checked at once without
        // waiting.
        openAddChannelDialogAndConfirm(a, "");
        assertTrue(Ui.toast("请填写端口名称"));
    }

    /**
     * Opens the add dialog through the first child of the title menu layout, fills its field and
     * confirms. It relies on the latest dialog being that add dialog.
     */
    private static void openAddChannelDialogAndConfirm(Activity a, String name) {
        ((android.view.ViewGroup) a.findViewById(R.id.layout_title_menu)).getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.layout_add_more_channel_edit)).setText(name);
        d.findViewById(R.id.dialog_base_confirm).performClick();
    }

    @Test
    public void pluginRequest_exactPortSelects_emptyNameRefused_submitStored() {
        UploadGameResouceActivity a = Robolectric.buildActivity(UploadGameResouceActivity.class).setup().get();
        final RecyclerView ports = (RecyclerView) a.findViewById(R.id.activity_uploadgameresouce_portlist_ll_recyclerview);
        // Seven ports load, and typing part of a name filters the list down to one row.
        waitFor(() -> Ui.count(ports) == 7);
        ((EditText) a.findViewById(R.id.activity_uploadgameresouce_gameport_ll_edit)).setText("小米");
        assertEquals(1, Ui.count(ports));
        ((EditText) a.findViewById(R.id.activity_uploadgameresouce_gameport_ll_edit)).setText("小米版");
        Button submit = (Button) a.findViewById(R.id.activity_uploadgameresouce_btn_submit);
        // With no game name filled in, the submit is refused locally with a toast.
        submit.performClick();
        assertTrue(Ui.toast("请填写游戏名称"));

        ((EditText) a.findViewById(R.id.activity_uploadgameresouce_gamename_ll_edit)).setText("新游戏");
        submit.performClick();
        waitFor(() -> Ui.toast("提交成功"));
        // The first stored request must carry the game name together with the port chosen by its
        // exact name.
        Map<String, Object> req = server.server().store().list("plugin_requests").get(0);
        assertEquals("新游戏", req.get("gameName"));
        assertEquals("3", req.get("portId"));
        assertEquals("小米版", req.get("portName"));
    }

    @Test
    public void pictures_pickUpToTheLimit_thenEachUploadsToImageServer() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Writes 30 tiny 8×8 PNG files into one camera folder, so the folder list has exactly one
        // entry and the grid holds 30 pictures.
        for (int n = 0; n < 30; n++) {
            FileOutputStream out = new FileOutputStream(new File(dir, n + ".png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // image_left set to 1 caps the pick at one picture, which makes the second click show the
        // limit toast.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImgFileListActivity.class).putExtra("image_left", 1);
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, start).setup().get();
        ListView listView = (ListView) folders.findViewById(R.id.listView1);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        // Clicking the only folder starts ImgsActivity; the intent it started is replayed below to
        // build that activity.
        Intent pick = shadowOf(folders).getNextStartedActivity();

        ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, pick).setup().get();
        GridView grid = (GridView) imgs.findViewById(R.id.activity_imgs_gridView);
        // a jump to the last pictures
        grid.setSelection(29);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(29, grid.getLastVisiblePosition());
        // Cells are built through getView with a null convertView, so each click acts on a freshly
        // made cell.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(Ui.toast("图片已达1张"));
        // a redrawn cell still shows its pick
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(((android.widget.CheckBox) cell.findViewById(R.id.checkBox1)).isChecked());
        android.widget.ImageView thumb = (android.widget.ImageView) cell.findViewById(R.id.imageView1);
        // The drawable shown first counts as the placeholder; the wait passes once it has been
        // replaced by a loaded thumbnail.
        android.graphics.drawable.Drawable placeholder = thumb.getDrawable();
        waitFor(() -> thumb.getDrawable() != placeholder);
        assertTrue("the picture shows as its thumbnail", thumb.getDrawable() != placeholder);
        ((android.view.ViewGroup) imgs.findViewById(R.id.layout_title_menu)).getChildAt(0).performClick();
        ArrayList<String> picked = shadowOf(imgs).getResultIntent().getStringArrayListExtra("imgFile_files");
        assertEquals(1, picked.size());

        final UploadImageItemLayout tile = (UploadImageItemLayout) LayoutInflater.from(folders)
                .inflate(R.layout.layout_upload_image_layout, null);
        // Setting the file path starts the upload to /Upload/img; getResUrl stays null until it
        // completes, which the wait relies on.
        tile.setFilePath("/Upload/img", picked.get(0));
        waitFor(() -> tile.getResUrl() != null);
        assertNotNull(tile.getResId());
        InputStream in = new URL(tile.getResUrl()).openStream();
        // Downloading from the returned URL must give as many bytes as the local file holds.
        assertEquals(new File(picked.get(0)).length(), in.readAllBytes().length);
        in.close();
    }
}
