/*
 * Runs download tasks on at most three worker threads, with every further task waiting in an
 * unbounded first-in-first-out queue. A lazily created singleton hands out the pool; destroy
 * detaches it so the next getInstance builds a fresh one.
 */
package com.sysavik.speed.network.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载线程池：同时下载 3 个，其余排队等待
 */
public class DownloadThreadPool {
    private static DownloadThreadPool instance;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private DownloadThreadPool() {
        // Lets even the three core threads exit after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized DownloadThreadPool getInstance() {
        if (instance == null) {
            instance = new DownloadThreadPool();
        }
        return instance;
    }

    public void addTask(DownloadApkTask task) {
        // Called before execute, so it runs before the task can start on a worker.
        task.onQueued();
        executor.execute(task);
    }

    /** 从等待队列中移除（正在下载的任务由 pause 停下） */
    public void removeTask(DownloadApkTask task) {
        if (task != null) {
            // Only drops a task still waiting in the queue; one already running is unaffected.
            executor.remove(task);
        }
    }

    /** 不再接收新任务，已在队列中的任务继续完成；下次 getInstance 建新的线程池 */
    public void destroy() {
        synchronized (DownloadThreadPool.class) {
            // Clears the singleton only if it still points here, so a newer pool is kept.
            if (instance == this) {
                instance = null;
            }
        }
        // Queued tasks still run; a later addTask on this instance is rejected by the executor.
        executor.shutdown();
    }
}
