/*
 * Declares the callbacks a download dispatcher invokes as a game's download waits, starts,
 * progresses, pauses, ends, fails or is deleted, plus package install and removal events.
 */
package com.sysavik.speed.network.download;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

/**
 * 下载任务的监听，由 DownloadManager 分发
 */
public interface DownloadListener {
    void onDownloadWait(DownloadGameInfoBean bean);

    void onDownloadStart(DownloadGameInfoBean bean);

    void onDownloadProgress(DownloadGameInfoBean bean);

    void onDownloadPaused(DownloadGameInfoBean bean);

    void onDownloadEnd(DownloadGameInfoBean bean);

    void onDownloadDelete(DownloadGameInfoBean bean);

    void onDownloadFailed(DownloadGameInfoBean bean, String msg);

    void onInstall(String pkgName);

    void onRemove(String pkgName);

    /**
     * Lets a dispatcher ask whether this listener cares about a game's unique key before sending
     * it that game's events.
     */
    boolean contains(String gameUnique);
}
