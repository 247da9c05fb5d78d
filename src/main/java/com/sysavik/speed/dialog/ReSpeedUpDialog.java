/*
 * Specializes SpeedUpDialog with a fixed prompt and overrides build only so that it returns this
 * type for chained calls.
 */
package com.sysavik.speed.dialog;

import android.content.Context;

/**
 * 换回普通版确认：先卸载已安装的插件版，再安装下载的版本
 */
public class ReSpeedUpDialog extends SpeedUpDialog {

    public ReSpeedUpDialog(Context context) {
        super(context, "已安装的是插件版，需要先卸载再安装此版本。是否继续？");
    }

    @Override
    public ReSpeedUpDialog build() {
        super.build();
        return this;
    }
}
