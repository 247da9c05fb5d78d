/*
 * Shared helpers for the download tests. freshApp and dropSingletons reset state by stopping the
 * download pool and nulling the static instance fields of the app's singletons through reflection,
 * so the next getInstance call builds a new one. stopDownloads must run before dropSingletons so
 * running tasks are still reachable through the manager. Network helpers set the active network
 * seen through ConnectivityManager, offer fetches a game's offer through the app's own request,
 * and SlowFiles serves generated bytes from a local HTTP server with throttling, range support and
 * one planned break.
 */
package com.sysavik.speed.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.download.DownloadApkTask;
import com.sysavik.speed.network.download.DownloadProgressNotifyManager;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.protocol.ProtocolGetGameDetailById;
import com.sysavik.speed.testing.ServerRule;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shared set-up for the download tests: fresh singletons, network state, game offers, a slow file source. */
final class DownloadTesting {
    /**
     * Each entry is a class name and its static field; the names must match those classes exactly,
     * or Class.forName and getDeclaredField throw.
     */
    private static final String[][] SINGLETONS = {
            {"com.sysavik.speed.manager.DownloadManager", "instance"},
            {"com.sysavik.speed.network.download.DownloadProgressNotifyManager", "mInstance"},
            {"com.sysavik.speed.utils.ApkFileName", "helper"},
            {"com.sysavik.speed.observer.SysaVikSqliteObserver", "instance"},
            {"com.sysavik.speed.observer.AppChangeObserver", "instance"},
            {"com.sysavik.speed.observer.NetworkChangeObserver", "instance"},
            {"com.sysavik.speed.observer.ActivityObserver", "instance"},
            {"com.sysavik.speed.manager.SpeedUpManager", "instance"},
            {"com.sysavik.speed.manager.GameDownloadHelper", "instance"},
    };

    private DownloadTesting() {
    }

    /** Fresh singletons, then what the application registers at start. */
    static void freshApp() throws Exception {
        dropSingletons();
        // Must follow the drop so the listener is registered on the new singletons; the network
        // then starts as Wi-Fi.
        DownloadProgressNotifyManager.getInstance().addDataBaseListener();
        wifi();
    }

    /** Also after each test, so later tests start clean. */
    static void dropSingletons() throws Exception {
        // The pool is destroyed first so no worker keeps using the instances about to be dropped.
        DownloadThreadPool.getInstance().destroy();
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Pauses downloads left running and waits for their threads. */
    @SuppressWarnings("unchecked")
    static void stopDownloads() throws Exception {
        Field pool = DownloadThreadPool.class.getDeclaredField("executor");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor executor =
                (java.util.concurrent.ThreadPoolExecutor) pool.get(DownloadThreadPool.getInstance());
        // Shutting down first stops new tasks from being accepted; pausing each task in the
        // manager's map then lets running ones end, and the wait is capped at 10 seconds.
        executor.shutdown();
        Field tasks = DownloadManager.class.getDeclaredField("downloadTasks");
        tasks.setAccessible(true);
        for (DownloadApkTask task : ((Map<String, DownloadApkTask>) tasks.get(DownloadManager.getInst())).values()) {
            task.pause(null);
        }
        executor.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Drains the queue of activities started from the application; each call consumes them, so a
     * later call sees only newer starts.
     */
    static List<Intent> started() {
        List<Intent> list = new java.util.ArrayList<>();
        Intent i;
        while ((i = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null) list.add(i);
        return list;
    }

    /**
     * Also drains every started activity, including those recorded after the match.
     */
    static Intent startedWith(String action, String dataPart) {
        for (Intent i : started()) {
            if (action.equals(i.getAction()) && i.getData() != null && i.getData().toString().contains(dataPart)) return i;
        }
        return null;
    }

    static Context app() {
        return SysaVikSpeedApplication.getAppContext();
    }

    static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    static void mobile() {
        network(ConnectivityManager.TYPE_MOBILE, true);
    }

    static void offline() {
        network(ConnectivityManager.TYPE_MOBILE, false);
    }

    /**
     * Offline is a disconnected mobile network; the connected flag also picks both the detailed
     * state and the state.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The game's download offer as the app asks the server for it. */
    static DownloadGameNeedChannelBean offer(String gameId) {
        // A one-element array lets the callback set a flag that ServerRule.waitFor polls.
        final boolean[] done = new boolean[1];
        final ProtocolGetGameDetailById p = new ProtocolGetGameDetailById(app(), gameId, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure answer throws instead of setting the flag.
                throw new AssertionError(msg);
            }
        });
        p.postRequest();
        ServerRule.waitFor(() -> done[0]);
        // The request stores the parsed offer on itself; a success without one still fails.
        if (p.mDownloadGameNeedBean == null) throw new AssertionError("no offer for " + gameId);
        return p.mDownloadGameNeedBean;
    }

    /** Channels of a game in the server's data (live maps). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> channels(stubserver.StubServer server, String gameId) {
        return (List<Map<String, Object>>) server.store().find("games", "gameId", gameId).get("downloadDiliverGames");
    }

    /** A slow file source (1 KB / 10 ms, "Range: bytes=N-", ranges recorded); "/fail*" breaks off once at 1/3. */
    static final class SlowFiles implements HttpHandler {
        final byte[] data;
        final List<String> ranges = new CopyOnWriteArrayList<>();
        private final List<String> failed = new CopyOnWriteArrayList<>();
        private final HttpServer http;

        SlowFiles(int size) throws IOException {
            data = new byte[size];
            // Each byte is i * 31 + 7 truncated to a byte, so any file made from them can be
            // compared with data.
            for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + 7);
            // Port 0 lets the system pick a free port; url reads back the real one.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", this);
            // A cached pool lets several downloads be served at once, as the two-download test
            // needs.
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            http.start();
        }

        String url(String name) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
        }

        void stop() {
            http.stop(0);
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                // "bytes=N-" is cut between the six-character prefix and the dash, e.g.
                // "bytes=10240-" gives 10240.
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            String name = ex.getRequestURI().getPath();
            int end = data.length;
            // A /fail path breaks only on its first request; its retry is served in full.
            if (name.startsWith("/fail") && !failed.contains(name)) {
                failed.add(name);
                end = data.length / 3;
            }
            // The declared length is always the rest of the file, so a broken response is visibly
            // short: for 30 KB from 0 it declares 30720 and sends 10240.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
            if (end < data.length) {
                OutputStream os = ex.getResponseBody();
                os.write(data, from, end - from);
                os.flush();
                throw new IOException("connection broken on purpose"); // the server drops the connection
            }
            try (OutputStream os = ex.getResponseBody()) {
                // Sent in 1 KB chunks with 10 ms pauses, so a 256 KB file takes about 2.6 s.
                for (int i = from; i < data.length; i += 1024) {
                    os.write(data, i, Math.min(1024, data.length - i));
                    os.flush();
                    Thread.sleep(10);
                }
            } catch (InterruptedException | IOException e) {
                // the client stopped reading (paused)
            }
        }
    }
}
