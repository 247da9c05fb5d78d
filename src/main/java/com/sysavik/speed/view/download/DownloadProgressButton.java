/*
 * Shows and drives one game's download, install, open or speed-up action as a progress button, for
 * a single channel or for a list of channels. A setSingleChannel or setMultiChannel call binds the
 * data, sets mGameUnique and mPath, and registers this view with DownloadManager and
 * SysaVikSqliteObserver, so it must come before clicks or callbacks are useful. The state is
 * worked out from three sources: the installed package, the APK file on disk and the stored
 * download record. It is drawn through updateStatus or updateStatusPerOne, which post onto
 * mDownloadHandler and keep the last drawn state in mTextState. onClick follows the same sources
 * to open, install, show a speed-up dialog, or start or pause a download, and onActivityDestory
 * undoes the registrations.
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
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.ChannelSelectDialog;
import com.sysavik.speed.dialog.DownloadConfirmDialog;
import com.sysavik.speed.dialog.ReSpeedUpDialog;
import com.sysavik.speed.dialog.SpeedUpDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.SpeedUpManager;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The button runs in single-channel mode while mDownloadGameNeedChannelBean is non-null. It runs
 * in multi-channel mode while that bean is null, and then mDownloadGameNeedBeans holds the
 * choices. Every listener callback checks this bean first to choose between a targeted refresh and
 * a full re-aggregation.
 */
public class DownloadProgressButton extends BaseProgressButton implements View.OnClickListener, DownloadListener, SysaVikSqliteObserver.DataChangeListener {
    /**
     * Built with the no-argument Handler constructor in the view's constructor, so posted
     * runnables run on that thread's looper; download callbacks reach the view on that thread
     * through it.
     */
    public static class DownloadHandler extends Handler {
        private WeakReference<DownloadProgressButton> mWeakReference;
        public DownloadHandler(DownloadProgressButton view) {
            mWeakReference = new WeakReference<>(view);
        }

    }

    /**
     * State codes kept in mTextState next to the DownloadManager states; callers also pass -1 as
     * the plain idle "download" state, which is drawn with the idle style.
     */
    protected static final int SPEEDUP = -4;
    protected static final int UPDATE = -3;
    protected static final int OPEN = -2;
    /**
     * Instance constants that only the multi-channel aggregation uses: the per-channel "install"
     * and "download" results.
     */
    public final int MULTI_INSTALL=-11;
    public final int MULTI_DOWNLOAD=-15;
    /**
     * The last state drawn. updateStatus restyles only when a new state differs from it, and the
     * set*Channel methods reset it to 0 so that the first computed state is drawn in full unless
     * that state is 0.
     */
    protected int mTextState;
    protected Context mContext;
    /**
     * Set to null in onActivityDestory, after which nothing more should be posted through it.
     */
    protected DownloadHandler mDownloadHandler;
    //打开
    protected int mOpenBgColor;
    protected int mOpenTextColor;
    protected int mOpenStrokeWidth;
    protected int mOpenStrokeColor;

    // 下载
    protected int mIdleBgColor;
    protected int mIdleTextColor;
    protected int mIdleBgStrokeWidth;
    protected int mIdleBgStrokeColor;
    protected int mIdleProgressColor;
    protected int mIdleProgressStrokeWidth;
    protected int mIdleProgressStrokeColor;

    //加速
    protected int mSpeedBgColor;
    protected int mSpeedTextColor;
    protected int mSpeedBgStrokeWidth;
    protected int mSpeedBgStrokeColor;

    //更新
    protected int mUpdateBgColor;
    protected int mUpdateTextColor;
    protected int mUpdateBgStrokeWidth;
    protected int mUpdateBgStrokeColor;

    // 安装
    protected int mInstalledBgColor;
    protected int mInstalledTextColor;
    protected int mInstalledBgStrokeWidth;

    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 500 ms of it.
     */
    protected long mClickTime;

    /**
     * The channel bound in single-channel mode; it is null in multi-channel mode.
     */
    private DownloadGameNeedChannelBean mDownloadGameNeedChannelBean;

    /**
     * Channels offered by the picker dialog in multi-channel mode; in single mode it holds just
     * the bound bean.
     */
    private ArrayList<DownloadGameNeedChannelBean> mDownloadGameNeedBeans=new ArrayList<>();

    /**
     * Download-record key made by ApkFileName.createGameUnique from gameId, channel and download
     * URL; records and callbacks are matched against it.
     */
    private String mGameUnique;

    private SpeedUpDialog mSpeedUpDialog;

    private ReSpeedUpDialog mReSpeedUpDialog;

    protected String mFrom;
    /**
     * Picker built on the first multi-channel click. It is cleared by setMultiChannel so that it
     * is rebuilt for a new list.
     */
    private ChannelSelectDialog mDownloadChannelDialog;

    /**
     * Expected APK location from CommonHelper.getApkPath for the bound channel, checked before any
     * new download starts.
     */
    private String mPath;

    /**
     * Scratch list of per-channel states that is refilled on each multi-channel aggregation.
     */
    private List<Integer> mStates=new ArrayList<>();

