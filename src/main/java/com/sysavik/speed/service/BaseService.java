/*
 * Gives each subclass service a background HandlerThread and a Handler whose messages go to
 * dispatchMessage, so subclasses do their work off the main thread by sending messages to handler.
 * The thread starts in onCreate and is quit in onDestroy; handler is null until onCreate has run.
 */
package com.sysavik.speed.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

/**
 * 服务的基类
 * <p/>
 * 在单独的HandlerThread中通过handler处理消息
 */
public class BaseService extends Service {
    /**
     * 处理消息的handler
     */
    protected Handler handler;
    /**
     * 处理消息的handlerThread
     */
    protected HandlerThread handlerThread;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        handlerThread = new HandlerThread("acme");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dispatchMessage(msg);
                // Returning false lets the Handler also run its own handleMessage after
                // dispatchMessage.
                return false;
            }
        });
    }

    /**
     * 派发消息。子类重写
     */
    public void dispatchMessage(Message message) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handlerThread != null) {
            // quit() drops messages still in the queue, so work not yet dispatched when the
            // service is destroyed is never handled.
            handlerThread.quit();
        }
    }
}
