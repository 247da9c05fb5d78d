/*
 * Sends a JSON array describing installed packages to "Download"/"localGames" and keeps only the
 * returned entries that carry at least one downloadDiliverGames item. mGames is cleared once the
 * response parses as an array, then refilled from it.
 */
package com.sysavik.speed.protocol;

import android.content.Context;

import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.network.ProtocolBaseSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 已安装的游戏中服务器认识的游戏：版本更新、插件版（加速版）
 */
public class ProtocolGetLocalGames extends ProtocolBaseSign {
    /** [{pkgName, versionCode, jiasu}] */
    private final JSONArray packages;
    public ArrayList<AppLatestInfo> mGames = new ArrayList<>();

    public ProtocolGetLocalGames(Context context, JSONArray packages, ProtocolCallback callback) {
        super(context, callback);
        this.packages = packages;
    }

    @Override
    protected String getServiceName() {
        return "Download";
    }

    @Override
    protected String getApiName() {
        return "localGames";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The array is sent as its JSON text; packages must be non-null, since toString is called
        // on it directly.
        params.put("packages", packages.toString());
        return params;
    }

    @Override
    protected boolean parseSuccessData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            mGames.clear();
            for (int i = 0; i < array.length(); i++) {
                AppLatestInfo info = new AppLatestInfo(array.getJSONObject(i));
                // Entries whose downloadDiliverGames is null or empty are dropped; e.g. three
                // entries where one has an empty list give two in mGames.
                if (info.downloadDiliverGames != null && info.downloadDiliverGames.size() > 0) {
                    mGames.add(info);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