    /**
     * Loads a default colour and stroke set for each visual state, converting stroke widths from
     * dp to pixels. Only the idle set is applied now; the others are applied when updateStatus
     * moves into their state.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mDownloadHandler = new DownloadHandler(this);

        setOnClickListener(this);

        mOpenBgColor = getResources().getColor(R.color.white);
        mOpenTextColor = getResources().getColor(R.color.download_open);
        mOpenStrokeWidth = DensityUtils.dp2px(context, 1);
        mOpenStrokeColor = getResources().getColor(R.color.download_open);

        mIdleBgColor = getResources().getColor(R.color.white);
        mIdleTextColor = getResources().getColor(R.color.download_open);
        mIdleBgStrokeWidth = DensityUtils.dp2px(context, 1);
        mIdleBgStrokeColor = getResources().getColor(R.color.download_open);
        mIdleProgressColor = getResources().getColor(R.color.download_open);
        mIdleProgressStrokeWidth = DensityUtils.dp2px(context, 0);
        mIdleProgressStrokeColor = getResources().getColor(R.color.transparent);

        mSpeedBgColor = getResources().getColor(R.color.white);
        mSpeedTextColor = getResources().getColor(R.color.speed_button);
        mSpeedBgStrokeWidth = DensityUtils.dp2px(context, 1);
        mSpeedBgStrokeColor = getResources().getColor(R.color.speed_button);

        mUpdateBgColor = getResources().getColor(R.color.white);
        mUpdateTextColor = getResources().getColor(R.color.download_open);
        mUpdateBgStrokeWidth = DensityUtils.dp2px(context, 1);
        mUpdateBgStrokeColor = getResources().getColor(R.color.download_open);

        // The installed background is a fixed literal colour rather than a resource, unlike the
        // other states.
        mInstalledBgColor = Color.parseColor("#ff7c0a");
        mInstalledTextColor = getResources().getColor(R.color.white);
        mInstalledBgStrokeWidth = DensityUtils.dp2px(context, 0);

        // Starts the button in the idle look before any channel is bound.
        setBackgroud(mIdleBgColor, mIdleBgStrokeWidth, mIdleBgStrokeColor);
        setProgressColor(mIdleProgressColor, mIdleProgressStrokeWidth, mIdleProgressStrokeColor);
    }


    /**
     * Only stores the values and redraws nothing. The idle background and text colour take effect
     * the next time updateStatus draws a state that falls to its idle branch. The last three
     * parameters share the field names, so those assignments need this.
     */
    public void setIdleStyle(int bgColor, int textColor, int bgStrokeWidth, int bgstrokeColor, int mIdleProgressColor, int mIdleProgressStrokeWidth, int mIdleProgressStrokeColor) {
        mIdleBgColor = bgColor;
        mIdleTextColor = textColor;
        mIdleBgStrokeWidth = bgStrokeWidth;
        mIdleBgStrokeColor = bgstrokeColor;
        this.mIdleProgressColor=mIdleProgressColor;
        this.mIdleProgressStrokeWidth=mIdleProgressStrokeWidth;
        this.mIdleProgressStrokeColor = mIdleProgressStrokeColor;
    }
    /**
     * Applies the update look. It returns at once if that look is already current, and it touches
     * the background drawable only for values that changed. postInvalidate lets the redraw be
     * requested from any thread.
     */
    protected void setupdateButton(int textColor, int bgColor, int bgStrokeWidth, int bgStrokeColor) {
        if (mTextState == UPDATE)
            return;
        if (mBackgroundColor != bgColor) {
            mBackgroundColor = bgColor;
            mBackgroundDrawable.setColor(bgColor);
        }
        if (mBackgroundStrokeColor != bgStrokeColor ||
                mBackgroundStrokeWidth != bgStrokeWidth) {
            mBackgroundStrokeWidth = bgStrokeWidth;
            mBackgroundStrokeColor = bgStrokeColor;
            mBackgroundDrawable.setStroke(bgStrokeWidth, bgStrokeColor);
        }
        if (mTextColor != textColor) {
            mTextColor = textColor;
        }
        postInvalidate();
    }

    /**
     * Same pattern as setupdateButton, for the SPEEDUP look.
     */
    protected void setSpeedButton(int textColor, int bgColor, int bgStrokeWidth, int bgStrokeColor) {
        if (mTextState == SPEEDUP)
            return;
        if (mBackgroundColor != bgColor) {
            mBackgroundColor = bgColor;
            mBackgroundDrawable.setColor(bgColor);
        }
        if (mBackgroundStrokeColor != bgStrokeColor ||
                mBackgroundStrokeWidth != bgStrokeWidth) {
            mBackgroundStrokeWidth = bgStrokeWidth;
            mBackgroundStrokeColor = bgStrokeColor;
            mBackgroundDrawable.setStroke(bgStrokeWidth, bgStrokeColor);
        }
        if (mTextColor != textColor) {
            mTextColor = textColor;
        }
        postInvalidate();
    }

    /**
     * Same pattern for the downloaded (install) look; updateStatus passes 0 as the stroke colour,
     * which is fully transparent in ARGB.
     */
    protected void setInstalledButton(int textColor, int bgColor, int bgStrokeWidth, int bgStrokeColor) {
        if (mTextState == DownloadManager.DOWNLOADED)
            return;
        if (mBackgroundColor != bgColor) {
            mBackgroundColor = bgColor;
            mBackgroundDrawable.setColor(bgColor);
        }
        if (mBackgroundStrokeColor != bgStrokeColor ||
                mBackgroundStrokeWidth != bgStrokeWidth) {
            mBackgroundStrokeWidth = bgStrokeWidth;
            mBackgroundStrokeColor = bgStrokeColor;
            mBackgroundDrawable.setStroke(bgStrokeWidth, bgStrokeColor);
        }
        if (mTextColor != textColor) {
            mTextColor = textColor;
        }
        postInvalidate();
    }

