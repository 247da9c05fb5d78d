package com.sysavik.speed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.dialog.AlertDialogUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUpdateTest {

    private final int[] clicks = new int[2];

    private AlertDialogUpdate show(Activity activity, int mustUpdate) throws Exception {
        CheckUpdateBean bean = new CheckUpdateBean(new JSONObject("{\"mustUpdate\":" + mustUpdate
                + ",\"downloadDiliverGames\":[{\"versionCode\":99,\"gameVersionName\":\"2.0\",\"gameDownloadUrl\":\"u\"}]}"));
        AlertDialogUpdate dialog = new AlertDialogUpdate(activity, bean,
                () -> clicks[0]++, () -> clicks[1]++);
        dialog.show();
        return dialog;
    }

    @Test
    public void forcedUpdateCannotBeCancelledButOptionalCan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlertDialogUpdate forced = show(activity, 1);
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        TextView left = (TextView) forced.findViewById(R.id.dialog_alert_update_left);
        assertEquals("退出应用", left.getText().toString());
        left.performClick();
        forced.findViewById(R.id.dialog_alert_update_right).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        forced.dismiss();

        AlertDialogUpdate optional = show(activity, 0);
        optional.onBackPressed();
        assertFalse(optional.isShowing());
        assertEquals(1, clicks[0]);
    }
}
