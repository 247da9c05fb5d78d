/*
 * Drives one download button for one game channel. It shows the channel icon and picks a label,
 * background and progress from three sources: the installed package, the APK file saved on disk
 * and the stored download record. Clicks open the game, install it, pass it to the speed-up
 * dialog, or start, pause or retry the download. setDownloadGameNeedBean must run first, because
 * it stores the bean every other method reads and registers the button with DownloadManager and
 * SysaVikSqliteObserver. onActivityDestory undoes that registration. Download and package
 * callbacks recompute the state. Label, progress and background changes all go through
 * updateStatus, which posts them to mDownloadHandler so they apply in call order.
 */
package com.sysavik.speed.view.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DownloadConfirmDialog;
import com.sysavik.speed.dialog.SpeedUpDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.SpeedUpManager;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class GameChannelProgressButton extends BaseWaveDownloadButton implements View.OnClickListener, DownloadListener, SysaVikSqliteObserver.DataChangeListener {
    /**
     * Holds the dialog built by the latest speedUp call; each call replaces it.
     */
    private SpeedUpDialog mSpeedUpDialog;
    /**
     * SPEEDUP ("插件化") takes the transparent background; NO_DOWNLOAD ("下载") the idle one.
     */
    protected static final int SPEEDUP = -4;
    protected static final int NO_DOWNLOAD = -5;
    /**
     * UPDATE goes with the '更新' label and OPEN with '打开'. OPEN is the only state for which
     * updateStatus calls setOpenButton.
     */
    protected static final int UPDATE = -3;
    protected static final int OPEN = -2;

    /**
     * Last state applied by updateStatus: a DownloadManager state, -1 or one of the negative
     * constants above. It starts at 0 and is written only inside the runnables updateStatus posts.
     */
    protected int mState;
    /**
     * Built with the no-argument Handler constructor, so posted runnables run on the Looper of the
     * thread that created the view. updateStatus and onDelete need it non-null, so they must not
     * run after onActivityDestory sets it to null.
     */
    protected DownloadHandler mDownloadHandler;
    /**
     * Time in milliseconds of the last click that onClick's 500 ms debounce accepted.
     */
    protected long mClickTime;
    private String mPath;
    private String mGameUnique;
    private int mIdleBgColor;
    private int mOpenBgColor;
    /**
     * Set true by setOpenButton; while it stays true, later setOpenButton calls skip repainting.
     */
    protected boolean mIsOpen;

    public GameChannelProgressButton(Context context) {
        this(context, null);
    }

    public GameChannelProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The two fixed background colors are parsed once, the handler is
     * bound to the current thread, and the button becomes its own click listener.
     */
    public GameChannelProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIdleBgColor = Color.parseColor("#DFFEC9");
        mOpenBgColor = Color.parseColor("#87EFF8");
        mDownloadHandler = new DownloadHandler(this);
        setOnClickListener(this);
    }

    /**
     * 加速
     */
    private void speedUp(String pkgName, String path) {
        // Builds a new confirmation dialog; only pressing confirm hands the package name, APK path
        // and mFrom to SpeedUpManager. Any exception while building or showing is printed and
        // swallowed, leaving the button unchanged.
        try {
            mSpeedUpDialog = new SpeedUpDialog(getContext());
            mSpeedUpDialog.build().setOnConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeedUpManager.getInstance().speedUp(getContext(), pkgName, path, mFrom);
                }
            });
            mSpeedUpDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前游戏下载状态(即先更新版本 ,在已安装的游戏中获取下载状况)
     */
    private void updateInstalledDownloadStatus(String packageName) {

        // Reached when an APK file exists but PackageManager cannot parse it. The stored record
        // for this game's unique key picks the label; without a record, the installed package
        // picks between the update and speed-up labels.
        DownloadGameInfoBean downloadGameInfoBean = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
        if (downloadGameInfoBean != null) {
            if (downloadGameInfoBean.getState() == DownloadManager.DOWNLOADING || downloadGameInfoBean.getState() == DownloadManager.TO_DOWNLOAD) {
                // Progress passes currentPos*100 and endPos to longDivision, so 300 of 1200 hands
                // it 30000 and 1200. The 100L operand makes the product a long, so positions above
                // 21,474,836 do not wrap as an int product would. Running and queued both show the
                // pause label here.
                updateStatus("暂停", CommonHelper.longDivision(downloadGameInfoBean.getCurrentPos() * 100L, downloadGameInfoBean.getEndPos()), downloadGameInfoBean.getState());
            } else if (downloadGameInfoBean.getState() == DownloadManager.DOWNLOADED) {
                updateStatus("安装", 100.0f, downloadGameInfoBean.getState());
            } else if (downloadGameInfoBean.getState() == DownloadManager.DOWNLOAD_PAUSE) {
                updateStatus("继续", CommonHelper.longDivision(downloadGameInfoBean.getCurrentPos() * 100L, downloadGameInfoBean.getEndPos()), downloadGameInfoBean.getState());
            } else if (downloadGameInfoBean.getState() == DownloadManager.DOWNLOAD_ERROR) {
                updateStatus("重试", CommonHelper.longDivision(downloadGameInfoBean.getCurrentPos() * 100L, downloadGameInfoBean.getEndPos()), downloadGameInfoBean.getState());
            } else if (downloadGameInfoBean.getState() == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                updateStatus("重试", CommonHelper.longDivision(downloadGameInfoBean.getCurrentPos() * 100L, downloadGameInfoBean.getEndPos()), downloadGameInfoBean.getState());
            }
        } else {
            // No record: isNoNeedSpeed picks '更新' with the generic state -1, otherwise the
            // speed-up label at zero progress.
            if (SignatureUtils.isNoNeedSpeed(getContext(), packageName, mDownloadGameNeedBean.isAcceleration)) {
                updateStatus("更新", 100, -1);
            } else {
                updateStatus("插件化", 0, SPEEDUP);
            }
        }
    }

    @Override
    public boolean contains(String gameUniqueCode) {
        return ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(gameUniqueCode);
    }

    /**
     * 添加下载任务
     */
    public boolean downloadApk() {
        // Queues the current bean with mFrom through DownloadManager and passes mDownloadHandler.
        // Callers show '等待..' only when this returns true and the request was an update.
        return DownloadManager.getInst().addDownloadTask(mDownloadHandler, mDownloadGameNeedBean, mFrom);
    }

    /**
     * Runs before every downloadApk call. delete, when non-null, is a saved APK removed just
     * before the task is queued; isUpdate decides whether a queued task shows '等待..' at once. The
     * 'download_method' preference (default true) turns on the network prompts. With it false, or
     * with a context that is not an Activity, the download starts with no dialog.
     */
    protected void isDownloadable(final File delete, final boolean isUpdate) {
        final PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        if (preferenceWrapper.getBoolean("download_method", true)) {
            if (!CommonHelper.isNetworkAvailable() && getContext() instanceof Activity) {
                // No network: the dialog only offers the wireless settings screen; nothing is
                // deleted or queued on this path.
                DownloadConfirmDialog noNetworkDialog = new DownloadConfirmDialog(getContext(), false, "您当前没有网络，无法下载游戏", new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                }) {
                    @Override
                    protected void onClickConfirmBtn() {
                        super.onClickConfirmBtn();
                        ActivityNavigator.openWirelessSettings(getContext());
                    }
                };
                noNetworkDialog.show();
                noNetworkDialog.setCancelText("知道了");
                noNetworkDialog.setConfirmText("打开网络");
            } else if (!CommonHelper.isWifi() && getContext() instanceof Activity) {
                if (preferenceWrapper.getBoolean("download_method", true)) {
                    DownloadConfirmDialog dialog = new DownloadConfirmDialog(getContext(), true, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking the box stores false, so later downloads skip both prompts
                            // and go to the outermost else of this method.
                            preferenceWrapper.putBoolean("download_method", !isChecked);
                        }
                    }) {
                        @Override
                        protected void onClickConfirmBtn() {
                            super.onClickConfirmBtn();
                            if (delete != null) {
                                delete.delete();
                            }
                            if (downloadApk() && isUpdate) {
                                GameChannelProgressButton.this.updateStatus("等待..", mProgress, -1);
                            }
                        }
                    };
                    dialog.show();
                    dialog.setCancelText("取消下载");
                    dialog.setConfirmText("继续下载");
                } else {
                    if (delete != null) {
                        delete.delete();
                    }
                    if (downloadApk() && isUpdate) {
                        GameChannelProgressButton.this.updateStatus("等待..", mProgress, -1);
                    }
                }
            } else {
                if (delete != null) {
                    delete.delete();
                }
                if (downloadApk() && isUpdate) {
                    GameChannelProgressButton.this.updateStatus("等待..", mProgress, -1);
                }
            }
        } else {
            if (delete != null) {
                delete.delete();
            }
            if (downloadApk() && isUpdate) {
                GameChannelProgressButton.this.updateStatus("等待..", mProgress, -1);
            }
        }
    }

    @Override
    public void onActivityDestory() {
        // Unregisters from both event sources, then removes every pending runnable so no queued
        // updateStatus touches the view after destruction, and only then drops the handler and
        // calls super.
        DownloadManager.getInst().removeListener(this);
        SysaVikSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
            mDownloadHandler = null;
        }
        super.onActivityDestory();
    }

    @Override
    public void onAdd(DownloadGameInfoBean bean) {

    }

    @Override
    public void onClick(View v) {
        // Debounce example: after a click accepted at t=1000 ms, a click at 1300 gives 300 and is
        // ignored. A click at 1600 gives 600, is handled and becomes the new mClickTime.
        if (System.currentTimeMillis() - mClickTime > 500) {
            mClickTime = System.currentTimeMillis();

            PackageInfo info = null;
            // getPackageInfo throws NameNotFoundException when the package is not installed; the
            // catch leaves info null, which the branches below treat as not installed.
            try {
                info = getContext().getPackageManager().getPackageInfo(mDownloadGameNeedBean.pkgName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadGameInfoBean downloadGameInfoBean = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
            // -1 means no stored download record; it is tested next to the DownloadManager states.
            int state = -1;
            if (downloadGameInfoBean != null) {
                state = downloadGameInfoBean.getState();
            }
            // Installed and either never recorded or already finished: open, install, speed up or
            // download again. Any other stored state, or no installed package, falls to the
            // download-control branch.
            if (info != null && (state == -1 || state == DownloadManager.DOWNLOADED)) {//已安装
                // Opens only when the installed build is at least the bean's versionCode and
                // isNoNeedSpeed agrees. Bean 12 against installed 12 can open; bean 13 against 12
                // cannot.
                if (mDownloadGameNeedBean.versionCode <= info.versionCode && SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                    CommonHelper.openApp(getContext(), mDownloadGameNeedBean.pkgName, mDownloadGameNeedBean.gameId);
                } else {
                    File delete = new File(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, String.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
                    if (delete.exists()) {
                        // getPackageArchiveInfo returns null for a file it cannot parse; that case
                        // deletes the file and downloads again.
                        PackageInfo archiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                        if (archiveInfo != null) {
                            // The saved APK is used only if it is newer than the installed build
                            // and has the same package name. isNoNeedSpeed and isInstalledPackage
                            // then choose between a plain install and the speed-up dialog.
                            if (archiveInfo.versionCode > info.versionCode && archiveInfo.packageName.equals(info.packageName)) {
                                if (SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                                    CommonHelper.installApk(getContext(), CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl), mDownloadGameNeedBean.pkgName);
                                } else {
                                    if (!CommonHelper.isInstalledPackage(getContext(), info.packageName)) {
                                        CommonHelper.installApk(getContext(), CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl), mDownloadGameNeedBean.pkgName);
                                    } else {
                                        speedUp(info.packageName, CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl));
                                    }
                                }
                            } else if (2 != mDownloadGameNeedBean.isAcceleration) {
                                isDownloadable(delete, false);
                            } else if (!SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration) && CommonHelper.isInstalledPackage(getContext(), info.packageName)) {
                                speedUp(info.packageName, CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl));
                            } else {
                                CommonHelper.installApk(getContext(), CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl), mDownloadGameNeedBean.pkgName);
                            }
                        } else {
                            isDownloadable(delete, false);
                        }
                    } else {
                        isDownloadable(null, false);
                    }
                }
            } else {
                // Resets mProgress, then recomputes it from the stored positions when a record
                // exists, so the retry and waiting labels show the saved percentage.
                mProgress = 0;
                if (downloadGameInfoBean != null) {
                    mProgress = CommonHelper.longDivision(downloadGameInfoBean.getCurrentPos() * 100L, downloadGameInfoBean.getEndPos());
                }
                // Finished record: an existing file is handed on for install; a missing file means
                // the record no longer matches the disk.
                if (state == DownloadManager.DOWNLOADED) {
                    File delete = new File(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
                    if (delete.exists()) {
                        if (info == null) {
                            CommonHelper.installApk(getContext(), CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl), mDownloadGameNeedBean.pkgName);
                        } else {//该插件已经下载了，可以直接打开或，安装
                            if (mDownloadGameNeedBean.versionCode <= info.versionCode && SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                                CommonHelper.openApp(getContext(), mDownloadGameNeedBean.pkgName, mDownloadGameNeedBean.gameId);
                            } else {
                                if (!CommonHelper.isInstalledPackage(getContext(), mDownloadGameNeedBean.pkgName)) {
                                    CommonHelper.installApk(getContext(), CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl), mDownloadGameNeedBean.pkgName);

                                } else {
                                    speedUp(info.packageName, CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, mDownloadGameNeedBean.channel, mDownloadGameNeedBean.gameDownloadUrl));
                                }

                            }
                        }
                    } else {
                        // The file is gone, so the record is deleted before a fresh download is
                        // requested.
                        ApkFileName.deleteByGameUnique(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
                        isDownloadable(null, false);
                    }
                } else if (state == -1 || state == DownloadManager.DOWNLOAD_PAUSE) {
                    isDownloadable(null, true);
                } else if (state == DownloadManager.DOWNLOADING) {
                    // Tapping a running download pauses it. Both callbacks are empty; the label
                    // changes when onDownloadPaused arrives.
                    DownloadManager.getInst().pauseDownloadingTask(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl), new DownloadManager.PauseCallback() {
                        @Override
                        public void onPauseing() {

                        }

                        @Override
                        public void onPaused() {

                        }
                    });
                } else if (state == DownloadManager.TO_DOWNLOAD) {
                    // Queued but not started: the record is marked paused and saved before
                    // DownloadManager is asked to pause the task, so a later refresh reads
                    // DOWNLOAD_PAUSE.
                    if (downloadGameInfoBean != null) {
                        downloadGameInfoBean.setState(DownloadManager.DOWNLOAD_PAUSE);
                        ApkFileName.updateDownloadInfo(downloadGameInfoBean);
                    }
                    DownloadManager.getInst().pauseDownloadingTask(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl), null);
                } else if (state == DownloadManager.DOWNLOAD_ERROR) {
                    // Error and out-of-memory both show the retry label with the saved progress,
                    // then request a new download without the waiting label.
                    updateStatus("重试", mProgress, -1);
                    isDownloadable(null, false);
                } else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                    updateStatus("重试", mProgress, -1);
                    isDownloadable(null, false);
                }
            }
        }
    }

    @Override
    public void onDelete(DownloadGameInfoBean bean) {
        // Deletions for other games are ignored. The refresh is posted to mDownloadHandler, so it
        // runs on the handler's thread rather than the caller's.
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            mDownloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDonwloadedStatus();
                }
            });

        }
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean bean) {
        // Unlike onDelete, this refresh runs on the calling thread; updateStatus still posts the
        // visible change.
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            updateDonwloadedStatus();
        }
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean bean) {
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            // A finished download shows the install label at 100% whatever is installed; the next
            // full refresh may replace it.
            updateStatus("安装", 100.0f, DownloadManager.DOWNLOADED);
        }
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean bean, String error) {
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            // The error text '下载错误' is never toasted; any other text is. The label then turns to
            // retry with the percentage reached.
            if (!"下载错误".equals(error)) {
                ToastUtils.show(getContext(), error);
            }
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos() * 100L, bean.getEndPos()), DownloadManager.DOWNLOAD_ERROR);
        }
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean bean) {
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            updateStatus("继续", CommonHelper.longDivision(bean.getCurrentPos() * 100L, bean.getEndPos()), DownloadManager.DOWNLOAD_PAUSE);
        }
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean bean) {
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            // Start and progress both map to the pause label with DOWNLOADING, the only state in
            // which repeated updateStatus calls still move the progress bar.
            updateStatus("暂停", CommonHelper.longDivision(bean.getCurrentPos() * 100L, bean.getEndPos()), DownloadManager.DOWNLOADING);
        }
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean bean) {
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique())) {
            updateStatus("暂停", CommonHelper.longDivision(bean.getCurrentPos() * 100L, bean.getEndPos()), DownloadManager.DOWNLOADING);
        }
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean bean) {
        // Waiting maps to TO_DOWNLOAD with '等待..'; a later '暂停' for the same TO_DOWNLOAD state
        // would not replace that text.
        if (ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl).equals(bean.getGameUnique()))
            updateStatus("等待..", CommonHelper.longDivision(bean.getCurrentPos() * 100L, bean.getEndPos()), DownloadManager.TO_DOWNLOAD);
    }

    @Override
    public void onInstall(String packageName) {
        // Installing or removing the game's package triggers a full recompute, since the choice
        // between open and update depends on the installed build.
        if (mDownloadGameNeedBean.pkgName.equals(packageName)) {
            updateDonwloadedStatus();
        }
    }

    @Override
    public void onRemove(String packageName) {
        if (mDownloadGameNeedBean.pkgName.equals(packageName)) {
            updateDonwloadedStatus();
        }
    }

    @Override
    public void onUpdate(DownloadGameInfoBean bean) {

    }

    /**
     * Stores mFrom even when the bean is rejected. For a bean with a download URL, it shows the
     * view and loads the channel icon with R.mipmap.icon. It stores the bean before
     * updateDonwloadedStatus reads it, then registers for download and database events. A null
     * bean or empty URL hides the button and registers nothing.
     */
    public void setDownloadGameNeedBean(DownloadGameNeedChannelBean bean, String from) {
        mFrom = from;
        if (bean != null && !TextUtils.isEmpty(bean.gameDownloadUrl)) {
            setVisibility(View.VISIBLE);
            mDownloadGameNeedBean = bean;
            ImageLoader.displayImage(getContext(), mDownloadGameNeedBean.channel_icon, this, R.mipmap.icon);
            updateDonwloadedStatus();
            DownloadManager.getInst().addListener(this);
            SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Paints mOpenBgColor when entering the open state.
     */
    protected void setOpenButton(int bgColor) {
        if (!mIsOpen) {
            mIsOpen = true;
            setBgColor(mOpenBgColor);
        }
    }

    /**
     * Recomputes the label from scratch. With an older build installed, a saved newer APK of the
     * same package means install. Otherwise a running download shows its progress, or else
     * isNoNeedSpeed picks update or the speed-up label. With a current build, the button opens
     * when isNoNeedSpeed allows; if not, the saved file, a running download or the speed-up label
     * decides.
     */
    protected void updateDonwloadedStatus() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(mDownloadGameNeedBean.pkgName, 0);
            if (info != null) {
                // Bean versionCode 15 against installed 14 takes this update branch; 14 against 14
                // goes to the else below.
                if (mDownloadGameNeedBean.versionCode > info.versionCode) {//有新的版本
                    File delete = new File(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
                    if (delete.exists()) {
                        PackageInfo archiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                        if (archiveInfo != null) {
                            if (archiveInfo.versionCode > info.versionCode && archiveInfo.packageName.equals(info.packageName)) {
                                updateStatus("安装", 100.0f, DownloadManager.DOWNLOADED);
                            } else {
                                // Passing true lets updateDownloadStatus, when it finds no record,
                                // show the speed-up label instead of '下载' if isNoNeedSpeed is
                                // false.
                                if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl))) {
                                    updateDownloadStatus(true, info.packageName);
                                } else {
                                    if (SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                                        updateStatus("更新", 100, UPDATE);
                                    } else {
                                        updateStatus("安装", 100.0f, DownloadManager.DOWNLOADED);
                                    }
                                }
                            }
                        } else {
                            // The file exists but could not be parsed, so the record or the
                            // install state decides instead.
                            updateInstalledDownloadStatus(info.packageName);
                        }
                    } else {
                        if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl))) {
                            updateDownloadStatus(true, info.packageName);
                        } else {
                            if (SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                                updateStatus("更新", 100, UPDATE);
                            } else {
                                updateStatus("插件化", 0, SPEEDUP);
                            }
                        }
                    }
                } else {
                    if (SignatureUtils.isNoNeedSpeed(getContext(), info.packageName, mDownloadGameNeedBean.isAcceleration)) {
                        updateStatus("打开", 0, OPEN);
                    } else {
                        File delete = new File(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
                        if (delete.exists()) {
                            PackageInfo archiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(getContext(), mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                            if (archiveInfo != null) {
                                if (archiveInfo.versionCode > info.versionCode && archiveInfo.packageName.equals(info.packageName)) {
                                    updateStatus("安装", 100.0f, DownloadManager.DOWNLOADED);
                                } else {
                                    if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl))) {
                                        updateDownloadStatus(true, info.packageName);
                                    } else {
                                        updateStatus("安装", 100.0f, DownloadManager.DOWNLOADED);
                                    }
                                }
                            } else {
                                if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl))) {
                                    updateDownloadStatus(true, info.packageName);
                                } else {
                                    updateStatus("插件化", 0, SPEEDUP);
                                }
                            }
                        } else {
                            if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl))) {
                                updateDownloadStatus(true, info.packageName);
                            } else {
                                updateStatus("插件化", 0, SPEEDUP);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Also reached when the package is not installed, because getPackageInfo throws. With
            // no record the button then shows '下载' with NO_DOWNLOAD.
            updateDownloadStatus(false, "");
        }
    }

    /**
     * Maps the stored record to a label. Running or queued show pause, finished shows install at
     * 100%, paused shows continue, and error or out-of-memory show retry. Any other stored state
     * leaves the button as it is. Without a record, the speed-up label is chosen only when
     * isDownloading is true and isNoNeedSpeed is false.
     */
    protected void updateDownloadStatus(boolean isDownloading, String packageName) {
        DownloadGameInfoBean downloadInfo = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(mDownloadGameNeedBean.gameId, Integer.valueOf(mDownloadGameNeedBean.channel), mDownloadGameNeedBean.gameDownloadUrl));
        if (downloadInfo != null) {
            if (downloadInfo.getState() == DownloadManager.DOWNLOADING || downloadInfo.getState() == DownloadManager.TO_DOWNLOAD) {
                updateStatus("暂停", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOADED) {
                updateStatus("安装", 100.0f, downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_PAUSE) {
                updateStatus("继续", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_ERROR) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            } else if (downloadInfo.getState() == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                updateStatus("重试", CommonHelper.longDivision(downloadInfo.getCurrentPos() * 100L, downloadInfo.getEndPos()), downloadInfo.getState());
            }
        } else {
            if (isDownloading && !SignatureUtils.isNoNeedSpeed(getContext(), packageName, mDownloadGameNeedBean.isAcceleration)) {
                updateStatus("插件化", 0, SPEEDUP);
            } else {
                updateStatus("下载", 0, NO_DOWNLOAD);
            }
        }
    }

    /**
     * The view changes only when state differs from the current one. Within the same state, only
     * state 1 updates progress, and a new text alone is not shown.
     */
    protected synchronized void updateStatus(final String text, final float progress, final int state) {
        // The runnable runs later on the handler's thread, so mState is compared when it executes,
        // in posting order. synchronized covers only the post call itself.
        mDownloadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: from DOWNLOAD_PAUSE, a DOWNLOADING update at 40 sets progress 40, the
                // idle background and the pause text. A following DOWNLOADING at 45 only moves
                // progress to 45.
                if (GameChannelProgressButton.this.mState != state) {
                    GameChannelProgressButton.this.setProgress(progress);
                    // OPEN uses the open color, SPEEDUP a transparent background, and every other
                    // state, including -1, the idle color.
                    if (state == OPEN) {//打开
                        GameChannelProgressButton.this.setOpenButton(mOpenBgColor);
                    } else if (state == SPEEDUP) {//插件化
                        GameChannelProgressButton.this.setBgColor(Color.TRANSPARENT);
                    } else {
                        GameChannelProgressButton.this.setBgColor(mIdleBgColor);
                    }
                    GameChannelProgressButton.this.setText(text);
                    GameChannelProgressButton.this.mState = state;
                } else if (state == DownloadManager.DOWNLOADING) {
                    GameChannelProgressButton.this.setProgress(progress);
                }
            }
        });
    }

    /**
     * Static nested Handler, so it holds no implicit reference to the enclosing button; the button
     * is held only through a weak reference.
     */
    public static class DownloadHandler extends Handler {
        private WeakReference<GameChannelProgressButton> mWeakReference;

        public DownloadHandler(GameChannelProgressButton button) {
            mWeakReference = new WeakReference<GameChannelProgressButton>(button);
        }
    }
}
