/*
 * Decides, for one game, whether to install an APK already on disk, tell the user it is installed
 * or downloading, or queue a new task with DownloadManager. download works from a ready bean,
 * while downloadById first fetches the bean through ProtocolGetGameDetailById and then runs the
 * same check. checkAndDownload compares the installed package, the stored download record and the
 * APK file, reports the outcome to the callback, and passes new downloads to startDownload.
 * startDownload may show a network confirmation dialog before the task is added. The shared
 * instance keeps a requesting flag so that only one detail request is pending at a time.
 */
package com.sysavik.speed.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.CompoundButton;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DownloadConfirmDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameDetailById;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.ToastUtils;

import java.io.File;

public class GameDownloadHelper {

    /**
     * Receives 1 when a finished or installable APK is found and 0 when a download is started or
     * already running; some branches, such as an up-to-date install or an unhandled state, never
     * call it.
     */
    public interface DownloadCheckCallback {
        void onStateChecked(int state);
    }

    private static GameDownloadHelper instance;
    /**
     * Set when downloadById posts a request and cleared on success or after the last retry fails;
     * while it is true, further downloadById calls do nothing.
     */
    private boolean requesting;
    private ProtocolGetGameDetailById gameDetailProtocol;

    /**
     * Checks again inside the class lock so that concurrent first calls create a single instance.
     */
    public static GameDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (GameDownloadHelper.class) {
                if (instance == null) {
                    instance = new GameDownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The "download_method" preference defaults to true and controls whether the network prompts
     * appear; when it is false the task is queued at once. A non-null temFile is deleted before
     * queueing so the stale APK is replaced.
     */
    private void startDownload(Context context, final File temFile, final Handler handler, final DownloadGameNeedChannelBean data) {
        final PreferenceWrapper sp = new PreferenceWrapper();
        if (sp.getBoolean("download_method", true)) {
            // Dialogs are only shown for an Activity context; with no network here the user is
            // only offered the wireless settings and nothing is queued.
            if (!CommonHelper.isNetworkAvailable() && context instanceof Activity) {
                DownloadConfirmDialog dialog2 = new DownloadConfirmDialog(context, false, "您当前没有网络，无法下载游戏", new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                }) {
                    @Override
                    protected void onClickConfirmBtn() {
                        super.onClickConfirmBtn();
                        ActivityNavigator.openWirelessSettings(SysaVikSpeedApplication.getAppContext());
                    }
                };

                dialog2.show();
                dialog2.setConfirmText("打开网络");
                dialog2.setCancelText("知道了");
            } else {
                if (!CommonHelper.isWifi() && context instanceof Activity) {
                    if (sp.getBoolean("download_method", true)) {
                        // The checkbox stores the inverse of its state, so ticking it saves false
                        // and later calls on mobile data skip this prompt and queue directly.
                        DownloadConfirmDialog dialog = new DownloadConfirmDialog(context, true, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                sp.putBoolean("download_method", !isChecked);
                            }
                        }) {
                            @Override
                            protected void onClickConfirmBtn() {
                                super.onClickConfirmBtn();
                                if (temFile != null) {
                                    temFile.delete();
                                }
                                // Only the confirm button queues the task; cancelling leaves
                                // nothing queued and keeps temFile.
                                DownloadManager.getInst().addDownloadTask(handler, data, "高速下载");
                            }
                        };
                        dialog.show();
                        dialog.setCancelText("取消下载");
                        dialog.setConfirmText("继续下载");
                    } else {
                        if (temFile != null) {
                            temFile.delete();
                        }
                        DownloadManager.getInst().addDownloadTask(handler, data, "高速下载");
                    }

                } else {
                    if (temFile != null) {
                        temFile.delete();
                    }

                    DownloadManager.getInst().addDownloadTask(handler, data, "高速下载");
                }
            }
        } else {
            if (temFile != null) {
                temFile.delete();
            }

            DownloadManager.getInst().addDownloadTask(handler, data, "高速下载");
        }
    }

    private void checkAndDownload(Context context, Handler handler, DownloadGameNeedChannelBean data, DownloadCheckCallback callback) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed, which leaves packageInfo
            // null and means "not installed" below.
            packageInfo = SysaVikSpeedApplication.getAppContext().getPackageManager().getPackageInfo(data.pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The download record is keyed by game id, channel and download URL, so the same game from
        // another channel or URL has a separate record.
        DownloadGameInfoBean bean = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(data.gameId, data.channel, data.gameDownloadUrl));
        // -1: no download record
        int state = -1;
        if (bean != null) {
            state = bean.getState();
            ApkFileName.updateDownloadInfo(bean);
        }
        // Handles an installed game with no record or a finished download. Example: installed
        // versionCode 5, server 7, and a local APK of version 7 with the same package name, so it
        // installs and reports 1. If the APK is older, foreign or unreadable, it is deleted and
        // downloaded again. If the server version is not newer, only a toast is shown.
        if (packageInfo != null && (state == -1 || state == DownloadManager.DOWNLOADED)) {
            if (data.versionCode > packageInfo.versionCode) {
                File temFile = new File(CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), data.gameId, data.channel, data.gameDownloadUrl));
                if (temFile.exists()) {
                    PackageInfo localPackageInfo = SysaVikSpeedApplication.getAppContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), data.gameId, data.channel, data.gameDownloadUrl),
                            PackageManager.GET_ACTIVITIES);
                    if (localPackageInfo != null) {
                        if (localPackageInfo.versionCode > packageInfo.versionCode && localPackageInfo.packageName.equals(packageInfo.packageName)) {
                            CommonHelper.installApk(SysaVikSpeedApplication.getAppContext(), CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), data.gameId, data.channel, data.gameDownloadUrl), data.pkgName);
                            callback.onStateChecked(1);
                        } else {
                            callback.onStateChecked(0);
                            startDownload(context, temFile, handler, data);
                        }
                    } else {
                        callback.onStateChecked(0);
                        startDownload(context, temFile, handler, data);
                    }
                } else {
                    callback.onStateChecked(0);
                    startDownload(context, null, handler, data);
                }
            } else {
                ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "您已安装该游戏");
            }
        } else if (state == DownloadManager.DOWNLOADED) {
            File file = new File(CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), data.gameId, data.channel, data.gameDownloadUrl));
            if (!file.exists()) {
                ApkFileName.deleteByGameUnique(ApkFileName.createGameUnique(data.gameId, data.channel, data.gameDownloadUrl));
                callback.onStateChecked(0);
                startDownload(context, null, handler, data);
            } else {
                callback.onStateChecked(1);
                ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "您的游戏已下载!");
            }
        } else if (state != -1 && state != DownloadManager.DOWNLOAD_PAUSE) {
            switch (state) {
                case DownloadManager.DOWNLOADING:
                    callback.onStateChecked(0);
                    ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "您的游戏正在下载!");
                    break;
                case DownloadManager.TO_DOWNLOAD:
                    callback.onStateChecked(0);
                    ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "您的游戏正在下载!");
                    break;
                case DownloadManager.DOWNLOAD_ERROR:
                    callback.onStateChecked(0);
                    startDownload(context, null, handler, data);
                    break;
                case DownloadManager.DOWNLOAD_MEMORY_OUT:
                    callback.onStateChecked(0);
                    startDownload(context, null, handler, data);
                    break;
                default:
                    break;
            }
        } else {
            callback.onStateChecked(0);
            startDownload(context, null, handler, data);
        }
    }

    public void download(Context context, Handler handler, DownloadGameNeedChannelBean data, DownloadCheckCallback callback) {
        // A null bean is ignored without calling the callback.
        if (data != null) {
            checkAndDownload(context, handler, data, callback);
        }
    }

    public void downloadById(final Context context, final Handler handler, String gameId, final DownloadCheckCallback callback) {
        if (!requesting) {
            requesting = true;
            gameDetailProtocol = new ProtocolGetGameDetailById(SysaVikSpeedApplication.getAppContext(), gameId, new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onSuccess(int statusCode, String MSG, String data) {
                    requesting = false;
                    if (SysaVikSpeedApplication.getAppContext() != null) {
                        // gameDetailProtocol.mDownloadGameNeedBean has already been filled,
                        // because handleResponse calls parseSuccessData before onSuccess.
                        checkAndDownload(context, handler, gameDetailProtocol.mDownloadGameNeedBean, callback);
                    }
                }

                // Kept on this callback instance, so it lasts across re-posts of the same
                // protocol: two retries make three attempts, and requesting is cleared only after
                // the third failure.
                private int failureCount = 0;

                @Override
                public void onFailure(int statusCode, String MSG) {
                    if (SysaVikSpeedApplication.getAppContext() != null) {
                        if (failureCount < 2) {
                            failureCount++;
                            gameDetailProtocol.postRequest();
                        } else {
                            requesting = false;
                        }
                    }
                }
            });
            gameDetailProtocol.postRequest();
        }
    }
}
