/*
 * Static helpers shared by the search, gift and share tests: login through ProtocolLogin, logout,
 * a depth-first search for visible text, a RecyclerView row count, a row lookup that forces a
 * layout when needed, and a check on the latest toast. login depends on ServerRule.waitFor to poll
 * until UserManager reports the new state.
 */
package com.sysavik.speed.search;

import static com.sysavik.speed.testing.ServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.user.ProtocolLogin;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small helpers shared by the market and search job tests. */
public final class Ui {
    private Ui() {
    }

    /** Logs in through the app's own login protocol against the stub server. */
    public static void login(String name, String pwd) {
        // The callbacks do nothing; success is judged by UserManager's login state, which is
        // polled right after.
        new ProtocolLogin(RuntimeEnvironment.getApplication(), ProtocolLogin.TYPE_NORMAL, name, pwd,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }).postRequest();
        waitFor(() -> UserManager.getInst().isLogined());
        assertTrue("login failed", UserManager.getInst().isLogined());
    }

    public static void logout() {
        // Logout runs only when logged in, so tearDown also works after tests that never logged
        // in.
        if (UserManager.getInst().isLogined()) {
            UserManager.getInst().logout(RuntimeEnvironment.getApplication());
        }
    }

    /** A visible TextView under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        // The search is depth-first in child order, and the first shown TextView whose text
        // contains the string wins, so a short string can match a longer label.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty instead of throwing, so polling can start
        // before the adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at adapter position pos. */
    public static View row(RecyclerView list, int pos) {
        // Holders exist only for laid-out rows, so a miss triggers an exact 480×800 measure and
        // layout before asking again. A row that still falls outside that area gives null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            holder = list.findViewHolderForAdapterPosition(pos);
        }
        return holder == null ? null : holder.itemView;
    }

    public static boolean toast(String text) {
        // Compares against the text of the most recent toast only, so an earlier toast with the
        // same text does not count.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
