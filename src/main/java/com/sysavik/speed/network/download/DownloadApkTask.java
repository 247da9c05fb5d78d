/*
 * Runnable that downloads one game APK, resuming from the stored position, and writes every state
 * change to the download table through ApkFileName before posting the matching callback to
 * mHandler's thread. The constructor finds or creates the record by its game unique key and
 * refreshes its fields; onQueued marks it waiting, run returns early if a pause already came in,
 * and download streams into a RandomAccessFile, checking mPauseRequested after every block. pause
 * and run share the instance lock, so a pause before start is handled at once and one during the
 * download is handled by the loop; release drops the callbacks so later posts become no-ops.
 */
package com.sysavik.speed.network.download;

import android.os.Handler;
import android.os.Looper;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个游戏 apk 到 CommonHelper.getApkPath，从记录的 currentPos 续传。
 * 记录写入下载表；任务事件在 handler 所在线程回调给 DownloadManager。
 */
public class DownloadApkTask implements Runnable {
    private final Handler mHandler;
    private final String mSource;
    private final DownloadGameInfoBean mBean;
    private DownloadTaskCallback mCallback;
    private DownloadManager.PauseCallback mPauseCallback;
    /**
     * mRunning is written under the lock; both flags are volatile so the download loop sees a
     * pause request without locking.
     */
    private volatile boolean mRunning;
    private volatile boolean mPauseRequested;

