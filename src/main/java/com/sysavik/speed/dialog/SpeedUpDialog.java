/*
 * A confirmation dialog that warns the installed game must be uninstalled before the plugin
 * version is installed. Callers chain build() to relabel the confirm button, set a listener, and
 * then call showDialog(); the base confirm handling always runs before the listener.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

/**
 * 插件化确认：先卸载已安装的游戏，再安装插件版
 */
public class SpeedUpDialog extends DownloadConfirmDialog {
    private View.OnClickListener mConfirmListener;

    public SpeedUpDialog(Context context) {
        this(context, "插件化需要先卸载已安装的游戏，再安装插件版，游戏数据以游戏服务器为准。是否继续？");
    }

    /**
     * Protected so that a subclass can supply a different message and keep the same confirm flow.
     */
    protected SpeedUpDialog(Context context, String msg) {
        super(context, false, msg, null);
    }

    public SpeedUpDialog build() {
        setConfirmText("继续");
        return this;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onClickConfirmBtn() {
        super.onClickConfirmBtn();
        if (mConfirmListener != null) {
            // The listener is optional, and without one confirming does only the base behaviour.
            mConfirmListener.onClick(mConfirmButton);
        }
    }
}