    /**
     * The work is posted to mDownloadHandler, so the synchronized lock covers only the post and
     * not the drawing. Inside, a new state chooses a look, then sets the text and progress and
     * records the state. For example, calling it with ("暂停", 40, DOWNLOADING) while mTextState is
     * already DOWNLOADING only moves the bar to 40. Calling it again with the same state and
     * different text, for any state other than DOWNLOADING, changes nothing.
     */
    protected synchronized void updateStatus(final String text, final int progress, final int state, final String pkgName) {
        mDownloadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTextState != state) {
                    if (state == OPEN) {
                        setOpenButton(mOpenTextColor, mOpenBgColor, mOpenStrokeWidth, mOpenStrokeColor);
                    } else if (state == SPEEDUP) {
                        setSpeedButton(mSpeedTextColor, mSpeedBgColor, mSpeedBgStrokeWidth, mSpeedBgStrokeColor);
                    } else if (state == UPDATE) {
                        setupdateButton(mUpdateTextColor, mUpdateBgColor, mUpdateBgStrokeWidth, mUpdateBgStrokeColor);
                    } else if (state == DownloadManager.DOWNLOADED) {
                        setInstalledButton(mInstalledTextColor, mInstalledBgColor, mInstalledBgStrokeWidth, 0);
                    } else {
                        setBackgroud(mIdleBgColor, mIdleBgStrokeWidth, mIdleBgStrokeColor);
                        setTextColor(mIdleTextColor);
                    }
                    setText(text);
                    setDownloadProgress(progress);
                    // Recorded last, so the set*Button guards above compared against the previous
                    // state and not the new one.
                    mTextState = state;
                } else if (state == DownloadManager.DOWNLOADING) {
                    setDownloadProgress(progress);
                }
            }
        });

    }

    /**
     * Multi-channel variant. MULTI_INSTALL takes the installed look instead of DOWNLOADED. There
     * is no progress-only branch, so a repeated state, DOWNLOADING included, is ignored.
     */
    protected synchronized void updateStatusPerOne(final String text, final int progress, final int state) {
        mDownloadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTextState != state) {
                    if (state == OPEN) {
                        setOpenButton(mOpenTextColor, mOpenBgColor, mOpenStrokeWidth, mOpenStrokeColor);
                    } else if (state == SPEEDUP) {
                        setSpeedButton(mSpeedTextColor, mSpeedBgColor, mSpeedBgStrokeWidth, mSpeedBgStrokeColor);
                    } else if (state == UPDATE) {
                        setupdateButton(mUpdateTextColor, mUpdateBgColor, mUpdateBgStrokeWidth, mUpdateBgStrokeColor);
                    } else if (state == MULTI_INSTALL) {
                        setInstalledButton(mInstalledTextColor, mInstalledBgColor, mInstalledBgStrokeWidth, 0);
                    } else {
                        setBackgroud(mIdleBgColor, mIdleBgStrokeWidth, mIdleBgStrokeColor);
                        setTextColor(mIdleTextColor);
                    }
                    setText(text);
                    setDownloadProgress(progress);
                    mTextState = state;
                }
            }
        });

    }




    /**
     * Hands the bound channel, the handler and the source tag to DownloadManager. A true result is
     * what makes isDownloadable show the "等待.." label.
     */
    public boolean downloadApk() {

        return DownloadManager.getInst().addDownloadTask(mDownloadHandler, mDownloadGameNeedChannelBean, mFrom);
    }

    /**
     * Decides whether to start a download now or ask first. The "download_method" preference
     * (default true) turns on both the no-network and the mobile-data prompts, and both prompts
     * appear only when mContext is an Activity. When a download starts, deleteFile, if non-null,
     * is removed first, and showWait decides whether the waiting label is shown.
     */
    protected void isDownloadable(final File deleteFile, final boolean showWait) {

        final PreferenceWrapper preferenceWrapper = new PreferenceWrapper();
        if (preferenceWrapper.getBoolean("download_method", true)) {
            // With no network nothing is downloaded; the dialog's confirm button only opens the
            // wireless settings.
            if (!CommonHelper.isNetworkAvailable() && mContext instanceof Activity) {

                DownloadConfirmDialog confirmDialog = new DownloadConfirmDialog(mContext, false, "您当前没有网络，无法下载游戏", new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                }) {
                    @Override
                    protected void onClickConfirmBtn() {
                        super.onClickConfirmBtn();
                        ActivityNavigator.openWirelessSettings(DownloadProgressButton.this.mContext);
                    }
                };
                confirmDialog.show();
                confirmDialog.setCancelText("知道了");
                confirmDialog.setConfirmText("打开网络");
            } else if (!CommonHelper.isWifi() && mContext instanceof Activity) {
                if (preferenceWrapper.getBoolean("download_method", true)) {
                    DownloadConfirmDialog confirmDialog = new DownloadConfirmDialog(mContext, true, "当前使用的是移动网络,是否继续下载?", new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Ticking the box stores false, so later calls take the outer else
                            // branch and start at once, even with no network.
                            preferenceWrapper.putBoolean("download_method", !isChecked);
                        }
                    }) {
                        @Override
                        protected void onClickConfirmBtn() {
                            super.onClickConfirmBtn();
                            if (deleteFile != null) {
                                deleteFile.delete();
                            }
                            // downloadApk is called first and always runs, because && evaluates
                            // left to right. The label changes only when the task was added and
                            // showWait is true; for example, the DOWNLOADED path passes false and
                            // keeps its current text.
                            if (downloadApk()&&showWait) {
                                // State -1 draws the idle look, and mProgress keeps the percentage
                                // onClick computed from the stored record.
                                updateStatus("等待..", mProgress, -1, "");
                            }
                        }
                    };
                    confirmDialog.show();
                    confirmDialog.setCancelText("取消下载");
                    confirmDialog.setConfirmText("继续下载");
                } else {
                    if (deleteFile != null) {
                        deleteFile.delete();
                    }
                    if (downloadApk()&&showWait) {
                        updateStatus("等待..", mProgress, -1, "");
                    }
                }
            } else {
                if (deleteFile != null) {
                    deleteFile.delete();
                }
                if (downloadApk()&&showWait) {
                    updateStatus("等待..", mProgress, -1, "");
                }
            }
        } else {
            if (deleteFile != null) {
                deleteFile.delete();
            }
            if (downloadApk()&&showWait) {
                updateStatus("等待..", mProgress, -1, "");
            }
        }

    }


    /**
     * Unregisters from DownloadManager and the SQLite observer, then drops pending posts before
     * clearing the handler so that no queued update runs on a destroyed view.
     */
    @Override
    public void onActivityDestory() {
        DownloadManager.getInst().removeListener(this);
        SysaVikSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
            mDownloadHandler = null;
        }
        super.onActivityDestory();
    }

    /**
     * In multi-channel mode a click shows the channel picker. In single mode the installed package
     * and the APK on disk are checked first, and any open, install or speed-up action returns.
     * Only when none applies does control reach the download-record state machine at the end,
     * which starts, pauses or retries.
     */
    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - mClickTime > 500L) {
            mClickTime = System.currentTimeMillis();
        } else {
            return;
        }
        // Multi-channel mode: nothing happens when the list is empty.
        if(mDownloadGameNeedChannelBean==null){
            if(mDownloadGameNeedBeans!=null&&mDownloadGameNeedBeans.size()>0){
                // The picker is built on the first click from the list and the first entry's
                // gameId and gameName. It is reused on later clicks until setMultiChannel binds
                // the button again.
                if(mDownloadChannelDialog==null){
                    mDownloadChannelDialog=new ChannelSelectDialog(getContext());
                    mDownloadChannelDialog.setChannelData(mDownloadGameNeedBeans,mDownloadGameNeedBeans.get(0).gameId,mDownloadGameNeedBeans.get(0).gameName);
                }
                mDownloadChannelDialog.show();
            }
        }else{
            if (mDownloadGameNeedChannelBean.isAcceleration==2) {
                // getPackageInfo throws when the package is not installed; the catch leaves
                // packageInfo null, which selects the not-installed branches below.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getContext().getPackageManager().getPackageInfo(mDownloadGameNeedChannelBean.pkgName, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (packageInfo != null) {
                    // Installed and isJiaSuGame: it opens if the installed versionCode already
                    // meets the bean's. Otherwise a newer APK of the same package on disk is
                    // installed. Example: installed 10, bean 12, APK 12 installs; an APK of 10 is
                    // not greater than 10, so it is deleted and a fresh download follows.
                    if (SignatureUtils.isJiaSuGame(getContext(), mDownloadGameNeedChannelBean.pkgName)) {
                        if (packageInfo.versionCode >= mDownloadGameNeedChannelBean.versionCode) {
                            CommonHelper.openApp(getContext(), mDownloadGameNeedChannelBean.pkgName,mDownloadGameNeedChannelBean.gameId);
                            return;
                        } else {

                            File file = new File(mPath);
                            if (file.exists()) {
                                // getPackageArchiveInfo returns null for a file it cannot parse,
                                // such as a partial download. That file is kept and control falls
                                // through to the record check.
                                PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                                if (packageArchiveInfo != null) {
                                    if (packageArchiveInfo.versionCode > packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                        CommonHelper.installApk(getContext(), mPath, mDownloadGameNeedChannelBean.pkgName);
                                        return;
                                    } else {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    } else {
                        // Installed but not isJiaSuGame: an APK of the same package whose
                        // versionCode is at least the installed one opens the speed-up dialog,
                        // which removes the installed package and installs the file.
                        File file = new File(mPath);
                        if (file.exists()) {
                            PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                            if (packageArchiveInfo != null) {
                                if (packageArchiveInfo.versionCode >= packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                    speedUp(packageInfo.packageName, mPath);
                                    return;
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    // Not installed: an APK of the right package meeting the bean's versionCode is
                    // installed directly; a mismatched one is deleted.
                    File file = new File(mPath);
                    if (file.exists()) {
                        PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                        if (packageArchiveInfo != null) {
                            if (packageArchiveInfo.versionCode >= mDownloadGameNeedChannelBean.versionCode && packageArchiveInfo.packageName.equals(mDownloadGameNeedChannelBean.pkgName)) {
                                CommonHelper.installApk(getContext(), mPath, packageArchiveInfo.packageName);
                                return;
                            } else {
                                file.delete();
                            }
                        }
                    }
                }
            } else {
                // Non-2 isAcceleration values: an installed package that is not isJiaSuGame is
                // simply opened. An isJiaSuGame one with a suitable APK on disk gets the
                // re-speed-up dialog.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getContext().getPackageManager().getPackageInfo(mDownloadGameNeedChannelBean.pkgName, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (packageInfo != null) {
                    if (!SignatureUtils.isJiaSuGame(getContext(), mDownloadGameNeedChannelBean.pkgName)) {
                        CommonHelper.openApp(getContext(), mDownloadGameNeedChannelBean.pkgName,mDownloadGameNeedChannelBean.gameId);
                        return;
                    } else {

                        File file = new File(mPath);
                        if (file.exists()) {
                            PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                            if (packageArchiveInfo != null) {
                                if (packageArchiveInfo.versionCode >= mDownloadGameNeedChannelBean.versionCode && packageArchiveInfo.packageName.equals(mDownloadGameNeedChannelBean.pkgName)) {
                                    reSpeedUp(packageArchiveInfo.packageName, mPath);
                                    return;
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    File file = new File(mPath);
                    if (file.exists()) {
                        PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                        if (packageArchiveInfo != null) {
                            if (packageArchiveInfo.versionCode >= mDownloadGameNeedChannelBean.versionCode && packageArchiveInfo.packageName.equals(mDownloadGameNeedChannelBean.pkgName)) {
                                CommonHelper.installApk(getContext(), mPath, packageArchiveInfo.packageName);
                                return;
                            } else {
                                file.delete();
                            }
                        }
                    }
                }

            }
            // -1 means no download record and is handled like a paused task, with the waiting
            // label.
            int state=-1;
            DownloadGameInfoBean bean = ApkFileName.findByGameUnique(mGameUnique);
            if(bean!=null){
                state=bean.getState();
            }
            mProgress=0;
            if(bean!=null){
                // Percentage from the record's byte positions, e.g. currentPos 30,000,000 of
                // endPos 120,000,000 gives 3,000,000,000 / 120,000,000 = 25; the multiplication is
                // done in long arithmetic.
                mProgress= CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos());
            }

            // The record says the file is downloaded, yet none of the checks above opened or
            // installed anything. So the record is dropped and the file is fetched again without
            // the waiting label.
            if (state == DownloadManager.DOWNLOADED) {
                ApkFileName.deleteByGameUnique(mGameUnique);
                isDownloadable(null, false);
            } else if (state == -1 || state == DownloadManager.DOWNLOAD_PAUSE) {
                isDownloadable(null, true);
            } else if (state == DownloadManager.DOWNLOADING) {
                // Pausing a running task; the "继续" label arrives later through onDownloadPaused,
                // so the callback does nothing.
                DownloadManager.getInst().pauseDownloadingTask(mGameUnique, new DownloadManager.PauseCallback() {
                    @Override
                    public void onPauseing() {
                    }

                    @Override
                    public void onPaused() {
                    }
                });
            } else if (state == DownloadManager.TO_DOWNLOAD) {
                // A queued task is marked paused in the database first, so the stored record
                // agrees before the manager drops it from the queue.
                if(bean!=null) {
                    bean.setState(DownloadManager.DOWNLOAD_PAUSE);
                    ApkFileName.updateDownloadInfo(bean);
                }
                DownloadManager.getInst().pauseDownloadingTask(mGameUnique,null);
            } else if (state == DownloadManager.DOWNLOAD_ERROR) {
                // Error and out-of-memory both show the retry label with the idle look, then
                // restart without the waiting label.
                updateStatus("重试", mProgress, -1, "");
                isDownloadable(null, false);
            } else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT) {
                updateStatus("重试", mProgress, -1, "");
                isDownloadable(null, false);
            }
        }

    }


    /**
     * A one-item list is handed to setSingleChannel. Otherwise the list is copied, the old picker
     * is discarded so it is rebuilt from the new list, and the combined state is drawn.
     */
    public void setMultiChannel(ArrayList<DownloadGameNeedChannelBean> downloadGameNeedChannelBeans, String from) {
        if(downloadGameNeedChannelBeans!=null&&downloadGameNeedChannelBeans.size()==1){
            setSingleChannel(downloadGameNeedChannelBeans.get(0), from);
            return;
        }
        mFrom=from;
        mDownloadChannelDialog=null;
        mDownloadGameNeedBeans.clear();
        mDownloadGameNeedBeans.addAll(downloadGameNeedChannelBeans);
        // One-item lists returned above, so this leaves the bound bean null and the button in
        // multi-channel mode; mGameUnique and mPath are not changed here.
        mDownloadGameNeedChannelBean=mDownloadGameNeedBeans.size()==1?mDownloadGameNeedBeans.get(0):null;
        if(mDownloadGameNeedChannelBean!=null){
            mGameUnique=ApkFileName.createGameUnique(mDownloadGameNeedChannelBean.gameId,mDownloadGameNeedChannelBean.channel,mDownloadGameNeedChannelBean.gameDownloadUrl);
            mPath=CommonHelper.getApkPath(getContext(), mDownloadGameNeedChannelBean.gameId, mDownloadGameNeedChannelBean.channel,mDownloadGameNeedChannelBean.gameDownloadUrl);
        }
        // Clears the last drawn state so the new combined state is drawn in full.
        mTextState=0;
        updateDonwloadedStatusByMulti();
        DownloadManager.getInst().addListener(this);
        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
        // An empty list hides the button but keeps its layout space.
        if(mDownloadGameNeedBeans.size()>0){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds one channel. It derives the record key and APK path, draws the state from installed
     * package, file and record, and registers for change callbacks.
     */
    public void setSingleChannel(DownloadGameNeedChannelBean downloadGameNeedChannelBean, String from) {
        mFrom=from;
        mDownloadGameNeedBeans.clear();
        mDownloadGameNeedBeans.add(downloadGameNeedChannelBean);
        mDownloadGameNeedChannelBean=downloadGameNeedChannelBean;
        if(mDownloadGameNeedChannelBean!=null){
            mGameUnique=ApkFileName.createGameUnique(mDownloadGameNeedChannelBean.gameId,mDownloadGameNeedChannelBean.channel,mDownloadGameNeedChannelBean.gameDownloadUrl);
            mPath=CommonHelper.getApkPath(getContext(), mDownloadGameNeedChannelBean.gameId, mDownloadGameNeedChannelBean.channel,mDownloadGameNeedChannelBean.gameDownloadUrl);
        }
        mTextState=0;
        updateDonwloadedStatus();
        DownloadManager.getInst().addListener(this);
        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
        // Shown only when the bound channel has a non-empty download URL; otherwise the view stays
        // invisible but keeps its space.
        if(mDownloadGameNeedBeans.size()>0&&!TextUtils.isEmpty(mDownloadGameNeedChannelBean.gameDownloadUrl)){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Stored only; used the next time updateStatus moves into OPEN.
     */
    public void setOpenStyle(int bgColor, int textColor, int bgStrokeWidth, int bgStrokeColor) {
        mOpenBgColor = bgColor;
        mOpenTextColor = textColor;
        mOpenStrokeWidth = bgStrokeWidth;
        mOpenStrokeColor = bgStrokeColor;
    }

    /**
     * Asks for confirmation. On confirm SpeedUpManager receives the installed package to remove
     * and the APK to install. Exceptions while building or showing the dialog are printed, not
     * thrown.
     */
    private void speedUp(final String removePkg, final String installFilePath) {
        try{
            mSpeedUpDialog=new SpeedUpDialog(mContext);
            mSpeedUpDialog.build().setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeedUpManager.getInstance().speedUp(mContext, removePkg, installFilePath,mFrom);
                }
            });
            mSpeedUpDialog.showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same flow as speedUp with ReSpeedUpDialog; both confirm to the same SpeedUpManager call.
     */
    private void reSpeedUp(final String removePkg, final String installFilePath) {
        try {
            mReSpeedUpDialog=new ReSpeedUpDialog(mContext);
            mReSpeedUpDialog.build().setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpeedUpManager.getInstance().speedUp(mContext, removePkg, installFilePath, mFrom);
                }
            });
            mReSpeedUpDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns the stored record into a label: running or queued shows "暂停" with the percentage,
     * downloaded shows "安装", paused "继续", error or out-of-memory "重试", and no record the SPEEDUP
     * label.
     */
    private void speedUpDownloadCheck(){
        DownloadGameInfoBean bean = ApkFileName.findByGameUnique(mGameUnique);
        if(bean!=null&&(bean.getState()==DownloadManager.DOWNLOADING||bean.getState()==DownloadManager.TO_DOWNLOAD)){
            updateStatus("暂停", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOADED){
            updateStatus("安装", 0, bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_PAUSE){
            updateStatus("继续", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_ERROR){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_MEMORY_OUT){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean==null){
            updateStatus("插件化", 0, SPEEDUP, "");
        }
    }
    /**
     * Same record mapping as speedUpDownloadCheck, so a live download wins over any installed
     * status. With no record and isNoNeedSpeed true, isAcceleration 2 shows "更新". Otherwise OPEN
     * is shown with "下载" text for an isJiaSuGame package or "打开" for any other.
     */
    private void updateInstalledDownloadStatus(String pkgName) {
        DownloadGameInfoBean bean = ApkFileName.findByGameUnique(mGameUnique);
        if(bean!=null&&(bean.getState()==DownloadManager.DOWNLOADING||bean.getState()==DownloadManager.TO_DOWNLOAD)){
            updateStatus("暂停", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOADED){
            updateStatus("安装", 0, bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_PAUSE){
            updateStatus("继续", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_ERROR){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_MEMORY_OUT){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean==null&& SignatureUtils.isNoNeedSpeed(mContext, pkgName,mDownloadGameNeedChannelBean.isAcceleration)) {
            if (mDownloadGameNeedChannelBean.isAcceleration==2) {
                updateStatus("更新", 0, UPDATE, pkgName);
            } else {
                if(SignatureUtils.isJiaSuGame(getContext(),pkgName)){
                    updateStatus("下载", 0, OPEN, pkgName);
                }else{
                    updateStatus("打开", 0, OPEN, pkgName);
                }
            }
        } else if (bean==null) {
            updateStatus("插件化", 0, SPEEDUP, "");
        }
    }

    /**
     * Decision tree for single-channel mode. A package that is not installed makes getPackageInfo
     * throw, and the catch at the end then draws from the download record alone. Installed
     * packages branch first on whether the bean's versionCode is newer than the installed one,
     * then on the APK on disk, a running download and isNoNeedSpeed.
     */
    protected void updateDonwloadedStatus() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(mDownloadGameNeedChannelBean.pkgName, 0);
            if (packageInfo != null) {
                if (mDownloadGameNeedChannelBean.versionCode > packageInfo.versionCode) {
                    // Rebuilds the path with the channel as a String instead of reading mPath.
                    File file = new File(CommonHelper.getApkPath(mContext, mDownloadGameNeedChannelBean.gameId, String.valueOf(mDownloadGameNeedChannelBean.channel), mDownloadGameNeedChannelBean.gameDownloadUrl));
                    if (file.exists()) {
                        PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(mContext, mDownloadGameNeedChannelBean.gameId, String.valueOf(mDownloadGameNeedChannelBean.channel), mDownloadGameNeedChannelBean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                        if (packageArchiveInfo != null) {
                            // A downloaded APK that is newer than the installed one and of the
                            // same package offers "安装".
                            if (packageArchiveInfo.versionCode > packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                updateStatus("安装", 0, DownloadManager.DOWNLOADED, "");
                            } else {
                                if (DownloadManager.getInst().isApkDownloading(mGameUnique)) {
                                    updateDownloadStatus(true, packageInfo.packageName);
                                } else {
                                    if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,mDownloadGameNeedChannelBean.isAcceleration)) {
                                        if (mDownloadGameNeedChannelBean.isAcceleration==2) {
                                            updateStatus("更新", 0, UPDATE, packageInfo.packageName);
                                        } else {
                                            if (mDownloadGameNeedChannelBean.isAcceleration==2 ||
                                                    SignatureUtils.isJiaSuGame(getContext(), packageInfo.packageName)) {
                                                updateInstalledDownloadStatus(packageInfo.packageName);
                                            }else{
                                                updateStatus("打开", 0, OPEN, "");
                                            }
                                        }
                                    } else {
                                        updateStatus("安装", 0, DownloadManager.DOWNLOADED, "");
                                    }
                                }
                            }
                        } else {
                            updateInstalledDownloadStatus(packageInfo.packageName);
                        }
                    } else {
                        if (DownloadManager.getInst().isApkDownloading(mGameUnique)) {
                            updateDownloadStatus(true, packageInfo.packageName);
                        } else {
                            if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,mDownloadGameNeedChannelBean.isAcceleration)) {
                                if (mDownloadGameNeedChannelBean.isAcceleration==2 ||
                                        SignatureUtils.isJiaSuGame(getContext(), packageInfo.packageName)) {
                                    updateInstalledDownloadStatus(packageInfo.packageName);
                                }else{
                                    updateStatus("打开", 0, OPEN, "");
                                }
                            } else {
                                updateStatus("插件化", 0, SPEEDUP, "");
                            }
                        }
                    }
                } else {
                    if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,mDownloadGameNeedChannelBean.isAcceleration)) {
                        if (mDownloadGameNeedChannelBean.isAcceleration!= 2 &&
                                SignatureUtils.isJiaSuGame(getContext(), packageInfo.packageName)) {
                            updateInstalledDownloadStatus(packageInfo.packageName);
                        }else{
                            updateStatus("打开", 0, OPEN, "");
                        }
                    } else {
                        // Speed-up is needed: an APK on disk is offered for install, unless a
                        // download for this key is running.
                        File file = new File(mPath);
                        if (file.exists()) {
                            PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(mPath, PackageManager.GET_ACTIVITIES);
                            if (packageArchiveInfo != null) {
                                if (packageArchiveInfo.versionCode > packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                    updateStatus("安装", 0, DownloadManager.DOWNLOADED, "");
                                } else {
                                    if (DownloadManager.getInst().isApkDownloading(mGameUnique)) {
                                        updateDownloadStatus(true, packageInfo.packageName);
                                    } else {
                                        updateStatus("安装", 0, DownloadManager.DOWNLOADED, "");
                                    }
                                }
                            } else {
                                // The file cannot be parsed and nothing is downloading, so
                                // speedUpDownloadCheck reads the stored record.
                                if (DownloadManager.getInst().isApkDownloading(mGameUnique)) {
                                    updateDownloadStatus(true, packageInfo.packageName);
                                } else {
                                    speedUpDownloadCheck();
                                }
                            }
                        } else {
                            if (DownloadManager.getInst().isApkDownloading(mGameUnique)) {
                                updateDownloadStatus(true, packageInfo.packageName);
                            } else {
                                updateStatus("插件化", 0, SPEEDUP, "");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            updateDownloadStatus(false, "");
        }
    }
    /**
     * Checks the stored record first and mirrors its state. With no record, a missing package
     * (hasApk false) or isNoNeedSpeed true shows "下载" as state -1, otherwise the SPEEDUP label.
     */
    protected void updateDownloadStatus(boolean hasApk, String pkgName) {

        DownloadGameInfoBean bean = ApkFileName.findByGameUnique(mGameUnique);
        if(bean!=null&&(bean.getState()==DownloadManager.DOWNLOADING||bean.getState()==DownloadManager.TO_DOWNLOAD)){
            updateStatus("暂停", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOADED){
            updateStatus("安装", 0, bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_PAUSE){
            updateStatus("继续", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_ERROR){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if(bean!=null&&bean.getState()==DownloadManager.DOWNLOAD_MEMORY_OUT){
            updateStatus("重试", CommonHelper.longDivision(bean.getCurrentPos()*100,bean.getEndPos()), bean.getState(), "");
        }else if (bean==null) {
            if (!hasApk||SignatureUtils.isNoNeedSpeed(mContext, pkgName,mDownloadGameNeedChannelBean.isAcceleration)) {
                updateStatus("下载", 0, -1, "");
            } else {
                updateStatus("插件化", 0, SPEEDUP, "");
            }
        }
    }





    /**
     * DownloadManager reports events for every task, so single mode acts only when the key matches
     * mGameUnique; multi mode recomputes the combined state.
     */
    @Override
    public void onDownloadStart(DownloadGameInfoBean progress) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {
                updateStatus("暂停", CommonHelper.longDivision(progress.getCurrentPos()*100,progress.getEndPos()), DownloadManager.DOWNLOADING, "");
        }
    }
    /**
     * A queued task shows "等待.." with its current percentage.
     */
    @Override
    public void onDownloadWait(DownloadGameInfoBean progress) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {
            updateStatus("等待..", CommonHelper.longDivision(progress.getCurrentPos()*100,progress.getEndPos()), DownloadManager.TO_DOWNLOAD, "");
        }
    }


    /**
     * A finished download switches to the install look, with progress reset to 0.
     */
    @Override
    public void onDownloadEnd(DownloadGameInfoBean progress) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {
            updateStatus("安装", 0, DownloadManager.DOWNLOADED, "");
        }
    }
    /**
     * The combined multi-channel label carries no progress, so progress events are ignored in that
     * mode.
     */
    @Override
    public void onDownloadProgress(DownloadGameInfoBean progress) {
        if(mDownloadGameNeedChannelBean==null){
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {
            updateStatus("暂停", CommonHelper.longDivision(progress.getCurrentPos()*100,progress.getEndPos()), DownloadManager.DOWNLOADING, "");
        }
    }
    /**
     * A deleted task redraws from installed package and file, since the record may now be gone.
     */
    @Override
    public void onDownloadDelete(DownloadGameInfoBean progress) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {
            updateDonwloadedStatus();
        }
    }

    /**
     * Logs both keys at error level on every pause event before filtering.
     */
    @Override
    public void onDownloadPaused(DownloadGameInfoBean progress) {
        Log.e("TAG", "标记1 = " + mGameUnique);
        Log.e("TAG", "标记2 = " + progress.getGameUnique());
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }

        if (mGameUnique.equals(progress.getGameUnique())) {
            updateStatus("继续", CommonHelper.longDivision(progress.getCurrentPos()*100,progress.getEndPos()), DownloadManager.DOWNLOAD_PAUSE, "");
        }
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean progress, String error) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mGameUnique.equals(progress.getGameUnique())) {

            // The generic "下载错误" message is not toasted; any other message is shown to the user
            // before the retry label.
            if (!"下载错误".equals(error)) {
                ToastUtils.show(getContext(), error);
            }
            updateStatus("重试", CommonHelper.longDivision(progress.getCurrentPos()*100,progress.getEndPos()), DownloadManager.DOWNLOAD_ERROR, "");
        }
    }

    /**
     * Install and removal events carry a package name, so single mode matches on pkgName instead
     * of the record key.
     */
    @Override
    public void onInstall(String pkgName) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }
        if (mDownloadGameNeedChannelBean.pkgName.equals(pkgName)) {
            updateDonwloadedStatus();
        }
    }


    @Override
    public void onRemove(String pkgName) {
        if(mDownloadGameNeedChannelBean==null){
            updateDonwloadedStatusByMulti();
            return;
        }

        if (mDownloadGameNeedChannelBean.pkgName.equals(pkgName)) {
            updateDonwloadedStatus();
        }
    }

    /**
     * Returns a state code instead of drawing. A stored record's state wins; otherwise a missing
     * package or isNoNeedSpeed gives MULTI_DOWNLOAD, and anything else gives SPEEDUP.
     */
    protected int updateDownloadStatusPerOne(DownloadGameNeedChannelBean bean, boolean hasApk, String pkgName) {
        DownloadGameInfoBean tmpBean = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel),bean.gameDownloadUrl));
        if(tmpBean!=null){
            return tmpBean.getState();
        }else if (!hasApk||SignatureUtils.isNoNeedSpeed(mContext, pkgName, bean.isAcceleration)) {
            return MULTI_DOWNLOAD;
        } else {
            return SPEEDUP;
        }
    }
    /**
     * Like updateDownloadStatusPerOne for an installed package: the record state if any, else
     * UPDATE when isNoNeedSpeed is true, else SPEEDUP.
     */
    private int updateInstalledDownloadStatusPerOne(DownloadGameNeedChannelBean bean, String pkgName) {
        DownloadGameInfoBean tmpBean = ApkFileName.findByGameUnique(ApkFileName.createGameUnique(bean.gameId,String.valueOf(bean.channel), bean.gameDownloadUrl));
        if(tmpBean!=null){
            return tmpBean.getState();
        }else if(SignatureUtils.isNoNeedSpeed(mContext, pkgName,bean.isAcceleration)) {
            return UPDATE;
        } else {
            return SPEEDUP;
        }
    }
    /**
     * Per-channel form of updateDonwloadedStatus that returns a code for aggregation. Example: a
     * package that is not installed makes getPackageInfo throw, so the catch returns the record's
     * state, or MULTI_DOWNLOAD when there is none. An installed package whose versionCode meets
     * the bean's and with isNoNeedSpeed true returns OPEN.
     */
    public int updateDownloadedStatusPerOne(DownloadGameNeedChannelBean bean) {
        int result=MULTI_INSTALL;
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(bean.pkgName, 0);
            if (packageInfo != null) {
                // The bean's version is newer than the installed one: look for a usable APK or a
                // running download.
                if (bean.versionCode > packageInfo.versionCode) {
                    File file = new File(CommonHelper.getApkPath(mContext, bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl));
                    if (file.exists()) {
                        PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(mContext, bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                        if (packageArchiveInfo != null) {
                            if (packageArchiveInfo.versionCode > packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                result = MULTI_INSTALL;
                            } else {
                                if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl))) {
                                    result = updateDownloadStatusPerOne(bean, true, packageInfo.packageName);
                                } else {
                                    if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,bean.isAcceleration)) {
                                        result = UPDATE;
                                    } else {
                                        result = MULTI_INSTALL;
                                    }
                                }
                            }
                        } else {
                            result = updateInstalledDownloadStatusPerOne(bean, packageInfo.packageName);
                        }
                    } else {
                        if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl))) {
                            result = updateDownloadStatusPerOne(bean, true, packageInfo.packageName);
                        } else {
                            if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,bean.isAcceleration)) {
                                result = UPDATE;
                            } else {
                                result = SPEEDUP;
                            }
                        }
                    }
                } else {
                    if (SignatureUtils.isNoNeedSpeed(mContext, packageInfo.packageName,bean.isAcceleration)) {
                        result = OPEN;
                    } else {
                        File file = new File(CommonHelper.getApkPath(mContext, bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl));
                        if (file.exists()) {
                            PackageInfo packageArchiveInfo = getContext().getPackageManager().getPackageArchiveInfo(CommonHelper.getApkPath(mContext, bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl), PackageManager.GET_ACTIVITIES);
                            if (packageArchiveInfo != null) {
                                if (packageArchiveInfo.versionCode > packageInfo.versionCode && packageArchiveInfo.packageName.equals(packageInfo.packageName)) {
                                    result = MULTI_INSTALL;
                                } else {
                                    if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl))) {
                                        result = updateDownloadStatusPerOne(bean, true, packageInfo.packageName);
                                    } else {
                                        result = MULTI_INSTALL;
                                    }
                                }
                            } else {
                                if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl))) {
                                    result = updateDownloadStatusPerOne(bean, true, packageInfo.packageName);
                                } else {
                                    result = updateInstalledDownloadStatusPerOne(bean, packageInfo.packageName);
                                }
                            }
                        } else {
                            if (DownloadManager.getInst().isApkDownloading(ApkFileName.createGameUnique(bean.gameId, String.valueOf(bean.channel), bean.gameDownloadUrl))) {
                                result = updateDownloadStatusPerOne(bean, true, packageInfo.packageName);
                            } else {
                                result = SPEEDUP;
                            }
                        }
                    }
                }
            } else {
                result = updateDownloadStatusPerOne(bean, false, "");
            }

        } catch (Exception e) {
            result = updateDownloadStatusPerOne(bean, false, "");
        }
        return result;
    }

    // Combines the states of all channels into one button state, by priority
    private synchronized void updateDonwloadedStatusByMulti() {
        // Cleared first so each aggregation reflects only the current list.
        mStates.clear();
        for(DownloadGameNeedChannelBean bean:mDownloadGameNeedBeans){
            mStates.add(updateDownloadedStatusPerOne(bean));
        }
        // The highest-priority state present wins. Example: per-channel results DOWNLOADING and
        // SPEEDUP give the SPEEDUP label; DOWNLOAD_PAUSE and MULTI_DOWNLOAD give "继续".
        if(mStates.contains(SPEEDUP)){
            updateStatusPerOne("插件化", 0, SPEEDUP);
        }else if(mStates.contains(UPDATE)){
            updateStatusPerOne("更新", 0, UPDATE);
        }else if(mStates.contains(MULTI_INSTALL)||mStates.contains(DownloadManager.DOWNLOADED)){
            updateStatusPerOne("安装", 0, MULTI_INSTALL);
        }else if(mStates.contains(DownloadManager.DOWNLOAD_ERROR)||mStates.contains(DownloadManager.DOWNLOAD_MEMORY_OUT)){
            updateStatusPerOne("重试", 0, DownloadManager.DOWNLOAD_ERROR);
        }else if(mStates.contains(DownloadManager.DOWNLOAD_PAUSE)){
            updateStatusPerOne("继续", 0, DownloadManager.DOWNLOAD_PAUSE);
        }else if(mStates.contains(DownloadManager.DOWNLOADING)||mStates.contains(DownloadManager.TO_DOWNLOAD)){
            updateStatusPerOne("下载中", 0, DownloadManager.DOWNLOADING);
        }else if(mStates.contains(OPEN)){
            updateStatusPerOne("打开", 0, OPEN);
        }else{
            // The fallback covers MULTI_DOWNLOAD and any code not listed above.
            updateStatusPerOne("下载", 0, MULTI_DOWNLOAD);
        }
    }


    /**
     * Adds and updates to the table are ignored; the DownloadManager callbacks already cover those
     * changes.
     */
    @Override
    public void onAdd(DownloadGameInfoBean bean) {

    }

    @Override
    public void onUpdate(DownloadGameInfoBean bean) {

    }

    /**
     * A record removed from the database redraws the button; the redraw is posted so that the
     * checks and drawing run on the handler's thread.
     */
    @Override
    public void onDelete(DownloadGameInfoBean bean) {
        if(mDownloadGameNeedChannelBean==null){
            mDownloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDonwloadedStatusByMulti();
                }
            });
            return;
        }


        if (mGameUnique.equals(bean.getGameUnique())) {
            mDownloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDonwloadedStatus();
                }
            });
        }
    }

    /**
     * Reports whether a record key belongs to this button. Multi mode rebuilds each channel's key
     * from the list, and single mode compares against mGameUnique.
     */
    @Override
    public boolean contains(String gameUnique) {
        if(mDownloadGameNeedChannelBean==null){
            for(DownloadGameNeedChannelBean bean:mDownloadGameNeedBeans){
                String unique=ApkFileName.createGameUnique(bean.gameId,bean.channel,bean.gameDownloadUrl);
                if(unique.equals(gameUnique)){
                    return true;
                }
            }
            return false;
        }
        return mGameUnique.equals(gameUnique);
    }
}
