/*
 * A confirm dialog that asks the user to bind a phone first; confirming opens the personal info
 * screen, where the binding is done.
 */
package com.sysavik.speed.dialog.user;

import android.content.Context;

import com.sysavik.speed.dialog.ConfirmDialog;
import com.sysavik.speed.utils.ActivityNavigator;

/**
 * 提示用户先绑定手机，确定后打开个人信息去绑定
 */
public class PhoneBindDialog extends ConfirmDialog {

    /**
     * context is final because the anonymous confirm listener captures it.
     */
    public PhoneBindDialog(final Context context, String message) {
        super(context, "绑定手机", null, message, "取消", "去绑定", null, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                ActivityNavigator.openPersonalInfo(context);
            }
        });
    }
}
