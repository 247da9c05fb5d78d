/*
 * Runs upload network tasks on three fixed threads and orders waiting tasks by priority. Each task
 * is wrapped in a comparable runnable so the priority queue can sort it. Any exception from a
 * request is printed, so the worker keeps running.
 */
package com.sysavik.speed.network.upload;

import com.sysavik.speed.network.NetworkTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上传线程池: 优先级高(getTaskPriority 大)的任务先执行
 */
public class UploadThreadPool {
    private static UploadThreadPool sInstance;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public static synchronized UploadThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new UploadThreadPool();
        }
        return sInstance;
    }

    public void addTask(final NetworkTask task) {
        // Priority only orders tasks that wait; while fewer than three threads exist, a new task
        // starts at once.
        executor.execute(new TaskRunnable(task));
    }

    private static class TaskRunnable implements Runnable, Comparable<TaskRunnable> {
        private final NetworkTask task;

        TaskRunnable(NetworkTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.performRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int compareTo(TaskRunnable other) {
            // The reversed comparison puts larger priority first, e.g. this 5 and other 2 gives 2
            // - 5 = -3, so this runs first; equal priorities have no set order.
            return other.task.getTaskPriority() - task.getTaskPriority();
        }
    }
}
