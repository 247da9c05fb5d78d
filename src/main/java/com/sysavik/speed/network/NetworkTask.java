/*
 * Base for prioritized background network jobs; subclasses supply the priority and the blocking
 * request.
 */
package com.sysavik.speed.network;

/**
 * 由线程池执行的网络任务（上传等），优先级高的先执行
 */
public abstract class NetworkTask {

    public abstract int getTaskPriority();

    /**
     * 在工作线程中执行请求
     */
    public abstract boolean performRequest() throws Exception;
}