    public DownloadApkTask(Handler handler, String source, DownloadGameNeedChannelBean game, DownloadTaskCallback callback) {
        // A new Handler on the looper of the given handler, or on the main looper when handler is
        // null.
        mHandler = new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper());
        mSource = source;
        mCallback = callback;
        // The key built from game id, channel and URL finds an existing record, so a restarted
        // download keeps its currentPos and can resume.
        String unique = ApkFileName.createGameUnique(game.gameId, game.channel, game.gameDownloadUrl);
        DownloadGameInfoBean bean = ApkFileName.findByGameUnique(unique);
        if (bean == null) {
            bean = new DownloadGameInfoBean();
            bean.gameUnique = unique;
        }
        bean.gameId = game.gameId;
        bean.gameName = game.gameName;
        bean.gameIconUrl = game.gameIconUrl;
        bean.channel = String.valueOf(game.channel);
        bean.channelName = game.channel_name;
        bean.pkgName = game.pkgName;
        bean.gameDownloadUrl = game.gameDownloadUrl;
        bean.versionCode = game.versionCode;
        bean.isAcceleration = game.isAcceleration;
        bean.gamePlatform = game.gamePlatform;
        bean.gameType = game.gameType;
        bean.savePath = CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), game.gameId,
                String.valueOf(game.channel), game.gameDownloadUrl);
        bean.setNetState(new PreferenceWrapper().getBoolean("download_method", true) ? 1 : 2);
        mBean = bean;
    }

    public String getSource() {
        return mSource;
    }

    public synchronized boolean isDownloading() {
        return mRunning;
    }

    /** 进入下载队列：记录置为等待 */
    void onQueued() {
        mBean.setState(DownloadManager.TO_DOWNLOAD);
        mBean.setSpeed(0);
        ApkFileName.updateDownloadInfo(mBean);
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onTaskWait(mBean);
            }
        });
    }

    /** 请求暂停；还没开始的任务立即暂停，下载中的任务在下一块数据后停下 */
    public synchronized void pause(DownloadManager.PauseCallback callback) {
        mPauseCallback = callback;
        mPauseRequested = true;
        // Not started yet: the pause finishes right away, and run will later see mPauseRequested
        // and return without downloading.
        if (!mRunning) {
            finishPaused();
        }
    }

    public void release() {
        mCallback = null;
        mPauseCallback = null;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (mPauseRequested) {
                return;
            }
            mRunning = true;
        }
        try {
            download();
        } finally {
            synchronized (this) {
                mRunning = false;
            }
        }
    }

    private void download() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            File file = new File(mBean.getSavePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Resumes only when the file on disk is exactly currentPos bytes long; stored 1000
            // with a 1000-byte file sends Range bytes=1000-, while a 1200-byte or missing file
            // restarts at 0.
            long start = file.exists() && file.length() == mBean.getCurrentPos() ? mBean.getCurrentPos() : 0;
            conn = (HttpURLConnection) new URL(mBean.getGameDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(DownloadManager.DOWNLOAD_ERROR);
                return;
            }
            // A 200 means the server ignored the Range header and sends the whole file, so writing
            // restarts at 0.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            long length = conn.getContentLength();
            mBean.setCurrentPos(start);
            // endPos is start plus the remaining length, e.g. 1000 + 4000 = 5000; an unknown
            // length (-1) stores -1, which skips the short-read check after the loop.
            mBean.setEndPos(length < 0 ? -1 : start + length);
            mBean.setState(DownloadManager.DOWNLOADING);
            ApkFileName.updateDownloadInfo(mBean);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) mCallback.onTaskStart(mBean);
                }
            });
            out = new RandomAccessFile(file, "rw");
            // Truncating to start drops any bytes past the resume point, and with start 0 empties
            // an old file before rewriting it.
            out.setLength(start);
            out.seek(start);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastPos = start;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                mBean.setCurrentPos(mBean.getCurrentPos() + n);
                // Checked after every 8 KB block so a pause takes effect within one read; the
                // position is saved so the next run resumes from here.
                if (mPauseRequested) {
                    ApkFileName.updateDownloadInfo(mBean);
                    finishPaused();
                    return;
                }
                long now = System.currentTimeMillis();
                // Speed in bytes per second over at least 500 ms: 600000 bytes in 600 ms gives
                // 600000 * 1000 / 600 = 1000000. Database writes and progress callbacks are held
                // to this pace too.
                if (now - lastTime >= 500) {
                    mBean.setSpeed((mBean.getCurrentPos() - lastPos) * 1000 / (now - lastTime));
                    lastTime = now;
                    lastPos = mBean.getCurrentPos();
                    ApkFileName.updateDownloadInfo(mBean);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) mCallback.onTaskProgress(mBean);
                        }
                    });
                }
            }
            if (mPauseRequested) {
                // 读完最后一块时正好被暂停或删除：按暂停处理，删除由暂停回调完成
                ApkFileName.updateDownloadInfo(mBean);
                finishPaused();
                return;
            }
            if (mBean.getEndPos() > 0 && mBean.getCurrentPos() < mBean.getEndPos()) {
                // 连接提前断开：保留已下载的部分，重试时续传
                fail(DownloadManager.DOWNLOAD_ERROR);
                return;
            }
            // With an unknown length, the bytes actually received become the final size.
            mBean.setEndPos(mBean.getCurrentPos());
            mBean.setState(DownloadManager.DOWNLOADED);
            ApkFileName.updateDownloadInfo(mBean);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) mCallback.onTaskEnd(mBean);
                }
            });
        } catch (IOException e) {
            // getMessage may be null; String.valueOf turns it into "null" so contains cannot
            // throw, and disk-full messages map to DOWNLOAD_MEMORY_OUT.
            String msg = String.valueOf(e.getMessage());
            fail(msg.contains("ENOSPC") || msg.contains("No space") ? DownloadManager.DOWNLOAD_MEMORY_OUT : DownloadManager.DOWNLOAD_ERROR);
        } finally {
            try {
                // Runs on every path, including the early returns for pause and failure.
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    private void fail(int state) {
        mBean.setState(state);
        mBean.setSpeed(0);
        ApkFileName.updateDownloadInfo(mBean);
        final String msg = state == DownloadManager.DOWNLOAD_MEMORY_OUT ? "存储空间不足" : "下载错误";
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onTaskFailed(mBean, msg);
            }
        });
    }

    private void finishPaused() {
        // Writes the paused state only if the record still exists, so a record removed meanwhile
        // is not written to again.
        if (ApkFileName.findByGameUnique(mBean.getGameUnique()) != null) {
            mBean.setState(DownloadManager.DOWNLOAD_PAUSE);
            mBean.setSpeed(0);
            ApkFileName.updateDownloadInfo(mBean);
        }
        // Captures the callback now, so the posted Runnable still calls it even if release clears
        // mPauseCallback before it runs.
        final DownloadManager.PauseCallback pauseCallback = mPauseCallback;
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) mCallback.onTaskPaused(mBean);
                if (pauseCallback != null) pauseCallback.onPaused();
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    public interface DownloadTaskCallback {
        void onTaskFailed(DownloadGameInfoBean bean, String message);

        void onTaskProgress(DownloadGameInfoBean bean);

        void onTaskEnd(DownloadGameInfoBean bean);

        void onTaskPaused(DownloadGameInfoBean bean);

        void onTaskStart(DownloadGameInfoBean bean);

        void onTaskWait(DownloadGameInfoBean bean);

        void onPackageInstalled(String pkgName);

        void onPackageRemoved(String pkgName);

        void onTaskDelete(DownloadGameInfoBean bean);
    }
}
