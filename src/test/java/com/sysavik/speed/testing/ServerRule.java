/*
 * A JUnit rule that starts a stub server for each test, points the app's global Config URLs at it,
 * and puts the old values back and stops the server when the test ends. Its static waitFor helper
 * runs Robolectric's main looper so that responses from the server reach the screens under test.
 */
package com.sysavik.speed.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysavik.speed.config.Config;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server on a free port, points Config at it, and stops it after the test. */
public class ServerRule extends ExternalResource {
    private StubServer server;
    private String oldBase, oldImage;

    @Override
    protected void before() throws Throwable {
        // Port 0 makes the server take a free port, so one run never clashes with another.
        server = StubServer.start(0);
        oldBase = Config.BASE_URL;
        oldImage = Config.IMAGE_SERVER;
        Config.BASE_URL = server.baseUrl();
        Config.IMAGE_SERVER = server.baseUrl() + "/img";
    }

    @Override
    protected void after() {
        Config.BASE_URL = oldBase;
        Config.IMAGE_SERVER = oldImage;
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper's tasks until cond holds or 10 s have passed. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        // waitFor returns quietly when the time runs out, so the caller's own assert is what
        // fails.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // This last idle runs tasks queued by the final check, whether the condition came true or
        // the time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
