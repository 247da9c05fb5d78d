/*
 * Drives the app from its launcher intent through each activity it starts, against the stub server
 * held by ServerRule. Each step lets network answers land, records the screen, then builds the
 * next activity from the intent the current one started, up to four screens. Once MainActivity
 * appears, the test waits for its content. The final checks read the tab views, the texts shown
 * and what the stub server stored.
 */
package com.sysavik.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.WelcomeActivity;
import com.sysavik.speed.testing.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher intent opens WelcomeActivity (which sends the launch stat), whose flow
 * opens MainActivity with its five tabs; the home tab shows the games the stub server sent. Each screen's texts are printed and a
 * screenshot is saved under target/screens (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void launcherOpensWelcomeThenMainWithServerGames() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so its start-up work has
        // already been posted before pumping.
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        List<String> opened = new ArrayList<>();
        // At most four screens, so a flow that keeps starting activities cannot loop forever;
        // screen always holds the last activity built.
        for (int i = 0; i < 4 && screen != null; i++) {
            pump(1500);
            // idleFor advances the looper's clock by four seconds, so delayed posts such as timed
            // screen changes also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            show(screen, i);
            opened.add(screen.getClass().getSimpleName());
            // Robolectric only records started intents; the loop ends when a screen has started
            // nothing with a component.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            if (screen instanceof MainActivity) {
                final Activity main = screen;
                // Waits until more than twelve visible non-empty texts are on screen, so the
                // server's answers have filled the tabs before the screenshot.
                ServerRule.waitFor(() -> texts(main.getWindow().getDecorView()).size() > 12);
            }
        }
        assertTrue(opened.toString(), opened.contains("MainActivity"));
        View root = screen.getWindow().getDecorView();
        for (int id : new int[]{R.id.activity_main_buttom_tab_home, R.id.activity_main_buttom_tab_rank,
                R.id.activity_main_buttom_tab_market, R.id.activity_main_buttom_tab_super, R.id.activity_main_buttom_tab_mine}) {
            assertNotNull(root.findViewById(id));
        }
        List<String> shown = texts(root);
        // The first game the stub server holds must appear among the visible texts.
        assertTrue(shown.toString(), shown.contains(server.server().store().list("games").get(0).get("gameName")));
        // the launch stat reached the server with its action header
        assertEquals("jiasu_mechine", server.server().store().list("launches").get(0).get("action_header"));
    }

    /** Lets network answers arrive and the main looper run them for the given time. */
    private static void pump(long millis) throws InterruptedException {
        // Alternates looper idling with 20 ms sleeps so answers from background threads can be
        // posted and then run; for 1500 ms that is about 75 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity screen, int index) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(root));
        // A view that has not been laid out has zero size and no bitmap can be made from it, so in
        // that case only the texts are printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, index + "-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getPath());
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views and all their children are skipped; the texts come out in depth-first
        // layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
