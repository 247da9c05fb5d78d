/*
 * Caches the splash-screen ad. saveWelcomeAd stores the server's ad JSON in preferences and starts
 * fetching its image into a file named from the image URL. loadCachedWelcomeAd rebuilds the bean
 * from that JSON. getCachedWelcomeAdImage returns the local image path only when that file exists
 * and is non-empty. openWelcomeAd handles a tap by opening the game detail and logging the click.
 * Save, load and lookup are linked only by the preference key and the path getWelcomeAdImagePath
 * builds, so they must agree on both.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.sysavik.speed.bean.WelcomeAdBean;
import com.sysavik.speed.network.download.FileDownloader;

import java.io.File;

import org.json.JSONObject;

public class WelcomeAdHelper {

    private static final String KEY_WELCOME_AD = "welcome_ad";

    /**
     * Returns null when nothing is cached, the cached string is empty, or parsing fails.
     */
    public static WelcomeAdBean loadCachedWelcomeAd() {
        PreferenceWrapper sp = new PreferenceWrapper();
        WelcomeAdBean bean = null;
        String jsonWelcomeAd = sp.getString(KEY_WELCOME_AD, "");

        if (!TextUtils.isEmpty(jsonWelcomeAd)) {
            try {
                bean = new WelcomeAdBean(new JSONObject(jsonWelcomeAd));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * With an SD card the base is external storage below API 17 and the literal /sdcard from 17
     * up; otherwise it is the internal files dir. For example, a files dir of /x/files gives
     * /x/files/shuowanspeed/ad/images/ plus the file name derived from the URL. The directory is
     * created as a side effect, even for plain lookups.
     */
    public static String getWelcomeAdImagePath(Context context, String imgUrl) {

        String path = "";
        if (CommonHelper.checkSDCard()) {
            if (Build.VERSION.SDK_INT < 17) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                path = "/sdcard";
            }
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        path = path + "shuowanspeed/ad/images/";

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        path = path + UrlFileNameHelper.toFileName(imgUrl);

        return path;
    }

    public static void openWelcomeAd(Context context, WelcomeAdBean bean) {
        // A literal "null" id counts as absent. The bean itself must be non-null.
        if (!TextUtils.isEmpty(bean.gameId) && !bean.gameId.equals("null")) {
            ActivityNavigator.openGameDetail(context, null, bean.gameId);
            AnalyticsTracker.trackSplashClick(context, bean.gameName);
        }
    }

    /**
     * A null object or a missing img clears the cache to "", which loadCachedWelcomeAd reads as no
     * ad.
     */
    public static void saveWelcomeAd(Context context, JSONObject object) {
        if (object != null) {
            String imgUrl = object.optString("img");
            if (TextUtils.isEmpty(imgUrl)) {
                new PreferenceWrapper().putString(KEY_WELCOME_AD, "");
            } else {
                downloadWelcomeAdImage(context, imgUrl);
                new PreferenceWrapper().putString(KEY_WELCOME_AD, object.toString());
            }
        } else {
            new PreferenceWrapper().putString(KEY_WELCOME_AD, "");
        }
    }

    public static void downloadWelcomeAdImage(Context context, String imgUrl) {
        // Without an SD card no image is fetched, though saveWelcomeAd still caches the JSON;
        // getCachedWelcomeAdImage then returns "" for it.
        if (CommonHelper.checkSDCard()) {
            FileDownloader.download(imgUrl, getWelcomeAdImagePath(context, imgUrl));
        }
    }

    public static String getCachedWelcomeAdImage(Context context, String urlImage) {
        String path = "";
        try {
            if (!TextUtils.isEmpty(urlImage)) {
                path = WelcomeAdHelper.getWelcomeAdImagePath(context, urlImage);
                File f = new File(path);
                // A zero-length file counts as missing, which also covers a file that was created
                // but never written to.
                if (!f.exists() || f.length() <= 0) {
                    path = "";
                }
            }
        } catch (Exception e) {
            path = "";
            e.printStackTrace();
        }
        return path;
    }
}
