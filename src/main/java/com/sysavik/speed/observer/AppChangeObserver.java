/*
 * Keeps the map from package name to server game info for installed games, and tells listeners
 * when it is reloaded or a game is added, updated or removed. init registers a package broadcast
 * receiver once, then sends all non-system installed packages to the server. The reply replaces
 * the map and triggers onRefreshGame. Later install broadcasts query the server for just that
 * package, and removals drop it from the map. Both are also forwarded to the download and speed-up
 * managers.
 */
package com.sysavik.speed.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.SpeedUpManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetLocalGames;
import com.sysavik.speed.utils.SignatureUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地游戏：已安装的应用中服务器认识的游戏（包名 → AppLatestInfo），跟随系统的安装、卸载、替换广播。
 * 监听者在主线程回调；已加载过时，新加入的监听者立即收到一次 onRefreshGame。
 */
public class AppChangeObserver {
    private static AppChangeObserver instance;
    private final Map<String, AppLatestInfo> gameMap = new LinkedHashMap<>();
    private final List<AppChangeListener> listeners = new ArrayList<>();
    /**
     * Stops the receiver from being registered again when init runs more than once.
     */
    private boolean registered;
    /**
     * Set after the first successful load; read by addListener.
     */
    private boolean loaded;

    public static synchronized AppChangeObserver getInstance() {
        if (instance == null) {
            instance = new AppChangeObserver();
        }
        return instance;
    }

    /** 注册安装广播并向服务器查询已安装的游戏 */
    public void init() {
        Context context = SysaVikSpeedApplication.getAppContext();
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry the package name as data, so the filter must name this
            // scheme to match them.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
        JSONArray packages = new JSONArray();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // And binds tighter than or: this skips packages flagged as system apps, and this app
            // itself.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            packages.put(describe(context, info));
        }
        // A one-element array lets the callback reach the request object, which is created after
        // the callback is.
        final ProtocolGetLocalGames[] protocol = new ProtocolGetLocalGames[1];
        protocol[0] = new ProtocolGetLocalGames(context, packages, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Clearing and then refilling makes the map mirror only the latest reply; on
                // failure the previous map is kept.
                gameMap.clear();
                for (AppLatestInfo info : protocol[0].mGames) {
                    // Keyed by the package name from the server's reply.
                    gameMap.put(info.mDownloadGameNeedChannelBean.pkgName, info);
                }
                loaded = true;
                // Iterating a copy lets listeners add or remove themselves inside the callback.
                for (AppChangeListener l : new ArrayList<>(listeners)) {
                    l.onRefreshGame();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        protocol[0].postRequest();
    }

    /**
     * Sends the package name, version code and the jiasu flag; a JSON error is printed and the
     * partly filled object is still sent.
     */
    private static JSONObject describe(Context context, PackageInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pkgName", info.packageName);
            obj.put("versionCode", info.versionCode);
            obj.put("jiasu", SignatureUtils.isJiaSuGame(context, info.packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            // For the package scheme, the scheme-specific part is the package name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            // An app update sends a removal marked replacing, then an addition; the removal is
            // ignored below.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // Both fresh installs and updates arrive here, updates with replacing set.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                DownloadManager.getInst().notifyInstall(pkgName);
                onPackageAdded(context, pkgName);
            } else if (!replacing) {
                DownloadManager.getInst().notifyRemove(pkgName);
                SpeedUpManager.getInstance().onPackageRemoved(context, pkgName);
                AppLatestInfo info = gameMap.remove(pkgName);
                // Uninstalled apps that were not in the map produce no onDelete.
                if (info != null) {
                    for (AppChangeListener l : new ArrayList<>(listeners)) {
                        l.onDelete(info);
                    }
                }
            }
        }
    };

    private void onPackageAdded(Context context, final String pkgName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            // The package may already be gone by the time the broadcast is handled.
            return;
        }
        JSONArray packages = new JSONArray();
        packages.put(describe(context, info));
        final ProtocolGetLocalGames[] protocol = new ProtocolGetLocalGames[1];
        protocol[0] = new ProtocolGetLocalGames(context, packages, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                for (AppLatestInfo game : protocol[0].mGames) {
                    // Checked before put: a game already present fires onUpdate and a new one
                    // fires onAdd; a reply with no games changes nothing.
                    boolean known = gameMap.containsKey(pkgName);
                    // Keyed by the broadcast's package name, not the reply's.
                    gameMap.put(pkgName, game);
                    for (AppChangeListener l : new ArrayList<>(listeners)) {
                        if (known) {
                            l.onUpdate(game);
                        } else {
                            l.onAdd(game);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        protocol[0].postRequest();
    }

    public void addListener(AppChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // A listener added after the first load gets the current map at once instead of
            // waiting for the next reload.
            if (loaded) {
                listener.onRefreshGame();
            }
        }
    }

    public void removeListener(AppChangeListener listener) {
        listeners.remove(listener);
    }

    public Map<String, AppLatestInfo> getGameMap() {
        // Returns the live map, so callers see later changes rather than a snapshot.
        return gameMap;
    }

    /** 有新版本的游戏 */
    public List<AppLatestInfo> getUpdateList() {
        List<AppLatestInfo> list = new ArrayList<>();
        for (AppLatestInfo info : gameMap.values()) {
            // Only entries whose canUpdate is exactly 1 are listed.
            if (info.canUpdate == 1) {
                list.add(info);
            }
        }
        return list;
    }

    /** 可以插件化的游戏 */
    public List<AppLatestInfo> getPluginGameList() {
        List<AppLatestInfo> list = new ArrayList<>();
        for (AppLatestInfo info : gameMap.values()) {
            if (info.canPlugin) {
                list.add(info);
            }
        }
        return list;
    }

    public int getPluginGameCount() {
        // Builds the full filtered list on each call just to count it.
        return getPluginGameList().size();
    }

    public interface AppChangeListener {
        void onAdd(AppLatestInfo info);

        void onDelete(AppLatestInfo info);

        void onUpdate(AppLatestInfo info);

        void onRefreshGame();
    }
}
