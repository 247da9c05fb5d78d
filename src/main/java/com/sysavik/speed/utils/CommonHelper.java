/*
 * Static helpers for network and storage checks, APK paths, install and launch intents,
 * self-update, QQ and phone intents, image cropping, and size, time and text formatting. All
 * intent launches go through startSafely, which turns a missing handler into a false return
 * instead of a crash. APK paths are built only from game id, channel and url, so the same download
 * always maps to the same file, and appSelfUpdate relies on this to find an earlier download.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.manager.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具方法
 */
public class CommonHelper {

    /**
     * 截图请求码，结果在调用者的 onActivityResult 中处理
     */
    public static final int REQUEST_CROP = 3;

    // ---------------------------------------------------------------- 网络 / 存储

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Only the active network is checked, so when mobile data is the active network this
        // returns false even if Wi-Fi is also on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) SysaVikSpeedApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no active network, so both checks above
        // return false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 下载目录（外部存储，不可用时用应用私有目录）
     */
    private static File storageDir(Context context, String sub) {
        // getExternalFilesDir can return null even while storage is mounted; that case also falls
        // back to the private files directory.
        File base = checkSDCard() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 游戏安装包保存路径，同一个游戏/渠道/地址得到同一个文件
     */
    public static String getApkPath(Context context, String gameId, Object channel, String url) {
        // If toFileName returns "x", gameId "7" and channel 2 give "7_2_x.apk"; a name that
        // already ends in ".apk" gets no second suffix.
        String name = gameId + "_" + channel + "_" + UrlFileNameHelper.toFileName(url);
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(storageDir(context, "apk"), name).getAbsolutePath();
    }

    public static String getFileJPGPath(Context context, String fileName) {
        return new File(storageDir(context, "images"), fileName).getAbsolutePath();
    }

    // ---------------------------------------------------------------- 应用 / 安装包

    public static int getVersionCode(Context context) {
        try {
            // Any failure, including an unknown package, returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 读取安装包的版本名
     */
    public static String getPackageVersion(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // getPackageArchiveInfo returns null when the archive cannot be parsed, which gives an
        // empty string here.
        return info == null ? "" : info.versionName;
    }

    public static boolean isInstalledPackage(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调用系统安装器安装
     */
    public static void installApk(Context context, String path, String pkgName) {
        File file = new File(path);
        if (!file.exists()) {
            // Checking for the file first shows a message instead of opening the installer on a
            // file that is gone.
            ToastUtils.show(context, "安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static void uninstallApk(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    /**
     * 启动已安装的游戏
     */
    public static void openApp(Context context, String pkgName, String gameId) {
        // An empty package name skips the lookup; a null launch intent, meaning not installed or
        // no launcher activity, shows the toast.
        Intent intent = TextUtils.isEmpty(pkgName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            ToastUtils.show(context, "游戏未安装");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    /**
     * 自更新：本地已有不低于新版本的安装包时直接安装，否则把新版安装包交给下载管理器
     */
    public static void appSelfUpdate(Activity activity, Handler handler, CheckUpdateBean bean) {
        // The first entry of downloadDiliverGames wins; mDownloadGameNeedChannelBean is used only
        // when that list is null or empty.
        DownloadGameNeedChannelBean apk = bean.downloadDiliverGames != null && !bean.downloadDiliverGames.isEmpty()
                ? bean.downloadDiliverGames.get(0) : bean.mDownloadGameNeedChannelBean;
        String path = getApkPath(activity, apk.gameId, apk.channel, apk.gameDownloadUrl);
        // The local file counts only if it parses as a package with versionCode at least the
        // target: local 10 with target 10 installs directly, local 9 starts a download. A missing
        // file gives "" and -1 and also leads to a download.
        if (!TextUtils.isEmpty(getPkgByPath(path)) && getVersionByPath(activity, path) >= apk.versionCode) {
            installApk(activity, path, apk.pkgName);
        } else {
            DownloadManager.getInst().addDownloadTask(handler, apk, "云岚自身更新");
        }
    }

    /**
     * 安装包的包名，读不到时返回""
     */
    public static String getPkgByPath(String path) {
        PackageInfo info = SysaVikSpeedApplication.getAppContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? "" : info.packageName;
    }

    /**
     * 安装包的版本号，读不到时返回 -1
     */
    public static int getVersionByPath(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    // ---------------------------------------------------------------- QQ / 电话

    public static void addQQFriend(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A false result means no app handled the chat URI, which the toast reports as QQ not
        // installed.
        if (!startSafely(context, intent)) {
            ToastUtils.show(context, "请先安装QQ");
        }
    }

    public static void joinQQGroup(Context context, String url) {
        // An empty url returns silently, without the toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!startSafely(context, intent)) {
            ToastUtils.show(context, "请先安装QQ");
        }
    }

    public static void callPhoneReady(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // Only the +86 prefix is stripped; numbers with other country codes are returned
            // unchanged.
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity still
     * propagates.
     */
    private static boolean startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 调起系统裁剪，结果写入 out，请求码 {@link #REQUEST_CROP}
     */
    public static File crop(Uri uri, File out, Activity activity) {
        if (out == null) {
            // A null out picks a timestamped jpg in the images directory, so each crop gets its
            // own file; the returned File is where the result will appear.
            out = new File(getFileJPGPath(activity, "crop_" + System.currentTimeMillis() + ".jpg"));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Square 1:1 aspect with 200x200 output; return-data false makes the cropper write to
        // EXTRA_OUTPUT instead of putting a bitmap in the result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // The File is still returned when no cropper exists, but in that case nothing will be
            // written to it.
            ToastUtils.show(activity, "无法裁剪图片");
        }
        return out;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 格式化 / 计算

    /**
     * 字节数显示为 KB/M/G
     */
    public static String formatSize(long size) {
        // Boundaries: 1023 gives "1023B", 1536 gives "1.5KB", and 1048576 gives "1.0M".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return doubleDeal(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return doubleDeal(size / 1024.0 / 1024) + "M";
        }
        return doubleDeal(size / 1024.0 / 1024 / 1024) + "G";
    }

    /**
     * 保留两位小数
     */
    public static double doubleDeal(double value) {
        // Rounds to two places via Math.round: 1.236 becomes 123.6, then 124, then 1.24.
        return Math.round(value * 100) / 100.0;
    }

    /**
     * a / b 取整，b 为 0 时返回 0
     */
    public static int longDivision(long a, long b) {
        // The cast truncates: 7 and 2 give 3, and a quotient outside the int range wraps.
        return b == 0 ? 0 : (int) (a / b);
    }

    /**
     * 秒级时间戳
     */
    public static String formatTimeMoment(long seconds) {
        return formatTimeMoment(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String formatTimeMoment(long seconds, String pattern) {
        // Seconds are multiplied by 1000 as a long; a new formatter is made on each call, so no
        // formatter is shared between threads; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String formatTimeSecond(long seconds) {
        return formatTimeMoment(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 毫秒级时间戳
     */
    public static String formatMarketTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 设置文本，并把其中所有的关键字（不区分大小写）标成 color
     */
    public static void setTextMultiColor(Context context, TextView textView, String keyword, String text, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Matching runs on lowercased copies so "ab" also marks "AB", and the indexes found
            // are applied to the original text.
            String lower = text.toLowerCase(Locale.getDefault());
            String key = keyword.toLowerCase(Locale.getDefault());
            int from = lower.indexOf(key);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of each match, so matches never overlap: key
                // "aa" in "aaaa" marks two spans.
                from = lower.indexOf(key, from + key.length());
            }
        }
        textView.setText(span);
    }

    /**
     * 游戏标签，空格分隔
     */
    public static String getTags(BaseGameInfoBean bean) {
        if (bean == null || bean.tags == null) {
            return "";
        }
        // Tags are joined with single spaces; a null bean or null tags gives an empty string.
        return TextUtils.join(" ", bean.tags);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 把第 position 项滚到列表顶部
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int position) {
        // With offset 0 the item is aligned to the top even if it is already visible lower on
        // screen.
        manager.scrollToPositionWithOffset(position, 0);
    }
}
