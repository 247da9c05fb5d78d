/*
 * Two Robolectric tests, run with native graphics. The first sets the shadow ConnectivityManager's
 * active network and sends CONNECTIVITY_ACTION, recording each "connected/wifi" pair that
 * NetworkChangeObserver reports. The second has ImageLoader fetch an icon from the ServerRule
 * server and waits until a decoded bitmap is set on the ImageView.
 */
package com.sysavik.speed.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.sysavik.speed.observer.NetworkChangeObserver;
import com.sysavik.speed.testing.ServerRule;
import com.sysavik.speed.utils.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's network watch tells NetworkChangeObserver's listeners (the download engine
 * resumes on it) when the connection changes; ImageLoader shows a server image in an ImageView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkAndImageTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void connectivityChangeReachesListeners() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<String> changes = new ArrayList<>();
        NetworkChangeObserver.NetChangeListener l = (connected, wifi) -> changes.add(connected + "/" + wifi);
        // The observer is a singleton shared by every test, so the listener is removed in finally
        // even when an assertion fails.
        NetworkChangeObserver.getInstance().addListener(l);
        try {
            setNetwork(cm, app, ConnectivityManager.TYPE_MOBILE, true);
            // The switch to mobile only sets a known starting state, so its report is discarded.
            changes.clear();
            setNetwork(cm, app, ConnectivityManager.TYPE_WIFI, false);
            // Wifi down reports false/false, wifi up reports true/true, and the repeated wifi-up
            // reports nothing, so listeners hear only real changes.
            setNetwork(cm, app, ConnectivityManager.TYPE_WIFI, true);
            setNetwork(cm, app, ConnectivityManager.TYPE_WIFI, true);
            assertEquals("[false/false, true/true]", changes.toString());
        } finally {
            NetworkChangeObserver.getInstance().removeListener(l);
        }
    }

    private static void setNetwork(ConnectivityManager cm, Context app, int type, boolean connected) {
        // Arguments are detailed state, network type, subtype 0, available true and coarse state;
        // both states follow the connected flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast is delivered when the main looper idles, which is what reaches the
        // observer's receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverImageIsShown() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.displayImage(view.getContext(), server.server().fileUrl("icon/1.png"), view, ImageLoader.getDefaultOptions());
        // The wait ends once the drawable is a BitmapDrawable; the width check then confirms that
        // real pixels were decoded.
        ServerRule.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 0);
    }
}
